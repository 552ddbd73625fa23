/*
 * Re-declares getTarget abstract with YWTribe as its return type; getTribe just calls it.
 */
package unnamed;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

/**
 * The target of a tribe conversation: the tribe.
 */
public abstract class TribeConversationTarget extends ConversationTarget {

    @Override
    public abstract YWTribe getTarget();

    public YWTribe getTribe() {
        return getTarget();
    }
}
