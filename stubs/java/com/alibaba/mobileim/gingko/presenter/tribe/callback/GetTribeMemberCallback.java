// Stand-in for the IM SDK type GetTribeMemberCallback (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.tribe.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;

import java.util.List;

import unnamed.TribeCache;

/**
 * Answer of the tribe-member request: a success carries the members as a List of WXTribeMember;
 * their nicks go into the tribe cache before the listener hears the list.
 */
public class GetTribeMemberCallback implements IWxCallback {

	public interface GetTribeMemberListener {
		void onFinish(List<WXTribeMember> list, int code, String info);
	}

	private TribeCache tribeCache;
	private long tribeId;
	private GetTribeMemberListener listener;

	public GetTribeMemberCallback(TribeCache tribeCache, long tribeId, GetTribeMemberListener listener) {
		this.tribeCache = tribeCache;
		this.tribeId = tribeId;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object... result) {
		List<WXTribeMember> members = null;
		if (result != null && result.length > 0 && result[0] instanceof List) {
			members = (List<WXTribeMember>) result[0];
		}
		if (members != null && tribeCache != null) {
			for (WXTribeMember member : members) {
				if (member.getTribeNick() != null) {
					tribeCache.putNick(member.getUid(), tribeId, member.getTribeNick());
				}
			}
		}
		if (listener != null) {
			listener.onFinish(members, 0, null);
		}
	}

	@Override
	public void onError(int code, String info) {
		if (listener != null) {
			listener.onFinish(null, code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
	}
}
