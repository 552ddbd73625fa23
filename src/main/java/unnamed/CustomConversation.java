/*
 * Custom conversation on top of BaseConversation whose id comes straight from its
 * ConversationModel; the constructor also copies that id into conversationKey.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.ICustomConversation;

public class CustomConversation extends BaseConversation implements ICustomConversation {

    protected String conversationKey;

    public CustomConversation(LoginAccount account, IConversation.IConversationListListener listener, ConversationModel conversationModel, Context context) {
        super(account, listener, conversationModel, context);
        conversationKey = conversationModel.getConversationId();
    }

    @Override
    public String getConversationId() {
        return conversationModel.getConversationId();
    }

    /**
     * Returns an empty anonymous subclass, so every target behaviour comes from
     * BaseConversationTarget.
     */
    @Override
    public ConversationTarget createConversationTarget() {
        return new BaseConversationTarget() {};
    }

    /**
     * Input status is not sent for this conversation type; the call does nothing.
     */
    @Override
    public void sendInputStatus(WXType.WXInpuState inputStatus) {

    }
}
