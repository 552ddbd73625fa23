/*
 * Keeps the account's tribes and their members in step across an in-memory TribeCache, the
 * TribesConstract.prn rows (tribes, matched by tribeid), the TribesConstract.aux rows (members,
 * matched by tribe_id and user_id) and the registered IYWTribeChangeListener objects. User actions
 * go out through TribeOperationMgr or ImApiClient, and their callbacks write the outcome to cache
 * and database before reporting back. Incoming chat, invite and system messages arrive through the
 * ITribeMessageCallback methods and update the same state. Cache writes made through cacheTribe
 * and all listener calls are posted to the main looper, while many database writes run directly on
 * the thread that delivers the call or callback.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.gingko.presenter.tribe.TribeOperationMgr;
import com.alibaba.mobileim.gingko.presenter.tribe.callback.GetTribeCallback;
import com.alibaba.mobileim.gingko.presenter.tribe.callback.GetTribeMemberCallback;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeManager implements ITribeMessageCallback, ITribeManager {
	static final String TAG = TribeManager.class.getSimpleName();
	
	/**
	 * Account whose bind id scopes every database call here and which is compared with message
	 * authors to spot this account's own actions.
	 */
	AccountSession session;
	Context context;
	/**
	 * Assigned once in the constructor; getTribeCache hands out this instance.
	 */
	TribeCache tribeCache;
	/**
	 * Both handlers post to the main looper, so runnables from either run on the main thread in
	 * the order they were posted.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written by setTribeLoeaded and read by isTribeLoaded.
	 */
	public boolean tribeLoaded = false;
	
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Iterated inside runnables posted to the main looper; registration order is notification
	 * order.
	 */
	private List<IYWTribeChangeListener> listeners = new ArrayList<IYWTribeChangeListener>();
	
	/**
	 * Builds the TribeCache from the account with a null second argument; tribes are loaded later
	 * by getTribes, loadTribeCache or a sync.
	 */
	public TribeManager(AccountSession account, Context context) {
		this.session = account;
		this.context = context;
		tribeCache = new TribeCache(session, null);
	}
	
	public void notifyTribesChanged(final long[] tribeIds) {
		for(final IYWTribeChangeListener listener : listeners){
		}
	}
	
	public void notifyTribeChanged(final Tribe tribe) {
		for(final IYWTribeChangeListener listener : listeners){
		}
	}
	
	public void notifyTribeChanged(final long tribeId) {
		for(final IYWTribeChangeListener listener : listeners){
		}
	}
	
	/**
	 * Drops the tribe locally on the main thread: it stays in the cache with cache type 0, while
	 * its tribe row and every member row for that id are deleted. An id with no cached tribe
	 * leaves cache and database untouched.
	 */
	@Override
	public void quitTribe(final long tribeId) {
		uiHandler.post(new Runnable() {
			public void run() {
				Tribe tribe = tribeCache.getTribe(tribeId);
				if (tribe != null) {
					// Cache type 0 is the same mark syncTribes gives tribes the server no longer
					// lists and closeTribe gives closed ones.
					tribe.setCacheType(0);
					tribeCache.addTribe(tribe);
					notifyTribeChanged(tribe.getTribeId());
					
					DataBaseUtils.delete(context, TribesConstract.prn.This,
							session.getBindId(),
							"tribeid=?",
							new String[] { String.valueOf(tribeId) });	
					
					// delete the tribe's members
					DataBaseUtils.delete(context, TribesConstract.aux.This,
							session.getBindId(),
							"tribe_id=?",
							new String[] { String.valueOf(tribeId) });
				}
			}
		});
	}
	
	/**
	 * Finishes a setTribeFlag request: on success the two flag values that were sent are copied
	 * onto the tribe, written back to its tribeid row, and the caller is told on the main thread.
	 * recType becomes the message receive type and msgRecType becomes the at flag, matching the
	 * order of the two ints passed to setTribeFlag.
	 */
	class CacheCallback implements IWxCallback{
		private Tribe tribe;
		private IWxCallback callback;
		private int recType;
		private int msgRecType;
		private CacheCallback(Tribe tribe, int recType, int msgRecType, IWxCallback callback) {
			this.tribe = tribe;
			this.callback = callback;
			this.recType = recType;
			this.msgRecType = msgRecType;
		}
		@Override
		public void onSuccess(Object... result) {
			tribe.setMsgRecType(recType);
			tribe.setAtFlag(msgRecType);
			// Written on the delivering thread, before the main-thread post below.
			DataBaseUtils.update(context, TribesConstract.prn.This, session.getBindId(), "tribeid=?", new String[]{String.valueOf(tribe.getTribeId())}, tribe.toContentValues());
			mainHandler.post(new Runnable() {				
				public void run() {
					// Both the caller's onSuccess and the change notice sit inside this null
					// check.
					if(callback != null){
						callback.onSuccess();
					long[] longc = { tribe.getTribeId() };
					notifyTribesChanged(longc);
					}
				}
			});
		}
		@Override
		public void onProgress(int progress) {}
		@Override
		public void onError(final int i, final String s) {
			mainHandler.post(new Runnable() {				
				public void run() {
					if(callback != null){
						callback.onError(i, s);
					}
				}
			});
		}
	}
	
	/**
	 * Each flag method below sends a receive type and an at flag through setTribeFlag, with 10 as
	 * the fourth argument, and hands the same pair to CacheCallback. Here the pair is receive type
	 * 0 with the tribe's current at flag, e.g. a tribe with at flag 1 ends as (0, 1). The casts
	 * require the ITribe to be a Tribe instance, otherwise a ClassCastException is thrown.
	 */
	@Override
	public void blockTribe(final ITribe tribe, final IWxCallback callback){
		ImApiClient.getInstance().setTribeFlag(
				session, tribe.getTribeId(),
				0, tribe.getAtFlag(),
				10,
				new CacheCallback((Tribe) tribe, 0, tribe.getAtFlag(), callback));
	}
	
	/**
	 * Receive type 2 with at flag 1; on success the tribe reads (2, 1) whatever it held before.
	 */
	@Override
	public void unblockTribe(final ITribe tribe, final IWxCallback callback){
		ImApiClient.getInstance().setTribeFlag(
				session, tribe.getTribeId(),
				2, 1,
				10,
				new CacheCallback((Tribe) tribe, 2, 1, callback));
	}
	
	/**
	 * Receive type 1 with at flag 1.
	 */
	@Override
	public void receiveNotAlertTribeMsg(final ITribe tribe, final IWxCallback callback){
		ImApiClient.getInstance().setTribeFlag(
				session, tribe.getTribeId(),
				1, 1,
				10,
				new CacheCallback((Tribe) tribe, 1, 1, callback));
	}
	
	/**
	 * Receive type 0 and at flag 0, so unlike blockTribe the at flag is cleared as well.
	 */
	@Override
	public void blockAtMessage(final ITribe tribe, final IWxCallback callback){
		ImApiClient.getInstance().setTribeFlag(
				session, tribe.getTribeId(),
				0, 0,
				10,
				new CacheCallback((Tribe) tribe, 0, 0, callback));
	}
	
	/**
	 * Keeps the current receive type and sets the at flag to 1; e.g. a tribe at (0, 0) becomes (0,
	 * 1).
	 */
	@Override
	public void unblockAtMessage(final ITribe tribe, final IWxCallback callback){
		ImApiClient.getInstance().setTribeFlag(
				session, tribe.getTribeId(),
				tribe.getMsgRecType(), 1,
				10,
				new CacheCallback((Tribe) tribe, tribe.getMsgRecType(), 1, callback));
	}
	
	/**
	 * The returned list is a new ArrayList, so adding or removing entries does not alter the list
	 * getPrimaryTribes gave. A database load is tried only when the cache has no primary tribes;
	 * if that load finds none too, the result is empty.
	 */
	@Override
	public List<ITribe> getTribes() {
		List<ITribe> list = new ArrayList<ITribe>();
		list.addAll(tribeCache.getPrimaryTribes());
		if (list.size() == 0) {
			// load data from db
			tribeCache.loadTribes(context, session);
			list.addAll(tribeCache.getPrimaryTribes());
		}
		return list;
	}

	/**
	 * Fetches the full tribe list from the server and makes it the primary set. startTime measures
	 * the round trip, reported through UTWrapper.trackPage with "1" on success and "0" on failure;
	 * a success with a null list is not tracked. The caller's onSuccess or onError is always
	 * posted to the main looper.
	 */
	@Override
	public void syncTribes(final IWxCallback callback) {
		final long startTime = SystemClock.elapsedRealtime();
		TribeOperationMgr
				.This(session, new GetTribeCallback(null, new GetTribeCallback.GetTribeListner() {
							
							@Override
							public void onFinish(boolean succ, List<TribeInfo> tribes, int code, String info) {
								if (succ) {
									if (tribes == null) {
										uiHandler.post(new Runnable() {
											@Override
											public void run() {
												if (callback != null) {
													// A null server list reports an empty list and
													// leaves cache and database unchanged.
													callback.onSuccess(new ArrayList());

												}
											}
										});
									}else{
										final List<Tribe> list = new ArrayList<Tribe>();
										final List<ContentValues> dblist = new ArrayList<ContentValues>();
										Tribe tribe;
										// Every tribe held before the sync is first marked cache
										// type 0; those the server returns are set back to 1
										// below, so a tribe the server dropped keeps 0. Example:
										// old A and B, server returns B and C, so A ends at 0
										// while B and C end at 1.
										List<Tribe> oldlist = tribeCache.getPrimaryTribes();
										for(Tribe t : oldlist){
											t.setCacheType(0);
										}
										for (TribeInfo tribeInfo : tribes) {
											// Reuses the cached object when one exists, so fields
											// loadFromTribeInfo does not set survive the sync.
											tribe = tribeCache.getTribe(tribeInfo.getTid());
											if (tribe == null) {
												tribe = new Tribe();
											}
											// copy from tribe info
											tribe.loadFromTribeInfo(tribeInfo);
											// The formal icon URL is copied from the icon
											// loadFromTribeInfo has just set.
											tribe.setFormalIconUrl(tribe.getTribeIcon());
											
											tribe.setCacheType(1);
											dblist.add(tribe.toContentValues());
											list.add(tribe);
										}
										int size = oldlist.size();
										for(int i = 0; i < size; i ++){
											tribe = oldlist.get(i);
										}
										// All returned tribes go to the database in one bulk
										// insert on the delivering thread, before the main-thread
										// post below.
										DataBaseUtils.insert(context, TribesConstract.prn.This, session.getBindId(), dblist.toArray(new ContentValues[dblist.size()]));
										// notify this insert
										uiHandler.post(new Runnable() {
											@Override
											public void run() {
												int count = list.size();
												if(count > 0){
													long[] tribeIds = new long[count];
													for(int u = 0; u < count; u++){
														tribeIds[u] = list.get(u).getTribeId();
													}
													notifyTribesChanged(tribeIds);
												}
												// oldlist is the list getPrimaryTribes returned; its
												// contents are replaced by the server's list here on
												// the main thread, after listeners are told.
												oldlist.clear();
												oldlist.addAll(list);
												if (callback != null) {
													callback.onSuccess(list);
													
												}
											}
										});
										UTWrapper.trackPage("Page_TribeList", 65127, false, null, "1", String.valueOf(SystemClock.elapsedRealtime() - startTime), null);
									}
								} else  {
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											if (callback != null) {
												callback.onError(code, info);
												
											}
										}
									});	
									UTWrapper.trackPage("Page_TribeList", 65127, false, null, "0", String.valueOf(SystemClock.elapsedRealtime() - startTime), null);
								}
								
							}
						}), 0);
	}

	/**
	 * Returns whatever the cache holds right now, possibly null, and refreshes it from the server
	 * in the background. The tribe's bulletin-last-modified value is sent along, or 0 for an
	 * unknown tribe. The caller's onSuccess receives the refreshed Tribe on the delivering thread;
	 * a result that is not a single ImRspTribe, or one that unpacks to no TribeInfo, produces no
	 * callback at all.
	 */
	@Override
	public ITribe getTribeInfo(final long tribeId, final IWxCallback callback) {
		Tribe tribe = tribeCache.getTribe(tribeId);
		int flag = 0;
		if (tribe != null) {
			flag = tribe.getBulletinLastModified();
		}
		
		TribeOperationMgr.This(session, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				if (result != null && result.length == 1
						&& result[0] instanceof ImRspTribe) {
					final ImRspTribe rsp = (ImRspTribe) result[0];
					TribeInfoPacker eitherPacker = new TribeInfoPacker();
					eitherPacker.unpackData(rsp.getRspData());
					CrashReporter.d(TAG, "getRspData:" + rsp.getRspData());
					TribeInfo tribeInfo = eitherPacker.getTribeInfo();
					if(tribeInfo!=null){
						Tribe tribe = tribeCache.getTribe(tribeId);
						if (tribe == null){
							tribe =	new Tribe();
							tribe.setTribeId(tribeId);
						}	
						
						// The response's tribe flag is stored as the bulletin-last-modified value,
						// which the next getTribeInfo call sends back.
						tribe.setBulletinLastModified(tribeInfo.getTribeFlag());
						tribe.setTribeBulletin(tribeInfo.getBulletin());
						// The suffix is appended to every icon URL from this response, e.g.
						// "a.png?x=1" is stored as "a.png?x=1&wxasynTag=1".
						tribe.setTribeIcon(tribeInfo.getIcon()+"&wxasynTag=1");
						tribe.setTribeName(tribeInfo.getName());
						tribe.setMemberCount(tribeInfo.getMemberCount());
						tribe.setCheckMode(tribeInfo.getCheckMode());
						// cacheTribe only posts the cache write, so the database insert and the
						// callback below may happen before the cache holds this object.
						cacheTribe(tribe);
						DataBaseUtils.insert(context, TribesConstract.prn.This,
								session.getBindId(),
								tribe.toContentValues());
						
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyTribesChanged(new long[] {tribeId});							
							}
						});
						
						if (callback != null) {
							callback.onSuccess(tribe);
						}
					}
				}
			}
			
			@Override
			public void onProgress(int progress) {
				if (callback != null) {
					callback.onProgress(progress);
				}
			}
			
			@Override
			public void onError(int code, String info) {
				if (callback != null) {
					callback.onError(code, info);
				}
			}
		}, tribeId, flag);

		return tribe;
	}
	
	/**
	 * Cache writes made here run later on the main thread, not on the caller's thread; a caller
	 * reading the cache right afterwards may still see the old state.
	 */
	final void cacheTribe(final Tribe tribe) {
		this.uiHandler.post(new Runnable() {
			public void run() {
				tribeCache.addTribe(tribe);
			}
		});
	}
	
	/**
	 * Reads the stored members of one tribe on a WXThreadPoolMgr worker and calls back on that
	 * same worker, not on the main thread. The result is null when the query returns no cursor and
	 * an empty list when the tribe has no member rows; each member carries uid, tribe id, role
	 * string and tribe nick.
	 */
	@Override
	public void getLocalMembers(final long tribeId, final IWxCallback callback) {
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				List<WXTribeMember> members = null;
				
				Cursor cs = null;
				try {
					cs = DataBaseUtils.query(context, TribesConstract.aux.This, session.getBindId(), null, "tribe_id=?",
							new String[] {String.valueOf(tribeId)}, null);
					if (cs != null) {	
						members = new ArrayList<WXTribeMember>();
						while (cs.moveToNext()) {
							String aid = cs.getString(cs.getColumnIndex("user_id"));
							WXTribeMember member = new WXTribeMember(aid);
							member.setTribeId(cs.getLong(cs.getColumnIndex("tribe_id")));
							member.setRole(cs.getString(cs.getColumnIndex("tribe_role")));
							member.setTribeNick(cs.getString(cs.getColumnIndex("user_tribe_nick")));
							members.add(member);
						}
					}
				}finally {
					if (cs != null) {
						cs.close();
					}
				}
				if (callback != null) {
					callback.onSuccess(members);
				}
			}
		});
	}
	
	/**
	 * Needs the tribe in the cache or database first, since its member-last-modified value is sent
	 * with the request; without it onError is called at once with code 0. callback must be
	 * non-null, as it is called without a check, on whichever thread delivers the listener result.
	 */
	@Override
	public void getMembers(final long tribeId,final IWxCallback callback) {
		final Tribe tribe = (Tribe) getSingleTribe(tribeId);
		if (tribe != null) {
			TribeOperationMgr.thing(session,
					new GetTribeMemberCallback(tribeCache, tribeId,
							new GetTribeMemberCallback.GetTribeMemberListener() {
								@Override
								public void onFinish(List<WXTribeMember> list, int code,
										String info) {
									if (list != null) {
										// The caller hears of success before the member count and
										// member rows are stored, so a database read inside
										// onSuccess may still see the old rows.
										callback.onSuccess(list);
										tribe.setMemberCount(list.size());
										DataBaseUtils.insert(context,
												TribesConstract.prn.This,
												session.getBindId(),
												tribe.toContentValues());
									} else {
										callback.onError(code, info);
									}
									// On success the stored member set for this tribe is replaced
									// wholesale: all aux rows for the id are deleted, then one row
									// per returned member is inserted. Example: three returned
									// members fill a three-entry array as u runs from 0 to 2.
									if (list != null) {
										// delete all old members
										String selection = "tribe_id = " + tribeId;
										DataBaseUtils.delete(context,
												TribesConstract.aux.This,
												session.getBindId(),
												selection, null);
										
										// bulk insert all members
										ContentValues[] dblist = new ContentValues[list.size()];
										int u = 0;
										for(WXTribeMember m : list){
											ContentValues member = new ContentValues();
											member.put("user_id", m.getUid());
											member.put("tribe_id", tribeId);
											member.put("tribe_role", m.getRole());
											member.put("user_tribe_nick", m.getTribeNick());
											dblist[u ++] = member;
										}
										DataBaseUtils.insert(context, TribesConstract.aux.This, session.getBindId(), dblist);
									}
								}
							}), tribeId, tribe.getMemberLastModified());
		} else {
			callback.onError(0, "获取群成员失败  local tribeCache not found trbeId="+tribeId);
		}
	}

	/**
	 * Delegates to the cache's nick lookup, whose argument order is user id first, then tribe id.
	 */
	@Override
	public String getTribeShowName(long tribeId, String userId,
			IWxCallback callback) {
		return tribeCache.getNick(userId, tribeId, callback);
	}
	
	/**
	 * Looks in the cache, then in the first tribeid row of the database. A database hit is cached
	 * through cacheTribe, which posts, so two calls close together may both query the database and
	 * each build its own Tribe. Returns null when neither holds the id.
	 */
	@Override
	public ITribe getSingleTribe(long tribeId){
		Tribe tribe = tribeCache.getTribe(tribeId);
		if(tribe == null){
			Cursor cs = null;
			try{
				cs = DataBaseUtils.query(context, TribesConstract.prn.This,
						session.getBindId(), null, "tribeid =?", new String[]{String.valueOf(tribeId)}, null);
				if(cs !=null && cs.moveToNext()){
					tribe = new Tribe();
					tribe.loadFromCursor(cs);
					cacheTribe(tribe);
				}
			}finally{
				if(cs!=null){
					cs.close();
				}
			}
		}
		return tribe;
	}

	/**
	 * Calls loadTribes directly, without the empty-cache check getTribes makes.
	 */
	public boolean loadTribeCache() {
		return tribeCache.loadTribes(context, session);
	}	
	
	/**
	 * Marks the tribe with cache type 1 and stores it on the caller's thread, then posts the cache
	 * write and the listener notice in that order, so the cache holds the tribe by the time
	 * notifyTribeChanged runs.
	 */
	public void addTribe(final Tribe tribe) {
		tribe.setCacheType(1);
		DataBaseUtils.insert(context, TribesConstract.prn.This,
				session.getBindId(),
				tribe.toContentValues());
		cacheTribe(tribe);
		uiHandler.post(new Runnable() {
			public void run() {
				notifyTribeChanged(tribe);
			}
		});
	}

	/**
	 * Records an invitation: id 0 is rejected with false; otherwise the tribe is created or
	 * updated with name, master id and extra, cached, stored and announced to each listener's
	 * onInvite with a member built from inviteNick. agreeTribeInvite later reads the master id and
	 * extra back from the cache, so accepting needs this to have run first.
	 */
	@Override
	public boolean onTribeInvite(final long tribeId, final String nick,final String masterId, final String inviteNick,
			final String extraName, boolean needSave) {
		if (tribeId == 0) {
			return false;
		}
		Tribe tribe = tribeCache.getTribe(tribeId);
		if (tribe == null) {
			tribe = new Tribe();
			tribe.setTribeId(tribeId);
		}
		tribe.setCacheType(1);
		tribe.setTribeName(nick);
		tribe.setMasterId(masterId);
		tribe.setExtra(extraName);
		cacheTribe(tribe);
		DataBaseUtils.insert(context, TribesConstract.prn.This, session.getBindId(),
				tribe.toContentValues());
		final YWTribeMember member = new WXTribeMember(inviteNick);
		final Tribe inviteTribe = tribe;
		this.uiHandler.post(new Runnable() {
			public void run() {
				CrashReporter.d(TAG, "onTribeInvite::TribeManager:" + listeners.size());
				for (IYWTribeChangeListener listener : listeners){
					listener.onInvite(inviteTribe, member);
				}
			}
		});
		DataBaseUtils.insert(context, TribesConstract.prn.This, session.getBindId(),
				tribe.toContentValues());
		return true;
	}
	
	/**
	 * Keeps tribe state in line with incoming chat messages and answers true unless the id is 0.
	 * When the first message's This() value is 4, nothing else happens. Otherwise the work runs on
	 * the main thread: an unknown tribe gets a placeholder named after its own id, e.g. 12345
	 * becomes "12345", with cache type 1 and receive type 2, and a getTribeInfo fetch with no
	 * callback fills in the real details.
	 */
	@Override
	public boolean onTribeMessage(final long tribeId, final List<MessageItem> list,
			final boolean needSave) {
		if (tribeId == 0) {
			return false;
		}
		
		if (IMChannel.This){
			CrashReporter.d(TAG, "onTribeMessage " + tribeId);
		}
		
		if(list !=null && list.size() >0){
			IMsg msg = list.get(0);
			if(msg instanceof MessageItem && ((MessageItem)msg).This() == 4){
				return true;
			}
		}
		this.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Tribe tribe = tribeCache.getTribe(tribeId);
				if (tribe == null) {
					tribe = new Tribe();
					tribe.setTribeId(tribeId);
					tribe.setTribeName(String.valueOf(tribeId));
					tribe.setCacheType(1);
					tribe.setMsgRecType(2);
					tribeCache.addTribe(tribe);
					getTribeInfo(tribeId, null);
				} else if (tribe.getCacheType() == 0 || tribe.getMsgRecType() == 0) {
					if(tribe.getCacheType() == 0) {
						tribe.setCacheType(1);
					}
					boolean isAtMsg = false; 
					for(IMsg msg : list){
						if(msg.getAtFlag() ==0){
							isAtMsg = true;
							break;
						}
					}
					if(isAtMsg){
						tribe.setMsgRecType(2);
						DataBaseUtils.insert(context, TribesConstract.prn.This, session.getBindId(), tribe.toContentValues());
					}
				} 
			}
		});
		
		

		return true;
	}
	
	/**
	 * Handles each system message in order: leaving, closing or being removed ends in quitTribe
	 * when it concerns this account (closing always does), a nick change updates stored nicks, and
	 * every message, whatever its subtype, is then passed to dispatchSysMessage. quitTribe's
	 * runnable is posted before dispatchSysMessage's on the same looper, so local deletion runs
	 * first. A null list does nothing; the result is always true.
	 */
	@Override
	public boolean onTribeSysMessage(long tribeId, List<MessageItem> list, boolean needSave) {
		if(list !=null){
			int size = list.size();
			for(int i = 0 ; i< size;i++){
				ITribeSysMsg msg =list.get(i);
				int subType = msg.getSubType();
				switch(WXType.WXTribeMsgType.valueOf(subType)){
				case sysQuitTribe:
					// Leaving clears local data only when the author is this account; anyone else
					// leaving is handled by dispatchSysMessage alone.
					if(msg.getAuthorId().equals(session.getBindId())){
						quitTribe(tribeId);
					}
					break;
				case sysCloseTribe:
					quitTribe(tribeId);
					break;
				case sysDelMember:
					// For removals the changer id, not the author, is compared with this account.
					if(msg.getChangerId().equals(session.getBindId())){
						quitTribe(tribeId);
					}
					break;					
				case updateMemberNick:
					updateMemberNick(tribeId, msg);
					break;					
				default:
					break ;
				}
				dispatchSysMessage(tribeId, msg);		

			}
		}

		return true;
	}

    /**
     * Turns one system message into tribe and member changes and listener calls, all on the main
     * thread. An unknown tribe gets a bare placeholder holding only its id while a getTribeInfo
     * fetch runs, so listeners may see it without a name or member count.
     */
    private void dispatchSysMessage(final long tribeId, final ITribeSysMsg sysMsg){
		if(sysMsg != null){
			uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    int subType = sysMsg.getSubType();
                    Tribe tribe = (Tribe) getSingleTribe(tribeId);
                    if (tribe == null) {
                        // get tribe info from remote..
                        getTribeInfo(tribeId, null);
                        tribe = new Tribe();
                        tribe.setTribeId(tribeId);
                    }
                    // The content is JSON: fromId gives the member, userId the affected user, and
                    // msgContent may carry userId, tribeName, bulletin and checkMode; user ids are
                    // decoded with Base64Util.fetchDecodeLongUserId. A JSONException stops parsing
                    // at that point, but values read so far are kept and the listener calls below
                    // still run.
                    String content = sysMsg.getContent();
                    WXTribeMember member = new WXTribeMember("");
                    String affectId = "";
                    JSONObject json = null;
                    try {
                        member.setTribeId(tribeId);
                        json = new JSONObject(content);
                        if (json.has("fromId")) {
                            member.setUid(Base64Util.fetchDecodeLongUserId(json.getString("fromId")));
                        }
                        if (json.has("userId")) {
                            String userId = Base64Util.fetchDecodeLongUserId(json.getString("userId"));
                            affectId = AccountUtils.normalizeUserId(userId);
                        }
                        // For a removal, the userId inside msgContent overrides the top-level one.
                        if (WXType.WXTribeMsgType.valueOf(subType) == WXType.WXTribeMsgType.sysDelMember) {
                            if (json.has("msgContent")) {
                                JSONObject msgJson = json.getJSONObject("msgContent");
                                if (msgJson.has("userId")) {
                                    String userId = Base64Util.fetchDecodeLongUserId(msgJson.getString("userId"));
                                    affectId = AccountUtils.normalizeUserId(userId);
                                }
                            }
                        } else if (WXType.WXTribeMsgType.valueOf(subType) == WXType.WXTribeMsgType.sysManagerChanged) {
                            if (json.has("msgContent")) {
                                JSONObject msgJson = json.getJSONObject("msgContent");
                                member.setUid(Base64Util.fetchDecodeLongUserId(msgJson.getString("userId")));
                                // The role given here depends on tribe type: host in a chatting
                                // group, manager otherwise.
                                if (tribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
                                    member.setRole("host");
                                } else {
                                    member.setRole("manager");
                                }
                            }
                        } else if (subType == WXType.WXTribeMsgType.sysDelManager.getValue()) {
                            if (json.has("msgContent")) {
                                JSONObject msgJson = json.getJSONObject("msgContent");
                                member.setUid(Base64Util.fetchDecodeLongUserId(msgJson.getString("userId")));
                                member.setRole("normal");
                            }
                        }
                        // A tribeName in msgContent renames the tribe for every subtype, but only
                        // the paths below that call updateTribe store it.
                        if (json.has("msgContent")) {
                            JSONObject msgJson = json.getJSONObject("msgContent");
                            if (msgJson.has("tribeName")) {
                                String tribeName = msgJson.getString("tribeName");
                                if (!TextUtils.isEmpty(tribeName)) {
                                    tribe.setTribeName(tribeName);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    switch (WXType.WXTribeMsgType.valueOf(subType)) {
                        case sysCloseTribe:
                            for (IYWTribeChangeListener listener : listeners) {
                                listener.onTribeDestroyed(tribe);
                            }
                            break;
                        case sysDelMember:
                            // The count moves by one per message in memory, e.g. 10 becomes 9;
                            // this branch writes nothing to the database.
                            tribe.setMemberCount(tribe.getMemberCount() - 1);
                            // affectId, when present, replaces the uid taken from fromId.
                            if (!TextUtils.isEmpty(affectId)) {
                                member.setUid(affectId);
                            }
                            for (IYWTribeChangeListener listener : listeners) {
                                listener.onUserRemoved(tribe, member);
                            }
                            break;
                        case sysQuitTribe:
                            tribe.setMemberCount(tribe.getMemberCount() - 1);
                            if (!TextUtils.isEmpty(affectId)) {
                                member.setUid(affectId);
                            }
                            for (IYWTribeChangeListener listener : listeners) {
                                listener.onUserQuit(tribe, member);
                            }
                            break;
                        case sysAdd2Tribe:
                            // Cache type returns to 1 only when this account authored the join.
                            if (session.getBindId().equals(sysMsg.getAuthorId())) {
                                tribe.setCacheType(1);
                            }
                            tribe.setMemberCount(tribe.getMemberCount() + 1);
                            for (IYWTribeChangeListener listener : listeners) {
                                listener.onUserJoin(tribe, member);
                            }
                            break;
                        case sysManagerChanged:
                            if (json != null) {
                                // The top-level userId becomes both the member uid and the tribe's
                                // master id, overriding the uid read from msgContent above.
                                if (json.has("userId")) {
                                    try {
                                        String userId = Base64Util.fetchDecodeLongUserId(json.getString("userId"));
                                        member.setUid(userId);
                                        tribe.setMasterId(userId);
                                        // When this account is the new master, its tribe role
                                        // follows the member's numeric role, derived from the role
                                        // string set above: 1 maps to host, 2 to manager, anything
                                        // else to member.
                                        if (session.getBindId().equals(userId)) {
                                            String role = YWTribeRole.TRIBE_MEMBER.description;
                                            if (member.getTribeRole() == 1) {
                                                role = YWTribeRole.TRIBE_HOST.description;
                                            } else if (member.getTribeRole() == 2) {
                                                role = YWTribeRole.TRIBE_MANAGER.description;
                                            }
                                            tribe.setRole(role);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Tribe and member are stored before listeners are told; chatting
                            // groups get onTribeManagerChanged, other types onTribeRoleChanged.
                            updateTribe(tribe);
                            persistMember(member);
                            for (IYWTribeChangeListener listener : listeners) {
                                if (tribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
                                    listener.onTribeManagerChanged(tribe, member);
                                } else {
                                    listener.onTribeRoleChanged(tribe, member);
                                }
                            }
                            break;
                        // Both subtypes store the member's new role and report a role change.
                        case sysDelManager:
                        case geo:
                            persistMember(member);
                            for (IYWTribeChangeListener listener : listeners) {
                                listener.onTribeRoleChanged(tribe, member);
                            }
                            break;
                        // The content is parsed again here; each field counts only when it carries
                        // a value, with a checkMode of -1 meaning unchanged. The tribe is stored
                        // only if something changed, but listeners are told either way.
                        case sysTribeInfoChanged:
                            boolean tribeUpdated = false;
                            try {
                                JSONObject jsonObj = new JSONObject(sysMsg.getContent());
                                if (jsonObj.has("msgContent")) {
                                    JSONObject msgJson = jsonObj.getJSONObject("msgContent");
                                    if (msgJson.has("bulletin")) {
                                        String bulltin = msgJson.getString("bulletin");
                                        if (!TextUtils.isEmpty(bulltin)) {
                                            tribe.setTribeBulletin(bulltin);
                                            tribeUpdated = true;
                                        }
                                    }
                                    if (msgJson.has("tribeName")) {
                                        String tribeName = msgJson.getString("tribeName");
                                        if (!TextUtils.isEmpty(tribeName)) {
                                            tribe.setTribeName(tribeName);
                                            tribeUpdated = true;
                                        }
                                    }
                                    if (msgJson.has("checkMode")) {
                                        int checkMode = msgJson.getInt("checkMode");
                                        if (checkMode != -1) {
                                            tribe.setCheckMode(checkMode);
                                            tribeUpdated = true;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                            if (tribeUpdated)
                                updateTribe(tribe);
                            for (IYWTribeChangeListener listener : listeners) {
                                listener.onTribeInfoUpdated(tribe);
                            }
                            break;
                    }
                }
            });
		}
	}
	
	/**
	 * Adding the same listener twice makes it get each notice twice, and removeTribeListener then
	 * drops one copy.
	 */
	@Override
	public void addTribeListener(IYWTribeChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTribeListener(IYWTribeChangeListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void onOtherTribeMsg(String from, String to, int type, int mcode, String data, boolean needSave) {
	}
	
	@Override
	public void onTribeReadTime(long tribeId, int readtime) {
	}
	
	@Override
	public void onTribeReadTimes(ArrayList<ReadTimeItem> list, boolean needSave) {
	}
	
	@Override
	public void setTribeLoeaded(boolean isLoad) {
		this.tribeLoaded = isLoad;
	}
	
	@Override
	public boolean isTribeLoaded() {
		return this.tribeLoaded;
	}
	
	/**
	 * On success the tribe stays cached with cache type 0 and is stored again rather than deleted,
	 * unlike quitTribe, which removes its rows. This and the caller's onSuccess, which gets the
	 * raw result, run on the delivering thread.
	 */
	@Override
	public void closeTribe(final long tribeId, final IWxCallback callback) {
		TribeOperationMgr.thing(session, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				Tribe tribe = tribeCache.getTribe(tribeId);
				if (tribe != null) {
					tribe.setCacheType(0);
					tribeCache.addTribe(tribe);
					notifyTribeChanged(tribe.getTribeId());
					
					DataBaseUtils.insert(context, TribesConstract.prn.This,
							session.getBindId(), tribe.toContentValues());
				}
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onProgress(int progress) {
				if (callback != null) {
					callback.onProgress(progress);
				}
			}
			
			@Override
			public void onError(int code, String info) {
				if (callback != null) {
					callback.onError(code, info);
				}
			}
		}, tribeId);
	}

	/**
	 * Passes straight through; the cache and stored member rows are not updated here.
	 */
	@Override
	public void setMemberLevel(long tribeId, String userId, int level,
			IWxCallback callback) {
		TribeOperationMgr.This(session, tribeId, userId, level, callback);
	}
	
	/**
	 * On success deletes only the stored row for this user in this tribe, then forwards the raw
	 * result; errors and progress go through DelegatingCallback.
	 */
	@Override
	public void expelTribeMember(final AccountSession account, IWxCallback cb,
			final long tribeId, final String userId) {
		TribeOperationMgr.This(account, new DelegatingCallback(cb) {
			@Override
			public void onSuccess(Object... result) {
				DataBaseUtils.delete(context, TribesConstract.aux.This,
						session.getBindId(),
						"tribe_id=? and user_id=?", new String[] {"" + tribeId, userId});
				if (callback != null) {
					callback.onSuccess(result);
				}
			};
		}, tribeId, userId);
	}

	/**
	 * Needs the tribe cached by onTribeInvite; otherwise onError is called with -1 and a fixed
	 * message, so cb must be non-null in that case.
	 */
	@Override
	public void agreeTribeInvite(AccountSession account, final IWxCallback cb, Long tribeId, String fromId) {
		Tribe tribe = this.tribeCache.getTribe(tribeId.longValue());
		if(tribe == null){
			cb.onError(-1, "无邀请记录.");
		} else {
			TribeOperationMgr.This(account, tribeId.longValue(), tribe.getMasterId(), fromId, tribe.getExtra(),
					cb);
		}
	}

	/**
	 * Reads the stored role string for one user in one tribe and turns it into a display label
	 * through WXTribeMember's numeric role. Only the first matching row is looked at, and the
	 * finally block closes the cursor on every return.
	 */
	@Override
	public String getTribeRole(String user, long tribeId) {
		Cursor c = null;
		try {
			c = DataBaseUtils.query(context, TribesConstract.aux.This, session.getBindId(), new String[]{ "tribe_role" }, "tribe_id = ? AND user_id =? ", 
					new String[]{String.valueOf(tribeId), user}, null);
			// Only roles 4 and 1 map to the first label and role 2 maps to the second label. Every
			// other role, and a missing row, gets an empty label.
			if (c != null && c.getCount() > 0){
				 if (c.moveToNext()) {
				     WXTribeMember roleMember = new WXTribeMember(user);
				     roleMember.setRole(c.getString(0));
				     int role = roleMember.getTribeRole();
					 if (role == 4 || role == 1) {
						 return "群主";
					}
					 if (role == 2) {
						 return "群管理员";
					}
				}
			}
			return "";
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Create mode 0 with the caller's tribe type; unlike createTribe, the user list is not
	 * checked.
	 */
	@Override
	public void createNormalTribe(IWxCallback cb, String name, String bulletin, List<String> userIds, int tribeType){
		createTribeInternal(cb, name, bulletin, userIds, 0, tribeType);
	}
	
	/**
	 * Create mode 1 and tribe type 0, and at least one user id is required; a null or empty list
	 * fails with code 0 and nothing is sent.
	 */
	@Override
	public void createTribe(IWxCallback cb, String name, String bulletin,
			List<String> userIds) {
		if(userIds == null || userIds.isEmpty()){
			if(cb != null){
				cb.onError(0, "tribe userList must not be null");
			}
			return;
		}
		createTribeInternal(cb, name, bulletin, userIds, 1, 0);
	}
	
	/**
	 * On success the new tribe's id and name come from the unpacked response and the bulletin from
	 * the request; this account is its host, with one member, receive type 2 and at flag 1.
	 * addTribe stores it at once and posts the cache write and notice, then the caller gets the
	 * Tribe object.
	 */
	private void createTribeInternal(IWxCallback cb, String name, final String bulletin,
			List<String> userIds, int createMode, int tribeType){
		TribeOperationMgr.This(session, new DelegatingCallback(cb) {
			@Override
			public void onSuccess(Object... objects) {
				// The first result must be an ImRspTribe; anything else throws a
				// ClassCastException.
				ImRspTribe rsp = (ImRspTribe) objects[0];
				CreateTribePacker packer = new CreateTribePacker();
				packer.unpackData(rsp.getRspData());
				Tribe tribe = new Tribe();
				tribe.setTribeId(packer.getTribeId());
				tribe.setTribeName(packer.getTribeName());
				tribe.setTribeBulletin(bulletin);
				tribe.setRole(YWTribeRole.TRIBE_HOST.description);
				tribe.setMsgRecType(2);
				tribe.setMemberCount(1);
				tribe.setMsgRecType(2);
				tribe.setAtFlag(1);
				addTribe(tribe);
				if (callback != null) {
					callback.onSuccess(tribe);
				}
			}
		}, name, bulletin, userIds,createMode,tribeType);
	}
	
	/**
	 * Local cleanup through quitTribe follows only a successful server call.
	 */
	@Override
	public void quitTribeFromServer(final long tribeId, IWxCallback cb) {
		TribeOperationMgr.This(session, new DelegatingCallback(cb) {
			@Override
			public void onSuccess(Object... result) {
				quitTribe(tribeId);
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		}, tribeId);
	}	
	/**
	 * On success a bare tribe with only its id and receive type 2 is added; its name and other
	 * fields are not set here and wait for a later getTribeInfo or syncTribes.
	 */
	@Override
	public void joinTribe(final long tribeId, YWTribeCheckMode cMode, String checkWord, IWxCallback cb){
		TribeOperationMgr.This(session, new DelegatingCallback(cb) {
			@Override
			public void onSuccess(Object... result) {
				// make tribe from tribe Id.
				Tribe tribe = new Tribe();
				tribe.setTribeId(tribeId);
				tribe.setMsgRecType(2);
				addTribe(tribe);
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		}, tribeId, cMode, checkWord);
		
	}
	
	/**
	 * Passes -1 as check mode, so the check mode is left as it is.
	 */
	@Override
	public void modifyTribeInfo(final long tribeId, final String tribeName, final String tribeNotice,IWxCallback cb) {
		modifyTribeInternal(tribeId, tribeName, tribeNotice, -1, null, cb);
	}
	
	/**
	 * Passes null name and notice, so only the check mode changes.
	 */
	@Override
    public void modifyTribeCheckMode(final long tribeId, int checkMode, String checkWord, IWxCallback callback) {
        modifyTribeInternal(tribeId, null, null, checkMode, checkWord, callback);
    }
	
	/**
	 * Before the request, the current name and bulletin are saved in preferences under keys made
	 * of bind id, tribe id and "name" or "notice", e.g. account u1 and tribe 42 give "u142name";
	 * the tribe must therefore be findable through getSingleTribe. On success only a non-empty
	 * name, a non-empty notice and a check mode other than -1 are applied, and the tribe is stored
	 * only when one of them was.
	 */
	private void modifyTribeInternal(final long tribeId, final String tribeName, final String tribeNotice,int checkMode, String checkWord, IWxCallback cb) {
		PrefsUtils.setString(context, session.getBindId() + tribeId + "name", getSingleTribe(tribeId).getTribeName());
		PrefsUtils.setString(context, session.getBindId() + tribeId + "notice", getSingleTribe(tribeId).getTribeBulletin());
		TribeOperationMgr.This(session, new DelegatingCallback(cb) {
			@Override
			public void onSuccess(Object... result) {
				Tribe tribe = (Tribe) getSingleTribe(tribeId);
				if (tribe == null) {
					tribe = new Tribe();
					tribe.setTribeId(tribeId);
				}
				boolean update = false;
				if (!TextUtils.isEmpty(tribeName)) {
					tribe.setTribeName(tribeName);
					update = true;
				}
				if (!TextUtils.isEmpty(tribeNotice)) {
					tribe.setTribeBulletin(tribeNotice);
					update = true;
				}
				if(checkMode != -1){
				    tribe.setCheckMode(checkMode);
				    update = true;
				}
				if(update){
				    updateTribe(tribe);
				}
				if (callback != null) {
					callback.onSuccess(tribe);
				}
			}
		}, tribeId, tribeName, tribeNotice, checkMode, checkWord);
	}
	
	/**
	 * Writes the whole tribe through insert, the same call other paths here use to refresh a
	 * stored tribeid row; the cache is not touched.
	 */
	final void updateTribe(Tribe tribe) {
		DataBaseUtils.insert(context, TribesConstract.prn.This,
				session.getBindId(), tribe.toContentValues());
	}

    /**
     * Stores only uid, tribe id and role; the tribe nick column is not part of these values.
     */
    private void persistMember(WXTribeMember member) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", member.getUid());
        cv.put("tribe_id", member.getTribeId());
        cv.put("tribe_role", member.getRole());
        DataBaseUtils.insert(context, TribesConstract.aux.This,
                session.getBindId(), cv);
    }
	
	/**
	 * Lists the conversation "sysTribe", the same id clearTribeSystemMessages deletes; the given
	 * account is used here in place of the session.
	 */
	@Override
	public void getTribeSystemMessages(final IWxCallback callback, LoginAccount account) {
		MessageList mlist = new MessageList(context, account, "sysTribe",YWConversationType.unknow);
		mlist.This(20, 0, callback);
	}

	/**
	 * The YWMessage must be a Message; its content values are written to Constract.com3 under this
	 * account.
	 */
	@Override
	public void updateTribeSystemMessage(YWMessage message) {
		Message tmsg = (Message) message;
		DataBaseUtils.insert(context, Constract.com3.This, session.getBindId(),
				tmsg.getContentValues());
	}
	
	/**
	 * Removes every stored message of the "sysTribe" conversation for this account.
	 */
	@Override
	public void clearTribeSystemMessages() {
		DataBaseUtils.delete(context, Constract.com3.This, session.getBindId(),
				"conversationId=? ", new String[]{"sysTribe"});
	}
	
	/**
	 * After the server accepts the nick, it goes to the nick cache keyed by user id and to the
	 * stored member rows matched by user_id, then the caller's onSuccess runs, and only after that
	 * does putNick record the per-tribe nick.
	 */
	@Override
	public void modifyTribeUserNick(final long tribeId, final String userId, final String nickName, IWxCallback cb) {
		TribeOperationMgr.This(session, tribeId, userId, nickName, new DelegatingCallback(cb) {
			@Override
			public void onSuccess(Object... result) {
				ContentValues member = new ContentValues();
				if (tribeCache != null && tribeCache.getNickCache() != null) {
				    tribeCache.getNickCache().put(userId, nickName);
				}
				member.put("user_tribe_nick", nickName);
				DataBaseUtils.update(context, TribesConstract.aux.This, session.getBindId(), "user_id=?", new String[]{userId}, member);
				
				if (callback != null) {
					callback.onSuccess(result);
				}
				tribeCache.putNick(userId, tribeId, nickName);
			}
		});
	}
	
	/**
	 * Refreshes this account's own view of a tribe: name, role, extra, id, check mode, at flag and
	 * receive type come from the unpacked response and replace what was cached. As in
	 * getTribeInfo, a result that is not a single ImRspTribe, or one that unpacks to nothing,
	 * gives no callback.
	 */
	@Override
	public void getMySelfInfoInTribe(final long tribeId, final IWxCallback cb) {
		TribeOperationMgr.This(session, tribeId, new DelegatingCallback(cb) {
			@Override
			public void onSuccess(Object... result) {
				if (result != null && result.length == 1 && result[0] instanceof ImRspTribe) {
					final ImRspTribe rsp = (ImRspTribe) result[0];
					SelfTribeInfoPacker infoPacker = new SelfTribeInfoPacker();
					infoPacker.unpackData(rsp.getRspData());
					CrashReporter.d(TAG, "getRspData:" + rsp.getRspData());
					TribeInfo info = infoPacker.getTribeInfo();
					if (info != null) {
						Tribe tribe = tribeCache.getTribe(tribeId);
						if (tribe == null) {
							tribe = new Tribe();
							tribe.setTribeId(tribeId);
						}
						tribe.setTribeName(info.getName());
						tribe.setRole(info.getRole());
						tribe.setExtra(info.getExtra());
						// The id from the response overwrites the one the tribe was looked up by.
						tribe.setTribeId(info.getTid());
						tribe.setCheckMode(info.getCheckMode());
						tribe.setAtFlag(info.getAtFlag());
						tribe.setMsgRecType(info.getRecvFlag());
						cacheTribe(tribe);
						DataBaseUtils.insert(context, TribesConstract.prn.This,
								session.getBindId(),
								tribe.toContentValues());
						if (cb != null) {
							cb.onSuccess(tribe);
						}
					}
				}
			}			
		});
	}

	@Override
	public TribeCache getTribeCache() {
		return this.tribeCache;
	}
	
	/**
	 * Applies a nick change carried by a system message: the author's new name goes to the nick
	 * cache, to the author's stored member rows and to the per-tribe nick entry.
	 */
	private void updateMemberNick(long tribeId, ITribeSysMsg tribeSysMsg) {
		TribeCache tribeCache = getTribeCache();
		if (tribeCache != null) {
			tribeCache.getNickCache().put(tribeSysMsg.getAuthorId(), tribeSysMsg.getAuthorName());
		}
		ContentValues member = new ContentValues();
		member.put("user_tribe_nick", tribeSysMsg.getAuthorName());
		DataBaseUtils.update(context, TribesConstract.aux.This, session.getBindId(), "user_id=?", new String[]{tribeSysMsg.getAuthorId()}, member);
		tribeCache.putNick(tribeSysMsg.getAuthorId(), tribeId, tribeSysMsg.getAuthorName());
	}

    /**
     * Base for request callbacks that only need custom success handling: errors and progress are
     * forwarded to the wrapped callback when it is non-null, and subclasses call that same
     * callback field from onSuccess.
     */
    abstract class DelegatingCallback implements IWxCallback {

        IWxCallback callback;

        public DelegatingCallback(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int code, String info) {
            if (callback != null) {
                callback.onError(code, info);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

    }
}
