/*
 * Sends outgoing chat messages through the channel layer and reports results back on the main
 * thread. The P2P and tribe chunk senders wrap the caller's callback in a SendCallback and lazily
 * create one chunk position store. They then pass both to WXMsgSendHandler. SendCallback updates
 * the message's send state and time, records send timings for a few sub types, and posts success,
 * error or throttled progress to the caller through mainHandler. sendAutoReplyRsp reads the
 * message content as JSON and forwards its fields to ImApiClient.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.IImageMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.message.IMessagePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendPresenter implements IMessagePresenter{
	private static final String TAG = MessageSendPresenter.class.getSimpleName();
	/**
	 * Bound to the main looper, so the caller's callback runs on the UI thread whichever thread
	 * the channel reports on.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private ChunkPosition chunkUploader;

	/**
	 * Creates the store only on the first call; later calls reuse it whatever session they pass.
	 */
	private void initChunkUploader(AccountSession accountSession) {
		if(chunkUploader == null){
			Context context = IMChannel.of();
			String userId = accountSession.getBindId();
			PositionStore positionStore = new PositionStore(context, userId);
			chunkUploader = positionStore;
		}
		
	}
	
	/**
	 * Wraps the callback with send type 2 (tribe); unlike the P2P path, the send state is not
	 * changed before sending.
	 */
	@Override
	public void sendTribeChunkMessage(AccountSession accountSession,	long tribeId, YWMessage message, IWxCallback callback) {
		Message imMessage = (Message) message;
		SendCallback sendCallback = new SendCallback(imMessage, 2, callback);

		initChunkUploader(accountSession);
		WXMsgSendHandler.This(accountSession, chunkUploader, sendCallback, imMessage, tribeId, 10);
	}

	/**
	 * Marks the message as sending, then wraps the callback with send type 1 (P2P); the node id is
	 * narrowed to int.
	 */
	@Override
	public void sendP2PChunkMessage(AccountSession accountSession, String receiverUserId, YWMessage message, long reciversNodeId, IWxCallback callback) {
		Message imMessage = (Message) message;
		imMessage.setHasSend(YWMessageType.SendState.sending);
		SendCallback sendCallback = new SendCallback(imMessage, 1, callback);

		initChunkUploader(accountSession);
		WXMsgSendHandler.This(accountSession, chunkUploader, sendCallback, imMessage, receiverUserId, (int)reciversNodeId);
	}
	
	/**
	 * Expects the content to be a JSON object with serviceType, data, fromId and toId; missing
	 * keys become empty strings or null through the opt getters. Invalid JSON is only printed, the
	 * callback argument is not invoked, and results are only logged.
	 */
	@Override
	public void sendAutoReplyRsp(AccountSession accountSession, YWMessage message, long receiverUserId, IWxCallback callback) {
		Message imMessage = (Message) message;
		String content = imMessage.getContent();
		try {
			JSONObject object = new JSONObject(content);
			ImApiClient.getInstance().requestAutoReply(accountSession, new IWxCallback(){

				@Override
				public void onSuccess(Object... result) {
					CrashReporter.d(TAG, "reqAutoReply success");
				}

				@Override
				public void onError(int errCode, String errMsg) {
					CrashReporter.w(TAG, "reqAutoReply error"+errCode+"  info:"+errMsg);
				}

				@Override
				public void onProgress(int progress) {
				}}, object.optString("serviceType"), object.optJSONObject("data"), object.optString("fromId"), object.optString("toId"), (int)receiverUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Bridges the channel's result for one message to the caller: updates the message, records
	 * timing for sub types 8, 0, 1, 2 and 4, and reposts to mainHandler.
	 */
	class SendCallback implements IWxCallback{
		/**
		 * Starts at -100 so the first progress value of -95 or more passes the more-than-4 check.
		 */
		protected int lastProgress = -100;
		private IWxCallback callback;
		private YWMessage message;
		// 1 = P2P chat, 2 = tribe chat
		private long sendType;
		/**
		 * Taken when the callback is created, so the recorded cost covers the whole send, upload
		 * included.
		 */
		private long startTime;
		
		public SendCallback(YWMessage message, int sendType, IWxCallback callback){
			this.message = message;
			this.callback = callback;
			this.sendType = sendType;
			this.startTime = SystemClock.elapsedRealtime();
		}
		@Override
		public void onSuccess(Object... result) {
			if(message instanceof Message){
				Message tmpMgs = (Message)message; 
			    CrashReporter.d("tribe", "recieve atFlag = "+tmpMgs.getAtFlag()+"getDirection = "+tmpMgs.getDirection());
				// Success needs exactly one result; any other shape is handled as a failure with
				// code 0 and empty text.
				if(result != null && result.length == 1){
					tmpMgs.setHasSend(YWMessageType.SendState.sended);
					if(result[0] instanceof ImRspSendimmessage){
						ImRspSendimmessage rsp = (ImRspSendimmessage) result[0];
						// A send time of 0 leaves the message's own time unchanged.
						if(rsp.getSendTime() != 0){
							((Message)message).setTime(rsp.getSendTime());
						}
					}
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback != null){
								callback.onSuccess(message);
							}
						}
					});
					long sendingCostTime = SystemClock.elapsedRealtime()-startTime;
					
					// Only sub types 8, 0, 1, 2 and 4 are tracked; the sub type goes as a string
					// next to "1", and other sub types send nothing.
					if(tmpMgs.getSubType() == 8){
						if(sendType == 1){
							UTWrapper.trackPage("Page_P2PChat", 65106,
									false, "8","1",String.valueOf(sendingCostTime),null);
						}else if(sendType == 2){
							UTWrapper.trackPage("Page_TribeChat", 65107,
									false, "8","1",String.valueOf(sendingCostTime),null);
						}
					}else if(tmpMgs.getSubType() == 0){
						if(sendType == 1){
							UTWrapper.trackPage("Page_P2PChat", 65106,
									false, "0","1",String.valueOf(sendingCostTime),null);
						}else if(sendType == 2){
							UTWrapper.trackPage("Page_TribeChat", 65107,
									false, "0","1",String.valueOf(sendingCostTime),null);
						}
					}else if(tmpMgs.getSubType() == 1){
						if(sendType == 1){
							UTWrapper.trackPage("Page_P2PChat", 65106,
									false, "1","1",String.valueOf(sendingCostTime),null);
						}else if(sendType == 2){
							UTWrapper.trackPage("Page_TribeChat", 65107,
									false, "1","1",String.valueOf(sendingCostTime),null);
						}
					}else if(tmpMgs.getSubType() == 2){
						if(sendType == 1){
							UTWrapper.trackPage("Page_P2PChat", 65106,
									false, "2","1",String.valueOf(sendingCostTime),null);
						}else if(sendType == 2){
							UTWrapper.trackPage("Page_TribeChat", 65107,
									false, "2","1",String.valueOf(sendingCostTime),null);
						}
					}else if(tmpMgs.getSubType() == 4){
						if(sendType == 1){
							UTWrapper.trackPage("Page_P2PChat", 65106,
									false, "4","1",String.valueOf(sendingCostTime),null);
						}else if(sendType == 2){
							UTWrapper.trackPage("Page_TribeChat", 65107,
									false, "4","1",String.valueOf(sendingCostTime),null);
						}
					}
				}else{
					// Returns the message to the initial send state before reporting the failure.
					tmpMgs.setHasSend(YWMessageType.SendState.init);
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback != null){
								callback.onError(0, "");
							}
						}
					});
				}
			}
		}
		@Override
		public void onError(final int errCode, final String errMsg) {
			if(message instanceof Message){
				Message tmpMgs = (Message)message; 
				// Send state goes back to init, then the timing is tracked with "0" in place of
				// the "1" used on success.
				tmpMgs.setHasSend(YWMessageType.SendState.init);
				long sendingCostTime = SystemClock.elapsedRealtime()-startTime;
				if(tmpMgs.getSubType() == 8){
					if(sendType == 1){
						UTWrapper.trackPage("Page_P2PChat", 65106,
								true, "8","0",String.valueOf(sendingCostTime),null);
					}else if(sendType == 2){
						UTWrapper.trackPage("Page_TribeChat", 65107,
								true, "8","0",String.valueOf(sendingCostTime),null);
					}
				}else if(tmpMgs.getSubType() == 0){
					if(sendType == 1){
						UTWrapper.trackPage("Page_P2PChat", 65106,
								true, "0","0",String.valueOf(sendingCostTime),null);
					}else if(sendType == 2){
						UTWrapper.trackPage("Page_TribeChat", 65107,
								true, "0","0",String.valueOf(sendingCostTime),null);
					}
				}else if(tmpMgs.getSubType() == 1){
					if(sendType == 1){
						UTWrapper.trackPage("Page_P2PChat", 65106,
								true, "1","0",String.valueOf(sendingCostTime),null);
					}else if(sendType == 2){
						UTWrapper.trackPage("Page_TribeChat", 65107,
								true, "1","0",String.valueOf(sendingCostTime),null);
					}
				}else if(tmpMgs.getSubType() == 2){
					if(sendType == 1){
						UTWrapper.trackPage("Page_P2PChat", 65106,
								true, "2","0",String.valueOf(sendingCostTime),null);
					}else if(sendType == 2){
						UTWrapper.trackPage("Page_TribeChat", 65107,
								true, "2","0",String.valueOf(sendingCostTime),null);
					}
				}else if(tmpMgs.getSubType() == 4){
					if(sendType == 1){
						UTWrapper.trackPage("Page_P2PChat", 65106,
								true, "4","0",String.valueOf(sendingCostTime),null);
					}else if(sendType == 2){
						UTWrapper.trackPage("Page_TribeChat", 65107,
								true, "4","0",String.valueOf(sendingCostTime),null);
					}
				}
			}
			// Posted even when the message is not a Message, so the caller always hears of the
			// error.
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(callback != null){
						callback.onError(errCode, errMsg);
					}
				}
			});
		}

		@Override
		public void onProgress(final int progress) {
			CrashReporter.d(TAG, "progress"+progress);
			// Only image messages report progress, and only after a rise of at least 5: from 0, a
			// value of 3 is dropped and 5 is forwarded.
			if(message instanceof IImageMessage){
				if(progress - lastProgress > 4){
					lastProgress = progress;
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback != null){
								callback.onProgress(progress);
							}
						}
					});
				}
			}
		}
		
	}
	
	
}
