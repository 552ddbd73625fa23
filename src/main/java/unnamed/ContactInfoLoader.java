/*
 * Requests contact info for a batch of user ids, skipping ids already pending and ids asked for
 * within the last minute, then refreshes the adapter when the answer arrives. The caller's
 * pendingIds set is shared state: ids are added before the request and removed on success or on
 * error. The static lastRequested map keeps the throttle across calls.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactInfoLoader {

	private static Map<String, Long> lastRequested = new HashMap<String, Long>();

	private static final String TAG = ContactInfoLoader.class.getSimpleName();
	
	/**
	 * 批量请求联系人信息
	 */
	public static void load(final Set<String> userIds, final Set<String> pendingIds, final IWwAsyncBaseAdapter adapter, final Activity activity, int limit) {
		if (userIds == null || userIds.size() <= 0 || pendingIds == null || activity == null) {
			return;
		}
		
		// With 15 ids and a limit of 10, the first 5 in iteration order are removed from the
		// caller's set.
		trimToLimit(userIds, limit);
		
		final List<String> userIdList = new ArrayList<String>();
		for (String userId : userIds) {
			if (!pendingIds.contains(userId)) {
				Long last = lastRequested.get(userId);
				if (last == null || System.currentTimeMillis() - last >= 60 * 1000) {
					lastRequested.put(userId, System.currentTimeMillis());
					userIdList.add(userId);
					pendingIds.add(userId);
				}

			}
		}
		
		WXAPI.getInstance().loadContactInfo(userIdList, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... arg0) {
				for (String urlHash : userIdList) {
					pendingIds.remove(urlHash);
				}
				
				// Clears the caller's whole set, including ids skipped here as pending or
				// throttled.
				userIds.clear();
				
				if (activity != null && !activity.isFinishing()) {
					adapter.notifyDataSetChangedWithAsyncLoad();
				}
				
			}
			
			@Override
			public void onProgress(int arg0) {
				
			}
			
			// Failed ids keep their lastRequested time, so they are asked for again only after 60
			// seconds.
			@Override
			public void onError(int arg0, String arg1) {
				for (String urlHash : userIdList) {
					pendingIds.remove(urlHash);
				}
			}
		});
	}
	
	/**
	 * 裁剪请求集合到指定大小
	 */
	public static void trimToLimit(Set set, int limit) {
		if (set != null && set.size() > limit) {
			int trimSize  = set.size() - limit;
			Object[] objects = new Object[trimSize];
			int count = 0;
			for (Object object : set) {
				if (count >= objects.length) {
					break;
				}
				
				objects[count] = object;
				count++;
			}
			
			for (Object s : objects) {
				set.remove(s);
			}
		}
	}

}
