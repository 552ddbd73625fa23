package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.CloudAutoReplyTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.belmetix.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatTemplateAdapter extends BaseMessageAdapter {
    private ChattingPresenter presenter;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener headClickListener;
    private View.OnClickListener sendStateClickListener;
    /**
     * Handler() binds to the looper of the thread that constructs the adapter and throws if that
     * thread has none; presenter.sendMessage later runs on that thread.
     */
    private Handler handler = new Handler();

    public ChatTemplateAdapter(Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener, View.OnClickListener headClickListener, View.OnClickListener sendStateClickListener, ChattingPresenter presenter) {
        super(context, messages);
        this.presenter = presenter;
        this.longClickListener = longClickListener;
        this.headClickListener = headClickListener;
        this.sendStateClickListener = sendStateClickListener;
    }

    /**
     * Inflates the row layout and looks up its views once, keeping them in the holder so bindView
     * can reach them through getTag. Click listeners are attached only when they were given; the
     * holder has no right name field, so no right name view is looked up.
     */
    public View createView() {
        View convertView = View.inflate(context, ResourceHelper.getResId("layout", "aliwx_template_cloud_auto_reply_item"), null);
        TemplateViewHolder holder = new TemplateViewHolder();
        holder.showTime = (TextView) convertView.findViewById(ResourceHelper.getResId("id", "show_time"));
        holder.line = (ImageView) convertView.findViewById(ResourceHelper.getResId("id", "line"));
        holder.leftHead = (WXNetworkImageView) convertView.findViewById(ResourceHelper.getResId("id", "left_head"));
        holder.rightHead = (WXNetworkImageView) convertView.findViewById(ResourceHelper.getResId("id", "right_head"));
        if (headClickListener != null) {
            holder.leftHead.setOnClickListener(headClickListener);
            holder.rightHead.setOnClickListener(headClickListener);
        }
        holder.sendState = convertView.findViewById(ResourceHelper.getResId("id", "send_state"));
        holder.sendStateProgress = convertView.findViewById(ResourceHelper.getResId("id", "send_state_progress"));
        // Cast to LinearLayout because bindView adds item TextViews to it; bindTemplateLayout also
        // casts its params to RelativeLayout.LayoutParams.
        holder.contentLayout = (LinearLayout) convertView.findViewById(ResourceHelper.getResId("id", "content_layout"));
        if (sendStateClickListener != null) {
            holder.sendState.setOnClickListener(sendStateClickListener);
        }
        holder.leftFrom = (TextView) convertView.findViewById(ResourceHelper.getResId("id", "left_from"));
        holder.leftName = (TextView) convertView.findViewById(ResourceHelper.getResId("id", "left_name"));
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Always returns true. For a position outside the list, only the time label and divider are
     * hidden. Otherwise the items are rebuilt when the template id is 20013 and the payload is a
     * CloudAutoReplyTemplateMsg. Layout, time and from label are bound only when the message is a
     * TemplateMessage and a HeadImageManager is given.
     */
    public boolean bindView(View convertView, int position, HeadImageManager headImageManager) {
        TemplateViewHolder holder = (TemplateViewHolder) convertView.getTag();
        // Hiding these first keeps a reused row from showing another message's time when bindTime
        // is skipped below.
        holder.showTime.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        if (dataMessages != null && position < dataMessages.size()) {
            if (holder != null) {
                BaseTemplateMsg templateMsg = null;
                int tid = 0;
                YWMessage msg = dataMessages.get(position);
                if (msg instanceof TemplateMessage) {
                    TemplateMessage templateMessage = (TemplateMessage) msg;
                    templateMsg = templateMessage.getTemplateMsg();
                    // Non-template messages and unparsable ids keep tid 0, so they skip the item
                    // rebuild.
                    tid = tmpidOf(templateMessage);
                }
                holder.contentLayout.setVisibility(View.VISIBLE);
                // The position is stored under a resource id here. When a long-click listener is
                // attached, it is also stored as the plain tag, so that listener can read it with
                // getTag().
                holder.contentLayout.setTag(ResourceHelper.getResId("id", "pubplat_list_position"), position);
                if (tid == 20013) {
                    if (templateMsg instanceof CloudAutoReplyTemplateMsg) {
                        if (longClickListener != null) {
                            holder.contentLayout.setOnLongClickListener(longClickListener);
                            holder.contentLayout.setTag(position);
                        }
                        holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable", "aliwx_weitao_msg_bg"));
                        ArrayList<SubItem> items = ((CloudAutoReplyTemplateMsg) templateMsg).getItems();
                        // Old children are removed first because the view may be reused, and
                        // without this items from earlier binds would pile up. The padding is set
                        // to 0 here; the plain layout in bindTemplateLayout later adds a top
                        // padding.
                        holder.contentLayout.removeAllViews();
                        holder.contentLayout.setPadding(0, 0, 0, 0);
                        for (int i = 0; i < items.size(); i++) {
                            TextView tv = new TextView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Each item spans the width, with 10 dp side margins and 15 dp below,
                            // converted with the current density.
                            params.leftMargin = dpToPx(context, 10);
                            params.rightMargin = dpToPx(context, 10);
                            params.bottomMargin = dpToPx(context, 15);
                            // The action list is tagged before the click listener exists; the
                            // listener reads the tag at tap time, so the list stored here is what
                            // executeAction receives.
                            setActionTag(tv, collectActions(items.get(i).getAction()));
                            setItemText(items.get(i), tv);
                            holder.contentLayout.addView(tv, params);
                        }
                    }
                }

                // bindTime runs only on this path, after the layout is bound, and casts the list
                // element to Message.
                if (msg instanceof TemplateMessage && headImageManager != null) {
                    String currentUserId = WXAPI.getInstance().getLoginUserId();
                    bindTemplateLayout(headImageManager, holder, (TemplateMessage) msg, currentUserId);

                    bindTime(position, holder.showTime, holder.line);
                    String from = null;
                    if (templateMsg != null) {
                        from = templateMsg.getFrom();
                    }
                    // The template's from text goes into leftFrom; a null or empty value hides it.
                    if (!TextUtils.isEmpty(from)) {
                        holder.leftFrom.setText(from);
                        holder.leftFrom.setVisibility(View.VISIBLE);
                    } else {
                        holder.leftFrom.setVisibility(View.GONE);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Matches the author on getAuthorUserId. For own messages leftName is hidden. Own side rows
     * show the right head with the user id and appkey stored as tags, keep the left head's space,
     * and use the right nested bubble. Own plain rows hide both heads, use the plain background
     * and get a 10 dp top padding. In both own variants the bubble is anchored between the heads,
     * and init or sending shows an indicator. For messages from others, side rows show the left
     * head and leftName; plain rows hide the heads and leftName.
     */
    private void bindTemplateLayout(HeadImageManager headImageManager, TemplateViewHolder holder, TemplateMessage message, String currentUserId) {
        String layout = message.getLayout();
        boolean isSide = false;
        if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
            isSide = true;
        }
        // Reset so a reused row shows no indicator unless the send state below calls for one.
        holder.sendState.setVisibility(View.GONE);
        holder.sendStateProgress.setVisibility(View.GONE);
        if (TextUtils.equals(currentUserId, message.getAuthorUserId())) {
            holder.leftName.setVisibility(View.GONE);
            if (isSide) {
                headImageManager.setHeadView(holder.rightHead, message.getAuthorId(), message.getAuthorAppkey(), true);
                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(ResourceHelper.getResId("id", "head"), message.getAuthorUserId());
                holder.rightHead.setTag(R.id.rl_buttom, message.getAuthorAppkey());
                holder.leftHead.setVisibility(View.INVISIBLE);
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable", "aliwx_comment_r_nested"));
                // Both layouts store the message on sendState, where the send-state click
                // listener can find it.
                if (message.getHasSend() == YWMessageType.SendState.init) {
                    holder.sendState.setVisibility(View.VISIBLE);
                    holder.sendState.setTag(message);
                } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                    holder.sendStateProgress.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rightHead.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable", "aliwx_weitao_msg_bg"));
                holder.contentLayout.setPadding(0, ChatTemplateAdapter.dpToPx(context, 10), 0, 0);
            }
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            layoutParam.addRule(RelativeLayout.RIGHT_OF, ResourceHelper.getResId("id", "left_head"));
            layoutParam.addRule(RelativeLayout.LEFT_OF, ResourceHelper.getResId("id", "right_head"));
            // Runs for both own layouts after the anchors are set; for plain own rows this is the
            // only place the indicator is chosen.
            if (message.getHasSend() == YWMessageType.SendState.init) {
                holder.sendState.setVisibility(View.VISIBLE);
                holder.sendState.setTag(message);
            } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendStateProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSide) {
                // leftName is made visible before bindAuthorName, so it shows for every author in
                // this branch, but its text is set only for authors bindAuthorName accepts.
                holder.leftName.setVisibility(View.VISIBLE);
                holder.leftHead.setTag(ResourceHelper.getResId("id", "head"), message.getAuthorUserId());
                holder.leftHead.setTag(R.id.rl_buttom, message.getAuthorAppkey());
                headImageManager.setHeadView(holder.leftHead, message.getAuthorUserId(), message.getAuthorAppkey(), false);
                holder.leftHead.setVisibility(View.VISIBLE);
                holder.rightHead.setVisibility(View.INVISIBLE);
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable", "aliwx_comment_l_nested"));
                bindAuthorName(holder.leftName, message);
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParam.addRule(RelativeLayout.RIGHT_OF, ResourceHelper.getResId("id", "left_head"));
                layoutParam.addRule(RelativeLayout.LEFT_OF, ResourceHelper.getResId("id", "right_head"));
            } else {
                holder.leftName.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundResource(ResourceHelper.getResId("drawable", "aliwx_weitao_msg_bg"));
                // The plain layout gets a 10 dp top padding, converted with the current density,
                // replacing the zero padding bindView set for id 20013.
                holder.contentLayout.setPadding(0, ChatTemplateAdapter.dpToPx(context, 10), 0, 0);
                holder.rightHead.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置每条子内容的内容、字体大小、样式
     */
    public void setItemText(final SubItem item, final TextView textView) {
        // A null item or view does nothing. The label is parsed for smileys, with icons sized from
        // the aliwx_smily_column_width dimension. An empty result leaves the view's text and
        // visibility unchanged. The size 15 is in sp, the unit setTextSize(float) uses.
        if (item != null && textView != null) {
            int iconEdge = (int) context.getResources().getDimension(ResourceHelper.getResId("dimen", "aliwx_smily_column_width"));
            CharSequence info = SmileyParser.getInstance().parse(context, item.getLabel(), iconEdge, true);
            if (!TextUtils.isEmpty(info)) {

                SpannableStringBuilder ssb = new SpannableStringBuilder(info);
                textView.setTextSize((float) 15);
                // Items with at least one action turn blue and get a tap listener; items without
                // one are set black and get no listener.
                if (item.getAction() != null && item.getAction().length > 0) {
                    textView.setTextColor(Color.parseColor("#0F93FF"));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //只有一个且为跳转链接
                            if (item.getAction().length == 1 && !TextUtils.isEmpty(item.getAction()[0])
                                    && item.getAction()[0].startsWith("wangwang://p2sconversation/package")) {
                                // Only a single action starting with this prefix takes this path.
                                // URI parsing and message creation run on the WXThreadPoolMgr
                                // pool, and only the send is posted back through handler.
                                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                    @Override
                                    public void run() {
                                        Uri uri = Uri.parse(item.getAction()[0]);
                                        if (uri != null) {
                                            JSONObject object = new JSONObject();
                                            String serviceType = null;
                                            String serviceId = null;
                                            // serviceType and toId, matched in any letter case,
                                            // become the message's service type and target id.
                                            // Every other query parameter goes into the JSON
                                            // object with its decoded first value. For
                                            // ?serviceType=a&toId=b&x=1 this gives serviceType a,
                                            // serviceId b and {"x":"1"}.
                                            Set<String> paramKey = getQueryKeys(uri);
                                            if (!paramKey.isEmpty()) {
                                                for (String s : paramKey) {
                                                    if (s.equalsIgnoreCase("serviceType")) {
                                                        serviceType = uri.getQueryParameter(s);
                                                        continue;
                                                    } else if (s.equalsIgnoreCase("toId")) {
                                                        serviceId = uri.getQueryParameter(s);
                                                        continue;
                                                    }
                                                    String value = uri.getQueryParameter(s);
                                                    try {
                                                        object.put(s, value);
                                                    } catch (JSONException e) {
                                                        CrashReporter.error("WxException", e.getMessage(), e);
                                                    }

                                                }

                                            }
                                            // Either id stays null when its parameter is absent
                                            // from the link.
                                            YWMessage msg = MessageFactory.createServiceMessage(serviceType, object, AccountUtils.toLongUserId(WXAPI.getInstance().getLongLoginUserId()), serviceId);
                                            // Copied to a final local so the anonymous Runnable
                                            // can capture it.
                                            final YWMessage message = msg;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    presenter.sendMessage(message);
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                // Reads the list that bindView stored through setActionTag; if no
                                // list is tagged, the tap does nothing.
                                Object object = textView.getTag(ResourceHelper.getResId("id", "template_item_action"));
                                if (object != null && object instanceof List) {
                                    List<String> action = (List<String>) object;
                                    CrashReporter.debug("test", action.toString());
                                    executeAction(action);
                                }
                            }

                        }
                    });
                } else {
                    textView.setTextColor(Color.BLACK);
                }

                textView.setText(ssb);
                textView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Passed to ActionExecutor. Only a result intent is acted on: it is started with the adapter's
     * context, and an ActivityNotFoundException is caught and printed. Success maps and errors are
     * ignored.
     */
    class StartActivityCallback implements IActionCallback {

        private StartActivityCallback() {
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
        }

        @Override
        public void onSuccessResultIntent(int requestCode, Intent intent) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, String explanation) {
        }
    }

    /**
     * A null or empty list does nothing. The request runs asynchronously and carries the JSON
     * built below as its URL.
     */
    private void executeAction(List<String> action) {
        if (action != null && action.size() > 0) {
            ActionRequest request = new ActionRequest();
            request.setAsync(true);
            request.setContext(context);
            request.setUrl(buildActionJson(action));
            // A new callback is created for each request.
            StartActivityCallback callback = new StartActivityCallback();
            ActionExecutor actionExecutor = ActionExecutor.getInstance();
            actionExecutor.execute(request, callback);
        }
    }

    private String buildActionJson(List<String> action) {
        // Wraps the actions in an object with one array, so ["a","b"] becomes
        // {"action":["a","b"]}. If a put throws, whatever JSON was built so far is returned.
        JSONObject json = new JSONObject();
        JSONArray actions = new JSONArray();
        try {
            for (int i = 0; i < action.size(); i++) {
                actions.put(i, action.get(i));
            }
            json.put("action", actions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 获取动作关键字，同概括中的动作关键字
     */
    private List<String> collectActions(String[]... array) {
        // Flattens any number of arrays into one list, skipping null or empty arrays and null or
        // empty strings. {"a","","b"} gives [a, b], and a null argument gives an empty list, so
        // the result is never null.
        List<String> actions = new ArrayList<String>();
        if (array != null) {
            for (String[] s : array) {
                if (s != null && s.length > 0) {
                    for (String string : s) {
                        if (!TextUtils.isEmpty(string)) {
                            actions.add(string);
                        }
                    }
                }
            }
        }
        return actions;
    }

    private void setActionTag(View view, List<String> action) {
        // Stored under the template_item_action id, which the tap handler in setItemText reads
        // back.
        view.setTag(ResourceHelper.getResId("id", "template_item_action"), action);
    }


    private Set<String> getQueryKeys(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            } else {
                LinkedHashSet names = new LinkedHashSet();
                // Each &-separated segment adds the text before its first '=', or the whole
                // segment when it has none. Tracing "a=1&b&a=2": indices 0..3 give a, 4..5 give b,
                // and 6..9 give a again, so the set is [a, b].
                int start = 0;
                do {
                    int next = query.indexOf('&', start);
                    int end = next == -1 ? query.length() : next;
                    int separator = query.indexOf('=', start);
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));
                    start = end + 1;
                } while (start < query.length());

                // The result is a read-only view, so callers cannot add names to it.
                return Collections.unmodifiableSet(names);
            }
        }
    }


    /**
     * Stored as each row's tag by createView and read back in bindView; unlike BaseViewHolder it
     * has no right name field.
     */
    class TemplateViewHolder {
        protected TextView showTime;
        protected ImageView line;
        protected WXNetworkImageView leftHead;
        protected WXNetworkImageView rightHead;
        public View sendState;// 消息发送状态(例如开始等待状态为感叹号，消息失败时为叉号）
        public View sendStateProgress; // 消息发送中状态
        /**
         * A LinearLayout, so bindView can add one TextView per item to it.
         */
        protected LinearLayout contentLayout;
        private TextView leftFrom;
        protected TextView leftName;
    }
}
