/*
 * Static entry points that send a message in chunks through the shared ImApiClient. One takes
 * recipients as plain id strings and the other as string maps. Both leave out the ChunkPosition
 * argument and forward session, callback, channel id, message, timeout, recipients and chunk size.
 * Results arrive only through the callback.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;

import java.util.HashMap;
import java.util.List;

public class MessageSender {
	public static final String TAG = MessageSender.class.getSimpleName();
	/**
	 * Holds only static methods, so no instances are created.
	 */
	private MessageSender(){
		
	}
	

	public static void sendMessage(AccountSession session, ChunkPosition position, IWxCallback callback, 
			IMsg msg, long channelID, int timeout, List<String> users, int chunkSize) {
		sendMessageInternal(session, callback, msg, channelID,timeout, users, chunkSize);
	}
	
	public static void sendMessageMaps(AccountSession session, ChunkPosition position, IWxCallback callback, 
			IMsg msg, long channelID, int timeout, List<HashMap<String, String>> users, int chunkSize) {
		sendMessageMapsInternal(session, callback, msg, channelID,timeout, users, chunkSize);
	}

	private static void sendMessageInternal(final AccountSession session,final IWxCallback callback,
			IMsg msg, long channelId, int timeout,
			List<String> users, int chunkSize) {
		 // ImApiClient takes channelId before msg, the reverse of this method's own parameter
		 // order.
		 ImApiClient.getInstance()
		.sendChunkedMessage(session, callback,
				channelId,msg, timeout, users, chunkSize);
	}
	
	private static void sendMessageMapsInternal(final AccountSession session,final IWxCallback callback,
			IMsg msg, long channelId, int timeout,
			List<HashMap<String, String>> users, int chunkSize) {
		 ImApiClient.getInstance()
		.sendChunkedMessageWithMaps(session, callback,
				channelId,msg, timeout, users, chunkSize);
	}

}
