/*
 * Builds the cloud message, conversation and at-message managers and returns them behind their
 * interfaces. createMessageManager, createConversationManager and createAtMessageManager also pass
 * CloudChatSyncUtil.This a parser that returns 0 for any protocol type.
 * createDefaultMessageManager passes no parser.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudConversationManager;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;

public class CloudManagerFactory {
	/**
	 * Each call constructs a new CloudMessageManager, and the parser is handed over only after
	 * construction returns.
	 */
	public static ICloudMessageManager createMessageManager(String conId, Context context, LoginAccount account, YWConversationType type, long tribeId, String mgrKey, int conSrc) {
		CloudMessageManager cloudMgr = new CloudMessageManager(conId, context, account, type, tribeId, mgrKey, conSrc);
		CloudChatSyncUtil.This(new CloudChatSyncUtil.ProcotolTypeParser() {
			
			@Override
			public int parseProcotolType(int procotolType) {
				return 0;
			}
		});
		return cloudMgr;
	}

	/**
	 * Takes only a context and an account, and unlike the other factories hands over no
	 * protocol-type parser.
	 */
	public static ICloudMessageManager createDefaultMessageManager(Context context, LoginAccount account) {
		CloudMessageManager cloudMgr = new CloudMessageManager(context, account);
		return cloudMgr;
	}

	public static ICloudConversationManager createConversationManager(Context context, AccountSession account) {
		// Returns the shared CloudRecentMessageManager singleton, so the account only matters when
		// no instance exists. Once that manager recycles itself, a later call builds a fresh one.
		ICloudConversationManager cloudMgr = CloudRecentMessageManager.getInstance(context, account);
		CloudChatSyncUtil.This(new CloudChatSyncUtil.ProcotolTypeParser() {
			
			@Override
			public int parseProcotolType(int procotolType) {
				return 0;
			}
		});
		return cloudMgr;
	}

	public static ICloudAtMessageManager createAtMessageManager(String conId, Context context, LoginAccount account, YWConversationType type, long tribeId, int conSrc) {
		// No manager key is passed here, and the constructor takes context and account before the
		// conversation id.
		TribeCloudAtManager tribeCloudAtMgr = new TribeCloudAtManager(context, account, conId, type, tribeId, conSrc);
		CloudChatSyncUtil.This(new CloudChatSyncUtil.ProcotolTypeParser() {
			
			@Override
			public int parseProcotolType(int procotolType) {
				return 0;
			}
		});
		return tribeCloudAtMgr;
	}
}
