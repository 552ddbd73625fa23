/*
 * Handles the outcome of sending a read confirmation. On success in a tribe conversation, it
 * stores the account's lid: alone when no message list was given, or together with the YWMessage
 * items of a non-empty list. It then posts the caller's onSuccess to the main handler 200 ms
 * later. Failures are only logged, and progress is ignored.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

public class ReadConfirmCallback implements IWxCallback {
	public static final String TAG = ReadConfirmCallback.class.getSimpleName() + "@tribe";
	private Conversation		conversation;
	private LoginAccount		account;
	private IWxCallback			callback;
	private List<IMsg>			messages;

	public ReadConfirmCallback(LoginAccount account, Conversation conversation, IWxCallback callback, List<IMsg> msgList) {
		this.conversation = conversation;
		this.account = account;
		this.callback = callback;
		this.messages = msgList;
	}

	@Override
	public void onSuccess(Object... result) {
		CrashReporter.d(TAG, "发送已读确认成功");
		if(conversation instanceof TribeConversationImpl){
			TribeConversationImpl conversationImpl = (TribeConversationImpl) conversation;
			if(messages == null){
				conversationImpl.setLid(account.getLid());
			}else{
				// An empty list updates nothing, whereas a null list still records the lid.
				if(messages.size()>0){
					List<YWMessage> msgList = new ArrayList<YWMessage>(messages.size());
					for(IMsg msg : messages){
						// Entries that are not YWMessage instances are dropped before the list is
						// handed over.
						if(msg instanceof YWMessage){
							msgList.add((YWMessage) msg);
						}
					}
					conversationImpl.setMessages(msgList, account.getLid());
				}
			}
		}
		
		if (callback != null) {
			MainHandlerProvider.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//延时200ms后回调
					callback.onSuccess();
				}
			}, 200l);
		}
	}

	@Override
	public void onError(int code, String info) {
		// The wrapped callback is not invoked here, so the caller hears nothing on failure.
		CrashReporter.d(TAG, "发送已读确认失败! code:" + code +" info:"+info);
	}

	@Override
	public void onProgress(int progress) {
	}
}
