/*
 * Conversation type that adds nothing of its own: it passes all constructor arguments to
 * TribeConversationImpl and inherits its behaviour unchanged.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.lib.presenter.conversation.IConversation;

public class ConversationImpl extends TribeConversationImpl {
    public ConversationImpl(LoginAccount account, IConversation.IConversationListListener listener, ConversationModel conversationModel, Context context) {
        super(account, listener, conversationModel, context);
    }
}
