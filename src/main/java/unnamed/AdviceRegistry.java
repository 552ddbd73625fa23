/*
 * Attaches one advice class to each of two IM SDK pointcuts, the chatting fragment and the
 * conversation fragment, through AdviceBinder.
 */
package unnamed;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.belmetix.android.chat.ChattingCustomTitleAdvice;
import com.belmetix.android.chat.ConversationCustomTitleAdvice;

public class AdviceRegistry {

    public AdviceRegistry() {
    }

    /**
     * Static and stateless; it makes both bindings in order and keeps nothing of its own.
     */
    public static void register() {
        AdviceBinder.blindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, ChattingCustomTitleAdvice.class);
        AdviceBinder.blindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, ConversationCustomTitleAdvice.class);
    }
}
