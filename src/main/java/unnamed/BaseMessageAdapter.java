/*
 * Supplies the shared pieces for binding chat message rows: the context and message list handed in
 * by the caller, dp/px conversion, and helpers that fill a row's views. bindTime reads the message
 * at a list position and toggles the timestamp header. bindMessageLayout picks head images, bubble
 * background, send-state indicators and name labels for a template message, and calls
 * bindAuthorName for messages from others. applyItemStyle colours a TextView and sets or clears
 * its strike-through from a SubItem. Subclasses inflate the rows and call these helpers while
 * binding, so positions passed in must stay within dataMessages.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.List;

public abstract class BaseMessageAdapter {
    protected Context context;
    /**
     * Shared by reference with the caller, so changes made to that list show up in the next bind;
     * bindTime casts its elements to Message.
     */
    protected List<YWMessage> dataMessages;
    protected HeadImageCache headImageCache;

    public BaseMessageAdapter(Context context, List<YWMessage> messages){
        this.context = context;
        this.dataMessages = messages;
        headImageCache = HeadImageCache.getInstance(2);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: at density 2.75, 10
     * dp gives 27.5 + 0.5 = 28 px. Negative inputs truncate toward zero, so they are not rounded
     * the same way.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding: at density 3, 44 px gives 14.67 + 0.5 = 15.17, so
     * 15 dp.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * The template id as a number; 0 when it is missing or not a number.
     */
    protected static int tmpidOf(TemplateMessage message) {
        try {
            // Integer.parseInt also throws NumberFormatException for a null id and for values
            // beyond the int range, so those cases land in the same catch and give 0.
            return Integer.parseInt(message.getTmpid());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows the message's precomputed time text above the row, or hides both label and divider
     * when that text is null or empty; the divider stays hidden in either case. The label's params
     * are rebuilt on each call, so margins chosen for one position do not persist when the view is
     * bound to another.
     */
    protected void bindTime(int position, TextView showTime, View line) {
        // Throws ClassCastException if the list holds a YWMessage that is not a Message.
        Message message = (Message) dataMessages.get(position);
        //获取显示时间数据
        String showTimeTxt = message.getMessageTimeVisable();
        if (TextUtils.isEmpty(showTimeTxt)) {
            showTime.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.GONE);
            showTime.setVisibility(View.VISIBLE);
            showTime.setText(showTimeTxt);

            // Only the first row gets a top margin, from the aliwx_detail_profile_padding_top
            // dimension; later rows use a top margin of 0. Both cases get the same bottom margin.
            if (position == 0) {
                // Built through the ViewGroup.LayoutParams constructor, which copies only width
                // and height, so the margins and the centring rule have to be set again here.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(showTime.getLayoutParams());
                param.topMargin = context.getResources().getDimensionPixelSize(ResourceHelper.getResId("dimen", "aliwx_detail_profile_padding_top"));
                param.bottomMargin = context.getResources().getDimensionPixelSize(ResourceHelper.getResId("dimen", "aliwx_detail_profile_padding_bottom"));
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                showTime.setLayoutParams(param);
            } else {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(showTime.getLayoutParams());
                param.topMargin = 0;
                param.bottomMargin = context.getResources().getDimensionPixelSize(ResourceHelper.getResId("dimen", "aliwx_detail_profile_padding_bottom"));
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                showTime.setLayoutParams(param);
            }
        }
    }

    /**
     * Shows the label only for authors whose id AccountUtils.trimSuffix changes, or whose contact
     * from ContactManager reports isSeller(); the nick is preferred, with the short user id as
     * fallback. For every other author the label's visibility and text are left as they were, so
     * the caller hides it first when needed, as bindMessageLayout does by resetting leftFrom.
     */
    protected void bindAuthorName(TextView nameLabel, YWMessage message) {
        String userId = message.getAuthorUserId();
        boolean isDisplay = false;
        boolean isTaobao = false;
        // A result that differs from the input means trimSuffix removed something from the id; ids
        // it leaves unchanged go on to the contact lookup.
        isTaobao = !TextUtils.equals(AccountUtils.trimSuffix(userId), userId);
        if(!isTaobao){
            ContactManager contactManager = new ContactManager();
            if(contactManager != null){
                IIMContact contact = (IIMContact)contactManager.getContact(userId);
                // With no contact on record, isTaobao stays false and the label is not touched.
                if(contact != null){
                    isTaobao = contact.isSeller();
                }
            }
        }
        isDisplay = isTaobao;
        if (isDisplay) {
            nameLabel.setVisibility(View.VISIBLE);
            String nick = message.getAuthorUserName();
            if (!TextUtils.isEmpty(nick)) {
                nameLabel.setText(nick);
            } else {
                nameLabel.setText(AccountUtils.getShortUserId(userId));
            }
        }
    }

    /**
     * An unparsable colour string is logged and the current colour kept. An attr containing "S"
     * (case-sensitive) adds the strike-through flag to the paint; otherwise that flag is cleared.
     */
    protected void applyItemStyle(SubItem subItem, TextView view){
        // A null SubItem leaves the view as it is; a null or empty colour keeps the current text
        // colour.
        if (subItem != null) {
            String color = subItem.getColor();
            if (!TextUtils.isEmpty(color)) {
                try {
                    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and a set of
                    // colour names, and throws IllegalArgumentException for anything else.
                    int e = Color.parseColor(color);
                    view.setTextColor(e);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }

            String attr = subItem.getAttr();
            // The flag is changed on the TextView's own paint, so it stays with that view until a
            // later call clears it.
            TextPaint paint = view.getPaint();
            if (!TextUtils.isEmpty(attr) && attr.contains("S")) {
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                paint.setFlags(paint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }
    }

    /**
     * Lays out a template message row by whether the login user wrote it and whether its layout is
     * "side" in any letter case. Side rows show the author's head on their side and a nested
     * bubble anchored between both heads; other rows hide both heads and use the plain background.
     * Own messages may show a send-state indicator. authorName goes into leftName for side
     * messages from others and into rightName otherwise; a null authorName hides both.
     */
    public void bindMessageLayout(HeadImageManager headImageManager, BaseViewHolder holder, TemplateMessage message, String currentUserId, String authorName) {
        String layout = message.getLayout();
        boolean isSide = false;
        if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
            isSide = true;
        }

        boolean showAuthorLabel =false;

        // Indicators and the from label are hidden first so a reused row never keeps them from an
        // earlier message; the branches below only switch on what applies.
        holder.sendState.setVisibility(View.GONE);
        holder.sendStateProgress.setVisibility(View.GONE);
        holder.leftFrom.setVisibility(View.GONE);
        if (TextUtils.equals(currentUserId, message.getAuthorId())) {
            if(isSide){
                headImageManager.setHeadView(holder.rightHead, message.getAuthorId(),
                        message.getAuthorAppkey(), true);
                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(ResourceHelper.getResId("id", "head"),
                        message.getAuthorId());
                // INVISIBLE rather than GONE keeps the left head's space, so the bubble stays
                // between the two head slots.
                holder.leftHead.setVisibility(View.INVISIBLE);
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable",
                        "aliwx_comment_r_nested"));

                // The existing params are changed in place, and both anchors are added so the
                // bubble is bounded by a head slot on each side. contentLayout must sit in a
                // RelativeLayout for this cast to hold.
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParam.addRule(RelativeLayout.LEFT_OF, ResourceHelper.getResId("id", "right_head"));
                layoutParam.addRule(RelativeLayout.RIGHT_OF, ResourceHelper.getResId("id", "left_head"));
            } else {
                holder.rightHead.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable",
                        "aliwx_weitao_msg_bg"));
            }

            // init shows the sendState view and sending shows the progress view; any other state
            // leaves both hidden from the reset above.
            if (message.getHasSend() == YWMessageType.SendState.init) {
                holder.sendState.setVisibility(View.VISIBLE);
                showAuthorLabel = false;
            } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendStateProgress.setVisibility(View.VISIBLE);
                showAuthorLabel = false;
            }

        } else {
            if(isSide){
                holder.leftHead.setTag(ResourceHelper.getResId("id", "head"), message.getAuthorId());
                headImageManager.setHeadView(holder.leftHead, message.getAuthorId(), message.getAuthorAppkey(), false);
                holder.leftHead.setVisibility(View.VISIBLE);
                holder.rightHead.setVisibility(View.INVISIBLE);
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable",
                        "aliwx_comment_l_nested"));

                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParam.addRule(RelativeLayout.RIGHT_OF, ResourceHelper.getResId("id", "left_head"));
                layoutParam.addRule(RelativeLayout.LEFT_OF, ResourceHelper.getResId("id", "right_head"));
                // Fills leftFrom only for authors that bindAuthorName accepts; for others it stays
                // hidden from the reset.
                bindAuthorName(holder.leftFrom, message);
                showAuthorLabel = true;
            } else {
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable",
                        "aliwx_weitao_msg_bg"));
                holder.leftHead.setVisibility(View.GONE);
                holder.rightHead.setVisibility(View.GONE);
                holder.leftFrom.setVisibility(View.GONE);
            }
        }

        // showAuthorLabel is true only on the side branch for messages from others, so the name
        // lands on the left there and on the right in every other case.
        if (authorName != null) {
            if(showAuthorLabel){
                holder.leftName.setText(authorName);
                holder.leftName.setVisibility(View.VISIBLE);
                holder.rightName.setVisibility(View.GONE);
            } else {
                holder.rightName.setText(authorName);
                holder.rightName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
            }
        } else{
            holder.rightName.setVisibility(View.GONE);
            holder.leftName.setVisibility(View.GONE);
        }
    }

    /**
     * Plain holder for one row's views; bindMessageLayout reads every field except showTime and
     * line, which bindTime takes as arguments instead.
     */
    public static class BaseViewHolder {
        public TextView showTime;
        public ImageView line;
        public WXNetworkImageView leftHead;
        public WXNetworkImageView rightHead;
        // 消息发送状态(例如开始等待状态为感叹号，消息失败时为叉号）
        public View sendState;
        // 消息发送中状态
        public View sendStateProgress;
        /**
         * Its layout params are cast to RelativeLayout.LayoutParams for side rows.
         */
        public View contentLayout;
        public TextView leftFrom;
        public TextView leftName;
        public TextView rightName;
    }

}
