/*
 * Process-wide singleton that holds in-memory settings caches for peers, tribes and groups, plus
 * an alias map, and starts network loads of contact settings. fetchTribeContacts answers from the
 * tribe cache when every requested id is present; otherwise it delegates to loadContacts.
 * loadContacts picks a response handler by type string and hands the request to ImApiClient.
 * Nothing in this class writes to the maps; they are exposed, mutable and unsynchronized, through
 * getters.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ContactGroup的缓存以及对于Contact,Group的加载创建类
 */
public class ContactGroupLoader {

	private HashMap<String, PeerSettingsModel> peerCache;
	/**
	 * Keyed by tribe id. fetchTribeContacts treats a null value the same as a missing key.
	 */
	private HashMap<Long, TribeSettingsModel> tribeCache;
	private HashMap<String, CommonSettingsModel> groupCache;
	private HashMap<String, String> aliasMap;

	private ContactGroupLoader() {
		this.peerCache = new HashMap<String, PeerSettingsModel>();
		this.tribeCache = new  HashMap<Long, TribeSettingsModel>();
		this.groupCache = new  HashMap<String, CommonSettingsModel>();
		this.aliasMap = new  HashMap<String, String>();
	}

	/**
	 * Holder-class idiom: the JVM creates the instance once, thread-safely, when InstanceHolder is
	 * first used.
	 */
	public static ContactGroupLoader getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void fetchTribeContacts(final LoginAccount account,final List<Long> gids,
			final int pageSize,final IWxCallback callback){
		// A null gids skips the cache lookup and loads from the network with null ids.
		if (gids != null) {
			// 1. 先在内存里面查找，找得到，就直接返回
			final List<TribeSettingsModel> results = new ArrayList<TribeSettingsModel>();
		    for(Long gid : gids){
		    	if(tribeCache.containsKey(gid) && tribeCache.get(gid) != null){
		    		results.add(tribeCache.get(gid));
		    	}
		    }
		    // Short-circuits only when every id hits. For example, gids [7, 8, 9] with 7 and 9
		    // cached gives 2 results, so all three ids are requested from the network. Duplicates
		    // count twice: [7, 7] with 7 cached succeeds. A null callback always forces a network
		    // load.
		    if( results.size() == gids.size() && callback != null){
		    	callback.onSuccess(results);
                return;
			}
		} 
		// The ids are copied into a fresh list. The raw ArrayList lets a List<Long> pass where
		// List<Object> is expected.
		this.loadContacts(account ,  "tribe", gids != null ? new ArrayList(gids) : null, pageSize, callback);
	}
	
	public void fetchAllContacts(WxLoginService service,int  pageSize ,IWxCallback callback){
		this.loadContacts(service.getWxAccount(), "all", null, pageSize, callback);
	}
	
	/**
	 * For "peer", each IYWContact becomes a long id: its app key prefix followed by its user id.
	 * Elements of other types are dropped. All other types pass cids through unchanged.
	 */
	private void loadContacts(final LoginAccount account,final String type , final List<Object> cids,final int pageSize,final IWxCallback callback){
		JsonCallback httpCallback = null;
		List<Object> contacts = null;
		if ("peer".equals(type)) {
			if (cids != null) {
				contacts = new ArrayList<Object>(cids.size());
				String appKey = null;
				String longId = null;
				String shortId = null;
				for (int i = 0 ;i < cids.size() ; i++) {
					Object tmp = cids.get(i);
					if (tmp instanceof IYWContact) {
						appKey = AccountInfoTools.getAppKeyPrefix(((IYWContact) tmp).getAppKey());
						shortId = ((IYWContact) tmp).getUserId();
						longId = appKey + shortId;
						// Ids with this prefix are rewritten by AccountUtils.normalizeHupanId
						// before being sent.
						if(longId .startsWith("cnhhupan")){
							longId = AccountUtils.normalizeHupanId(longId);
						}
						contacts.add(longId);
					}
				}
			}
			
		} else {
			contacts = cids;
		}

		// "common" and "extra" turn each id into a string with String.valueOf, so a null element
		// becomes "null". A type not listed here leaves httpCallback null, and the request is
		// still issued.
		if ("common".equals(type)) {
			if (contacts != null) {
				List<String> groups = new ArrayList<String>(contacts.size());
				for (Object obj : contacts) {
					groups.add(String.valueOf(obj));
				}
				httpCallback = new NotifySettingsTask(account, groups , callback);
			}else{
				httpCallback = new NotifySettingsTask(account, null ,callback);
			}

		}else if("all".equals(type)){
			httpCallback = new SettingsParser(account, callback);
		}else if("extra".equals(type)){
			if(contacts != null){
				List<String> groups = new ArrayList<String>(contacts.size());
				for(Object obj : contacts){
					groups.add(String.valueOf(obj));
				}
				httpCallback = new CustomSettingsCallback(account, groups  , callback);
			}else{
				httpCallback = new CustomSettingsCallback(account, null  , callback);
			}
			
		}else if("tribe".equals(type)){
			httpCallback = new TribeSettingsCallback(account, contacts , callback);
		}else if("peer".equals(type)){
			httpCallback = new ContactSettingsCallback(account, callback);
		}
		ImApiClient.getInstance().requestContacts(account.getWXContext(), httpCallback, type, contacts, pageSize);
	}

	public HashMap<String, CommonSettingsModel> getGroupCache() {
		return this.groupCache;
	}

	public HashMap<String, String> getAliasMap() {
		return this.aliasMap;
	}

	public HashMap<String, PeerSettingsModel> getPeerCache() {
		return this.peerCache;
	}

	public HashMap<Long, TribeSettingsModel> getTribeCache() {
		return this.tribeCache;
	}

	static class InstanceHolder {
		private static final ContactGroupLoader INSTANCE = new ContactGroupLoader();
	}
}
