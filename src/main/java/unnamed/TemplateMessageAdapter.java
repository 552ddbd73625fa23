/*
 * Renders flex-grid template chat messages as list rows. createView inflates a row and caches its
 * child views in a holder; bindView reads the message at a position and, for a matching template,
 * rebuilds the row's content area. addBox turns the root box into a RelativeLayout or
 * LinearLayout, and addBoxItems walks its children recursively, creating labels, buttons, lines,
 * network images and nested boxes, all sized in grid units times dpUnit. Each clickable view keeps
 * its action strings in a keyed tag; the shared itemClickListener reads them, wraps them in JSON
 * and hands them to ActionExecutor, whose result intent IntentCallback starts.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.EllipsizingTextView;
import com.alibaba.mobileim.fundamental.widget.StyledLine;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.BoxItem;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for template messages. Per-row state lives in TemplateViewHolder. The layout math
 * relies on dpUnit, which the constructor fixes once from the screen width, so rows built later
 * use the width measured when the adapter was created.
 */
public class TemplateMessageAdapter extends BaseMessageAdapter {
    /**
     * Shared by every network image that loadImage binds. It is built on the application-wide
     * request queue and the image memory cache, so all rows draw from one cache.
     */
    private ImageLoader imageLoader;

    private View.OnLongClickListener longClickListener;
    private View.OnClickListener headClickListener;
    private View.OnClickListener statusClickListener;

    /**
     * Screen width in pixels, read once in the constructor from the display metrics.
     */
    private int screenWidth;
    /**
     * The screen width after pxToDp; dpUnit is derived from it.
     */
    private int contentWidth;
    /**
     * Size of one grid unit, in the same units as contentWidth. Every span, location and scaled
     * padding is multiplied by it before dpToPx turns it into pixels.
     */
    private float dpUnit;

    /**
     * Keeps the three optional listeners. createView and addBoxItems attach them only when they
     * are non-null. The constructor also registers action handlers, builds the image loader and
     * computes the grid unit, so the context must already have its resources.
     */
    public TemplateMessageAdapter(Context context, List<YWMessage> list
            , View.OnLongClickListener longClickListener
            , View.OnClickListener headClickListener
            , View.OnClickListener statusClickListener) {
        super(context, list);
        this.longClickListener = longClickListener;
        this.headClickListener = headClickListener;
        this.statusClickListener = statusClickListener;
        // Puts the "p2pconversation" and "h5" handlers into the shared ObjectRegistry. This is
        // skipped whenever IMChannel.acknowledge() returns 2. Each new adapter registers again
        // under the same keys.
        if (IMChannel.acknowledge() != 2) {
            ObjectRegistry.getInstance().put("p2pconversation", new P2PConversationHandler());
            ObjectRegistry.getInstance().put("h5", new H5Handler());
        }

        // The loader combines the application's request queue with the memory cache rooted at
        // IMConstants.rootPath; loadImage later passes it to each WXNetworkImageView.
        RequestQueue requestQueue = RequestQueueHelper.getRequestQueue(ChannelManager.getApplication());
        ImageMemoryCache imageMemoryCache = ImageMemoryCache.getInstance(context, IMConstants.rootPath);
        imageLoader = new ImageLoader(requestQueue, imageMemoryCache);
        imageLoader.This(0);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        contentWidth = pxToDp(this.context, screenWidth);
        // Twelve units span the width less 24. For example, if pxToDp yields 360, dpUnit is (360 −
        // 24) / 12 = 28, so an xSpan of 6 is 168 before dpToPx.
        dpUnit = (contentWidth - 24) / 12f;
    }

    /**
     * Inflates the row layout by resource name and looks up each child view once. The holder is
     * stored as the root view's plain tag, which bindView casts back, so rows passed to bindView
     * must come from this method.
     */
    public View createView() {
        View view = View.inflate(context, ResourceHelper.getIdentifier("layout", "aliwx_template_flex_grid_item"), null);
        TemplateViewHolder viewHolder = new TemplateViewHolder();
        viewHolder.showTime = (TextView) view.findViewById(ResourceHelper.getIdentifier("id", "show_time"));
        viewHolder.line = (ImageView) view.findViewById(ResourceHelper.getIdentifier("id", "line"));
        viewHolder.leftHead = (WXNetworkImageView) view.findViewById(ResourceHelper.getIdentifier("id", "left_head"));
        viewHolder.rightHead = (WXNetworkImageView) view.findViewById(ResourceHelper.getIdentifier("id", "right_head"));
        // Head and send-state listeners do not depend on the row's message, so they are attached
        // once here rather than on each bind.
        if (headClickListener != null) {
            viewHolder.leftHead.setOnClickListener(headClickListener);
            viewHolder.rightHead.setOnClickListener(headClickListener);
        }

        viewHolder.contentLayout = (RelativeLayout) view.findViewById(ResourceHelper.getIdentifier("id", "content_layout"));

        viewHolder.sendState = view.findViewById(ResourceHelper.getIdentifier("id", "send_state"));
        viewHolder.sendStateProgress = view.findViewById(ResourceHelper.getIdentifier("id", "send_state_progress"));
        if (statusClickListener != null)
            viewHolder.sendState.setOnClickListener(statusClickListener);
        viewHolder.leftFrom = (TextView) view.findViewById(ResourceHelper.getIdentifier("id", "left_from"));
        viewHolder.leftName = (TextView) view.findViewById(ResourceHelper.getIdentifier("id", "left_name"));
        // bindView depends on this tag; a view without it fails the cast there.
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Fills a recycled row for a position. Only messages whose tmpidOf value is 20014 and whose
     * template is a FlexGridTemplateMsg get their content rebuilt from the box tree. Every
     * TemplateMessage, when a head manager is given, also gets the head and send-state layout, the
     * time and the sender label. Always returns true.
     */
    public boolean bindView(View view, int position, HeadImageManager headImageManager) {
        TemplateViewHolder viewHolder = (TemplateViewHolder) view.getTag();
        // Time and divider are hidden first; bindTime below shows them again only when it decides
        // to, so a recycled row does not keep an earlier row's time.
        viewHolder.showTime.setVisibility(View.GONE);
        viewHolder.line.setVisibility(View.GONE);
        // A position past the end of the list, or a null list, leaves the row with only the hidden
        // time and line.
        if (dataMessages != null && position < dataMessages.size()) {
            YWMessage tmpMsg = dataMessages.get(position);
            BaseTemplateMsg templateMessage = null;
            int tmpid = 0;
            if (tmpMsg instanceof TemplateMessage) {
                templateMessage = ((TemplateMessage) tmpMsg).getTemplateMsg();
                // A message that is not a TemplateMessage keeps tmpid 0 and a null template, so it
                // skips both the grid rendering and the head layout below.
                tmpid = tmpidOf((TemplateMessage) tmpMsg);
            }
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            // Stores the position under a keyed tag, which does not clash with the plain tag that
            // may be set below for long clicks.
            viewHolder.contentLayout.setTag(ResourceHelper.getIdentifier("id", "pubplat_list_position"), position);
            if (tmpid == 20014) {
                if (templateMessage instanceof FlexGridTemplateMsg) {
                    FlexGridTemplateMsg flexGridTemplateMsg = (FlexGridTemplateMsg) templateMessage;
                    viewHolder.contentLayout.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "aliwx_weitao_msg_bg"));
                    // Adds a one-unit bottom padding, converted by dpToPx, under the grid content.
                    viewHolder.contentLayout.setPadding(0, 0, 0, dpToPx(context, 1));
                    viewHolder.contentLayout.setVisibility(View.VISIBLE);
                    if (longClickListener != null) {
                        viewHolder.contentLayout.setOnLongClickListener(longClickListener);
                        // The long-click listener reads the position from this plain tag. Every
                        // view built in addBox and addBoxItems gets the same tag, so a long click
                        // anywhere in the message reports this row's position.
                        viewHolder.contentLayout.setTag(position);
                    }
                    // Recycled rows still hold the views of their last message; without clearing
                    // them the new boxes would be drawn over the old ones.
                    viewHolder.contentLayout.removeAllViews();
                    // A missing number, an unknown colour string or a missing field anywhere in
                    // the tree throws. The exception is swallowed here, so the row keeps whatever
                    // children were added before the failure.
                    try {
                        addBox(viewHolder.contentLayout, flexGridTemplateMsg.getView(), position);
                    } catch (Exception e) {
                    }
                }
            }

            // Head layout, time and sender label need the head manager; when it is null only the
            // grid content is bound.
            if (tmpMsg instanceof TemplateMessage && headImageManager != null) {
                final String userId = WXAPI.getInstance().getLoginUserId();
                updateLayout(headImageManager, viewHolder, (TemplateMessage) tmpMsg, userId);
                bindTime(position, viewHolder.showTime, viewHolder.line);
                // The template's "from" value is shown in leftFrom when non-empty, and hidden
                // otherwise. This includes non-grid templates and the case where getTemplateMsg
                // returns null.
                String name = templateMessage != null ? templateMessage.getFrom() : null;
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.leftFrom.setText(name);
                    viewHolder.leftFrom.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.leftFrom.setVisibility(View.GONE);
                }

            }
        }

        // The result does not depend on what was bound; callers get true even for an out-of-range
        // position.
        return true;
    }


    /**
     * Caches the row's views so bindView avoids repeated findViewById calls. Its fields are filled
     * in createView, and the private constructor is still reachable from the enclosing adapter.
     */
    class TemplateViewHolder {
        protected TextView showTime;
        protected ImageView line;
        protected WXNetworkImageView leftHead;
        protected WXNetworkImageView rightHead;

        protected RelativeLayout contentLayout;

        public View sendState;
        public View sendStateProgress;
        protected TextView leftName;
        private TextView leftFrom;

        private TemplateViewHolder() {
        }
    }

    /**
     * Builds the top-level box of a grid message and adds it to root, which is the row's
     * RelativeLayout. Location becomes the left and top margin in grid units, and span becomes the
     * size. A type other than "fix" or "flex" (any case) adds nothing. Children are built before
     * the container is attached.
     */
    private void addBox(ViewGroup root, Box box, int position) {
        // "fix" places children by absolute margins inside a RelativeLayout.
        if (box.getType().equalsIgnoreCase("fix")) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // These go through parsePadding, so they are 0 here and the span and location terms
            // below carry the whole size.
            float paddingTop = parsePadding(box.getPaddingTop());
            float paddingLeft = parsePadding(box.getPaddingLeft());
            float paddingBottom = parsePadding(box.getPaddingDown());
            float paddingRight = parsePadding(box.getPaddingRight());

            // Both spans must be numeric here; unlike the flex branch, "FIT" is not accepted. With
            // dpUnit 28, spans "6" and "2" give 168 by 56 before conversion.
            float width = Float.parseFloat(box.getxSpan()) * dpUnit - paddingRight - paddingLeft;
            float height = Float.parseFloat(box.getySpan()) * dpUnit - paddingBottom - paddingTop;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(context, width), dpToPx(context, height));
            // Top and left margins place the box at its grid location, for example yLocation "1"
            // with dpUnit 28 gives a top margin of dpToPx(28).
            layoutParams.topMargin = dpToPx(context, (paddingTop + Float.parseFloat(box.getyLocation()) * dpUnit));
            layoutParams.leftMargin = dpToPx(context, (paddingLeft + Float.parseFloat(box.getxLocation()) * dpUnit));
            // A non-empty colour gets a rectangle with 4-unit rounded corners. Color.parseColor
            // throws on an unknown colour string, and bindView catches it.
            if (!TextUtils.isEmpty(box.getBgColor())) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(dpToPx(context, 4));
                gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.parseColor(box.getBgColor()));
                relativeLayout.setBackgroundDrawable(gradientDrawable);
            }

            // Only the box's own actions count at the top level, since there is no parent box. An
            // empty list leaves the container without a click listener, so clicks fall through to
            // the parent.
            List<String> actions = collectActions(box.getAction());
            if (actions != null && actions.size() > 0) {
                setActions(relativeLayout, actions);
                relativeLayout.setOnClickListener(itemClickListener);
            }
            // Long clicks on any box carry the row position so the row-level handler can find the
            // message.
            if (longClickListener != null) {
                relativeLayout.setOnLongClickListener(longClickListener);
                relativeLayout.setTag(position);
            }
            // The -4 values match none of the justify or align sentinels, so fixed children get
            // neither spacers nor stretch handling. The box's actions are passed down and appended
            // to each child's own.
            if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                addBoxItems(relativeLayout, box.getChildrenItem(), -4, -4, -4, "fix", box.getAction(), position);
            }
            root.addView(relativeLayout, layoutParams);
        } else if (box.getType().equalsIgnoreCase("flex")) {
            LinearLayout linearLayout = new LinearLayout(context);
            float paddingTop = parsePadding(box.getPaddingTop());
            float paddingLeft = parsePadding(box.getPaddingLeft());
            float paddingBottom = parsePadding(box.getPaddingDown());
            float paddingRight = parsePadding(box.getPaddingRight());
            // An empty or unknown direction leaves the LinearLayout's default horizontal
            // orientation. This orientation then decides which axis the justify and align codes
            // refer to.
            if (!TextUtils.isEmpty(box.getFlexDirection()) && box.getFlexDirection().equalsIgnoreCase("row")) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else if (!TextUtils.isEmpty(box.getFlexDirection()) && box.getFlexDirection().equalsIgnoreCase("column")) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            }
            //宽度
            int width;
            int height;
            // "FIT" on one axis makes that side wrap its content while the other side is still
            // computed from its span. When xSpan is FIT, ySpan must be numeric. If both are FIT,
            // the first branch parses "FIT" and throws.
            if (box.getxSpan().equalsIgnoreCase("FIT")) {
                width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                height = dpToPx(context, Float.parseFloat(box.getySpan()) * dpUnit - paddingBottom - paddingTop);
            } else if (box.getySpan().equalsIgnoreCase("FIT")) {
                height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                width = dpToPx(context, Float.parseFloat(box.getxSpan()) * dpUnit - paddingRight - paddingLeft);
            } else {
                width = dpToPx(context, Float.parseFloat(box.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                height = dpToPx(context, Float.parseFloat(box.getySpan()) * dpUnit - paddingBottom - paddingTop);
            }
            // RelativeLayout parameters are used because the parent is the row's RelativeLayout
            // content area.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.topMargin = dpToPx(context, (Float.parseFloat(box.getyLocation()) * dpUnit + paddingTop));
            layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(box.getxLocation()) * dpUnit + paddingLeft));
            List<String> actions = collectActions(box.getAction());
            if (actions != null && actions.size() > 0) {
                setActions(linearLayout, actions);
                linearLayout.setOnClickListener(itemClickListener);
            }
            linearLayout.setOnClickListener(itemClickListener);
            if (longClickListener != null) {
                linearLayout.setOnLongClickListener(longClickListener);
                linearLayout.setTag(position);
            }
            // Both codes are read against the orientation just set, so the same "fs" means LEFT
            // for justify in a row but TOP in a column.
            int justify = parseJustify(box.getJustifyContent(), linearLayout.getOrientation());
            int align = parseAlign(box.getAlignItems(), linearLayout.getOrientation());
            // Space-around (-2) and space-between (-1) are done with spacer views in addBoxItems,
            // not gravity, so only the cross-axis align is applied then. Stretch (-3) has no
            // gravity form and is left out. For a row with "ct" on both, the gravity is
            // CENTER_HORIZONTAL | CENTER_VERTICAL.
            if (justify != -2 && justify != -1) {
                if (align != -3) {
                    linearLayout.setGravity(justify | align);
                } else {
                    linearLayout.setGravity(justify);
                }
            } else {
                if (align != -3) {
                    linearLayout.setGravity(align);
                }
            }
            if (!TextUtils.isEmpty(box.getBgColor())) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(dpToPx(context, 4));
                gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.parseColor(box.getBgColor()));
                linearLayout.setBackgroundDrawable(gradientDrawable);
            }
            // The parsed justify and align, together with the orientation, go to the children so
            // that addBoxItems can insert spacers and stretch FIT children.
            if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                addBoxItems(linearLayout, box.getChildrenItem(), justify, align, linearLayout.getOrientation(), "flex", box.getAction(), position);
            }
            root.addView(linearLayout, layoutParams);
        }
    }

    /**
     * Turns a main-axis justify code into a Gravity value for the given orientation. "sa" gives -2
     * and "sb" gives -1 for any orientation; these are sentinels, not gravities. An empty, null or
     * unknown code, or an orientation other than the two LinearLayout constants, yields 0.
     */
    private int parseJustify(String justify, int orientation) {
        int _justify = 0;
        if (!TextUtils.isEmpty(justify)) {
            if (justify.equalsIgnoreCase("fs")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    _justify = Gravity.LEFT;
                } else if (orientation == LinearLayout.VERTICAL) {
                    _justify = Gravity.TOP;
                }
            } else if (justify.equalsIgnoreCase("fe")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    _justify = Gravity.RIGHT;
                } else if (orientation == LinearLayout.VERTICAL) {
                    _justify = Gravity.BOTTOM;
                }
            } else if (justify.equalsIgnoreCase("ct")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    _justify = Gravity.CENTER_HORIZONTAL;
                } else if (orientation == LinearLayout.VERTICAL) {
                    _justify = Gravity.CENTER_VERTICAL;
                }
            } else if (justify.equalsIgnoreCase("sa")) {
                _justify = -2;
            } else if (justify.equalsIgnoreCase("sb")) {
                _justify = -1;
            }
        }
        return _justify;
    }

    /**
     * Cross-axis counterpart of parseJustify, so "fs" gives TOP in a row and LEFT in a column.
     * "st" gives the sentinel -3, which callers handle with MATCH_PARENT instead of gravity. An
     * empty or unknown code gives 0.
     */
    private int parseAlign(String align, int orientation) {
        int _align = 0;
        if (!TextUtils.isEmpty(align)) {
            if (align.equalsIgnoreCase("fs")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    _align = Gravity.TOP;
                } else if (orientation == LinearLayout.VERTICAL) {
                    _align = Gravity.LEFT;
                }
            } else if (align.equalsIgnoreCase("fe")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    _align = Gravity.BOTTOM;
                } else if (orientation == LinearLayout.VERTICAL) {
                    _align = Gravity.RIGHT;
                }
            } else if (align.equalsIgnoreCase("ct")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    _align = Gravity.CENTER_VERTICAL;
                } else if (orientation == LinearLayout.VERTICAL) {
                    _align = Gravity.CENTER_HORIZONTAL;
                }
            } else if (align.equalsIgnoreCase("st")) {
                _align = -3;
            }
        }
        return _align;
    }

    /**
     * Used for the top-level boxes and for label, button and line children. It returns parseLength
     * with the padding flag set.
     */
    private float parsePadding(String lengthString) {
        return parseLength(lengthString, true);
    }

    // Paddings always come out as 0; other lengths are scaled by dpUnit
    private float parseLength(String lengthString, boolean isPadding) {
        float length = 0;
        if (!TextUtils.isEmpty(lengthString)) {
            // A trailing "em" is cut off before parsing, so "1.5em" is read as 1.5. A bare number
            // is parsed as it is, and any other text throws NumberFormatException. An empty or
            // null string stays 0, which for a non-padding call gives 0 × dpUnit = 0.
            int pos = lengthString.lastIndexOf("em");
            if (pos != -1) {
                lengthString = lengthString.substring(0, pos);
                length = Float.parseFloat(lengthString);
            } else {
                length = Float.parseFloat(lengthString);
            }
        }
        if (!isPadding) {
            return length * dpUnit;
        }
        return 0;
    }

    /**
     * Adds one view per child box to root, dispatching on the child's type: "lbl", "btn", "line",
     * "img", "fix" or "flex". Other types add nothing but may still get spacers. rootType says
     * whether root is a LinearLayout ("flex") or a RelativeLayout ("fix") and chooses the
     * LayoutParams class. justify, align and orientation are the parent's parsed values, and
     * rootActions are the parent's actions, appended to each child's own. Nested boxes recurse
     * with their own values.
     */
    private void addBoxItems(ViewGroup root, ArrayList<Box> boxes, int justify, int align, int orientation, String rootType, String[] rootActions, int position) {
        for (int i = 0; i < boxes.size(); i++) {
            // For space-around, a weight-1 spacer goes before every child. Together with the
            // spacer after each child, the gaps between children get twice the weight of the gaps
            // at the edges.
            if (justify == -2 && rootType.equalsIgnoreCase("flex")) {
                View view = new View(context);
                if (orientation == LinearLayout.HORIZONTAL) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    root.addView(view, params);
                } else if (orientation == LinearLayout.VERTICAL) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    params.weight = 1;
                    root.addView(view, params);
                }

            }
            // Text label: an EllipsizingTextView sized from its spans, styled by colour, size and
            // decoration, and cut to the lines that fit its height.
            if (boxes.get(i).getType().equalsIgnoreCase("lbl")) {
                BoxItem boxItem = (BoxItem) boxes.get(i);
                int width;
                int height;
                float paddingTop = parsePadding(boxItem.getPaddingTop());
                float paddingLeft = parsePadding(boxItem.getPaddingLeft());
                float paddingBottom = parsePadding(boxItem.getPaddingDown());
                float paddingRight = parsePadding(boxItem.getPaddingRight());
                // Same FIT rule as the containers: the FIT side wraps and the other side must be
                // numeric. Padding is 0 here because it comes from parsePadding.
                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                    width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    height = dpToPx(context, Float.parseFloat(boxItem.getySpan()) * dpUnit - paddingBottom - paddingTop);
                } else if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                    height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    width = dpToPx(context, Float.parseFloat(boxItem.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                } else {
                    width = dpToPx(context, Float.parseFloat(boxItem.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                    height = dpToPx(context, Float.parseFloat(boxItem.getySpan()) * dpUnit - paddingBottom - paddingTop);
                }
                EllipsizingTextView textView = new EllipsizingTextView(context);
                if (!TextUtils.isEmpty(boxItem.getColor())) {
                    textView.setTextColor(Color.parseColor(boxItem.getColor()));
                }
                // parseTextSize maps size codes to numbers, and setTextSize(float) reads them as
                // scaled pixels; an unknown code falls back to 14.
                if (!TextUtils.isEmpty(boxItem.getTextSize())) {
                    float textSize = parseTextSize(boxItem.getTextSize());
                    textView.setTextSize(textSize);
                }
                if (width > 0 && height > 0) {
                    int maxLine = (int) Math.round((double) width / lineHeight(textView.getTextSize()));
                    textView.setMaxLines(maxLine);
                }

                String text = boxItem.getContent();
                // The decoration is checked with contains, so a value such as "ul bold" sets both
                // underline and fake bold on the view's paint.
                if (!TextUtils.isEmpty(boxItem.getTextDecoration()) && boxItem.getTextDecoration().contains("ul")) {
                    TextPaint textPaint = textView.getPaint();
                    textPaint.setFlags(textPaint.getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
                }
                if (!TextUtils.isEmpty(boxItem.getTextDecoration()) && boxItem.getTextDecoration().contains("lt")) {
                    TextPaint textPaint = textView.getPaint();
                    textPaint.setFlags(textPaint.getFlags() | TextPaint.STRIKE_THRU_TEXT_FLAG);
                }
                if (!TextUtils.isEmpty(boxItem.getTextDecoration()) && boxItem.getTextDecoration().contains("bold")) {
                    TextPaint textPaint = textView.getPaint();
                    textPaint.setFakeBoldText(true);
                }

                textView.setText(text);

                // Limits the lines to those that fit the height, with at least one, and ends cut
                // text with an ellipsis. For example, a height of 100 px and a lineHeight of 30
                // give floor(3.33) = 3 lines. Wrap-content sizes are negative and skip this.
                if (width > 0 && height > 0) {
                    textView.setMaxLines(Math.max(1, (int) Math.floor((double) height / lineHeight(textView.getTextSize()))));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }

                // The child's own actions come first and the parent box's are appended, so a click
                // on the label runs both in that order.
                List<String> actions = collectActions(boxItem.getAction(), rootActions);
                if (actions != null && actions.size() > 0) {
                    setActions(textView, actions);
                    textView.setOnClickListener(itemClickListener);
                }
                if (longClickListener != null) {
                    textView.setOnLongClickListener(longClickListener);
                    textView.setTag(position);
                }
                // In a flex parent, the location works as a margin before the child, so it adds
                // space after the previous sibling rather than giving an absolute place.
                if (rootType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    // The child's own align sets its layout gravity on the cross axis and takes
                    // precedence over the parent's align, which is only used in the else branch.
                    if (!TextUtils.isEmpty(boxItem.getAlign())) {
                        if (boxItem.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        // With no own align, a parent align of stretch (-3) stretches FIT children
                        // the same way. Other parent aligns are already set as container gravity
                        // in addBox or in the nested flex branch.
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {//横向的时候，看y高度
                                if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }

                            } else if (orientation == LinearLayout.VERTICAL) { //纵向的时候，x宽度
                                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }

                        }
                    }
                    root.addView(textView, layoutParams);
                } else if (rootType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    root.addView(textView, layoutParams);
                }
            } else if (boxes.get(i).getType().equalsIgnoreCase("btn")) {
                BoxItem boxItem = (BoxItem) boxes.get(i);
                float paddingTop = parsePadding(boxItem.getPaddingTop());
                float paddingLeft = parsePadding(boxItem.getPaddingLeft());
                float paddingBottom = parsePadding(boxItem.getPaddingDown());
                float paddingRight = parsePadding(boxItem.getPaddingRight());
                int width;
                int height;
                // The defaults are written back into the BoxItem, so the model keeps location "0"
                // and a 2 by 1 span for later binds. For example, with dpUnit 28 the default
                // button is 56 by 28 before conversion. A span of "0" counts as missing too.
                if (TextUtils.isEmpty(boxItem.getxLocation())) {
                    boxItem.setxLocation("0");
                }

                if (TextUtils.isEmpty(boxItem.getyLocation())) {
                    boxItem.setyLocation("0");
                }

                if (TextUtils.isEmpty(boxItem.getxSpan()) || boxItem.getxSpan().equalsIgnoreCase("0")) {
                    boxItem.setxSpan("2");
                }
                if (TextUtils.isEmpty(boxItem.getySpan()) || boxItem.getySpan().equalsIgnoreCase("0")) {
                    boxItem.setySpan("1");
                }

                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                    width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    height = dpToPx(context, Float.parseFloat(boxItem.getySpan()) * dpUnit - paddingBottom - paddingTop);
                } else if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                    height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    width = dpToPx(context, Float.parseFloat(boxItem.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                } else {
                    width = dpToPx(context, Float.parseFloat(boxItem.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                    height = dpToPx(context, Float.parseFloat(boxItem.getySpan()) * dpUnit - paddingBottom - paddingTop);
                }

                Button btn = new Button(context);
                // "bb", "bg" and "bn" pick a blue, grey or transparent background, each with white
                // text. Any other code keeps the platform button look.
                if (!TextUtils.isEmpty(boxItem.getButtonStyle())) {
                    if (boxItem.getButtonStyle().equalsIgnoreCase("bb")) {
                        btn.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "aliwx_common_blue_btn_bg"));
                        btn.setTextColor(Color.WHITE);
                    } else if (boxItem.getButtonStyle().equalsIgnoreCase("bg")) {
                        btn.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "aliwx_common_grey_btn_bg"));
                        btn.setTextColor(Color.WHITE);
                    } else if (boxItem.getButtonStyle().equalsIgnoreCase("bn")) {
                        btn.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "aliwx_transparent_button_bg_n"));
                        btn.setTextColor(Color.WHITE);
                    }

                }
                if (boxItem.getContent() != null) {
                    btn.setText(boxItem.getContent());
                }

                // Buttons always get an explicit size, 14 when none is given, matching
                // parseTextSize's default.
                if (!TextUtils.isEmpty(boxItem.getTextSize())) {
                    float textSize = parseTextSize(boxItem.getTextSize());
                    btn.setTextSize(textSize);
                } else {
                    btn.setTextSize(14);
                }
                List<String> actions = collectActions(boxItem.getAction(), rootActions);
                if (actions != null && actions.size() > 0) {
                    setActions(btn, actions);
                    btn.setOnClickListener(itemClickListener);
                }
                if (longClickListener != null) {
                    btn.setOnLongClickListener(longClickListener);
                    btn.setTag(position);
                }

                if (rootType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(boxItem.getAlign())) {
                        if (boxItem.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {//横向的时候，看y高度
                                if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }

                            } else if (orientation == LinearLayout.VERTICAL) { //纵向的时候，x宽度
                                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }

                        }
                    }
                    root.addView(btn, layoutParams);
                } else if (rootType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    root.addView(btn, layoutParams);
                }
            } else if (boxes.get(i).getType().equalsIgnoreCase("line")) {
                BoxItem boxItem = (BoxItem) boxes.get(i);
                int width = 0;
                int height = 0;
                float paddingTop = parsePadding(boxItem.getPaddingTop());
                float paddingLeft = parsePadding(boxItem.getPaddingLeft());
                float paddingBottom = parsePadding(boxItem.getPaddingDown());
                float paddingRight = parsePadding(boxItem.getPaddingRight());
                StyledLine line = new StyledLine(context);
                // The deltas are in grid units. Only an exactly vertical or exactly horizontal
                // line gets a size. A diagonal keeps width and height 0 and adds an invisible
                // view.
                float dyHeight = (Float.parseFloat(boxItem.getyLocationEnd()) - Float.parseFloat(boxItem.getyLocation()));
                float dxWidth = (Float.parseFloat(boxItem.getxLocationEnd()) - Float.parseFloat(boxItem.getxLocation()));
                // Vertical line: a fixed thickness of 2 raw pixels, not passed through dpToPx. The
                // length is clamped at 0, so an end above the start gives an empty view instead of
                // a negative size.
                if (dxWidth == 0) {
                    width = 2;
                    height = Math.max(0, dpToPx(context, dyHeight * dpUnit - paddingTop - paddingBottom));
                    line.setOrientation(1);
                } else if (dyHeight == 0) {
                    height = 2;
                    width = Math.max(0, dpToPx(context, dxWidth * dpUnit - paddingLeft - paddingRight));
                    line.setOrientation(2);
                }
                if (!TextUtils.isEmpty(boxItem.getColor())) {
                    line.setColor(Color.parseColor(boxItem.getColor()));
                }
                // "stock" and "dot" choose the two StyledLine styles. "dot" also replaces any
                // colour set just above with a fixed grey.
                if (!TextUtils.isEmpty(boxItem.getLineSyle())) {
                    if (boxItem.getLineSyle().equalsIgnoreCase("stock")) {
                        line.setStyle(4);
                    } else if (boxItem.getLineSyle().equalsIgnoreCase("dot")) {
                        line.setStyle(3);
                        line.setColor(Color.parseColor("#999999"));
                    }

                }
                if (rootType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    root.addView(line, layoutParams);
                } else if (rootType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    root.addView(line, layoutParams);
                }
            } else if (boxes.get(i).getType().equalsIgnoreCase("img")) {
                BoxItem boxItem = (BoxItem) boxes.get(i);
                int width;
                int height;
                // Unlike labels, buttons and lines, image paddings come from parseLength with the
                // padding flag off, so "0.5em" with dpUnit 28 becomes 14. That is subtracted from
                // the span and added to the margins.
                float paddingTop = parseLength(boxItem.getPaddingTop(), false);
                float paddingLeft = parseLength(boxItem.getPaddingLeft(), false);
                float paddingBottom = parseLength(boxItem.getPaddingDown(), false);
                float paddingRight = parseLength(boxItem.getPaddingRight(), false);
                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    height = dpToPx(context, Float.parseFloat(boxItem.getySpan()) * dpUnit - paddingBottom - paddingTop);
                } else if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                    height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    width = dpToPx(context, Float.parseFloat(boxItem.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                } else {
                    width = dpToPx(context, Float.parseFloat(boxItem.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                    height = dpToPx(context, Float.parseFloat(boxItem.getySpan()) * dpUnit - paddingBottom - paddingTop);
                }
                WXNetworkImageView imageView = new WXNetworkImageView(context);
                if (!TextUtils.isEmpty(boxItem.getBgColor())) {
                    imageView.setBackgroundColor(Color.parseColor(boxItem.getBgColor()));
                }
                // "fill" stretches the image to the view, "al" crops it to fill, "at" fits it
                // inside, and "ct" centers it unscaled. Other values keep the view's default scale
                // type.
                if (!TextUtils.isEmpty(boxItem.getImageRender())) {
                    if (boxItem.getImageRender().equalsIgnoreCase("fill")) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else if (boxItem.getImageRender().equalsIgnoreCase("al")) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (boxItem.getImageRender().equalsIgnoreCase("at")) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    } else if (boxItem.getImageRender().equalsIgnoreCase("ct")) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                    }
                }
                List<String> actions = collectActions(boxItem.getAction(), rootActions);
                if (actions != null && actions.size() > 0) {
                    setActions(imageView, actions);
                    imageView.setOnClickListener(itemClickListener);
                }
                if (longClickListener != null) {
                    imageView.setOnLongClickListener(longClickListener);
                    imageView.setTag(position);
                }
                if (rootType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(boxItem.getAlign())) {
                        if (boxItem.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (boxItem.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {//横向的时候，看y高度
                                if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }

                            } else if (orientation == LinearLayout.VERTICAL) { //纵向的时候，x宽度
                                if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }

                        }
                    }
                    root.addView(imageView, layoutParams);
                    // The URL is set only after the view has its layout parameters. An empty
                    // content leaves the view without an image request.
                    if (!TextUtils.isEmpty(boxItem.getContent())) {
                        loadImage(imageView, boxItem.getContent());
                    }
                } else if (rootType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(boxItem.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(boxItem.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    root.addView(imageView, layoutParams);
                    if (!TextUtils.isEmpty(boxItem.getContent())) {
                        loadImage(imageView, boxItem.getContent());
                    }
                }

            } else if (boxes.get(i).getType().equalsIgnoreCase("fix")) {
                Box box = boxes.get(i);
                int width;
                int height;
                float paddingTop = parseLength(box.getPaddingTop(), false);
                float paddingLeft = parseLength(box.getPaddingLeft(), false);
                float paddingBottom = parseLength(box.getPaddingDown(), false);
                float paddingRight = parseLength(box.getPaddingRight(), false);
                if (box.getxSpan().equalsIgnoreCase("FIT")) {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    height = dpToPx(context, Float.parseFloat(box.getySpan()) * dpUnit - paddingBottom - paddingTop);
                } else if (box.getySpan().equalsIgnoreCase("FIT")) {
                    height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    width = dpToPx(context, Float.parseFloat(box.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                } else {
                    width = dpToPx(context, Float.parseFloat(box.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                    height = dpToPx(context, Float.parseFloat(box.getySpan()) * dpUnit - paddingBottom - paddingTop);
                }
                RelativeLayout relativeLayout = new RelativeLayout(context);
                if (!TextUtils.isEmpty(box.getBgColor())) {
                    // A nested box gets a flat background colour, without the rounded drawable
                    // used for top-level boxes.
                    relativeLayout.setBackgroundColor(Color.parseColor(box.getBgColor()));
                }
                List<String> actions = collectActions(box.getAction(), rootActions);
                if (actions != null && actions.size() > 0) {
                    setActions(relativeLayout, actions);
                    relativeLayout.setOnClickListener(itemClickListener);
                }
                if (longClickListener != null) {
                    relativeLayout.setOnLongClickListener(longClickListener);
                    relativeLayout.setTag(position);
                }
                if (rootType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(box.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(box.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(box.getAlign())) {
                        if (box.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (box.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (box.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (box.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (box.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (box.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {//横向的时候，看y高度
                                if (box.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }

                            } else if (orientation == LinearLayout.VERTICAL) { //纵向的时候，x宽度
                                if (box.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }

                        }
                    }
                    // Children of the nested fixed box get the -4 sentinels, like the top-level
                    // fixed box, and this box's actions to append.
                    if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                        addBoxItems(relativeLayout, box.getChildrenItem(), -4, -4, -4, "fix", box.getAction(), position);
                    }
                    root.addView(relativeLayout, layoutParams);
                } else if (rootType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(box.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(box.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    // The same parameters are passed to addView below, so setting them here first
                    // does not change the final layout.
                    relativeLayout.setLayoutParams(layoutParams);
                    if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                        addBoxItems(relativeLayout, box.getChildrenItem(), -4, -4, -4, "fix", box.getAction(), position);
                    }
                    root.addView(relativeLayout, layoutParams);
                }
            } else if (boxes.get(i).getType().equalsIgnoreCase("flex")) {
                Box box = boxes.get(i);
                int width;
                int height;
                float paddingTop = parseLength(box.getPaddingTop(), false);
                float paddingLeft = parseLength(box.getPaddingLeft(), false);
                float paddingBottom = parseLength(box.getPaddingDown(), false);
                float paddingRight = parseLength(box.getPaddingRight(), false);
                if (box.getxSpan().equalsIgnoreCase("FIT")) {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    height = dpToPx(context, Float.parseFloat(box.getySpan()) * dpUnit - paddingBottom - paddingTop);
                } else if (box.getySpan().equalsIgnoreCase("FIT")) {
                    height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    width = dpToPx(context, Float.parseFloat(box.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                } else {
                    width = dpToPx(context, Float.parseFloat(box.getxSpan()) * dpUnit - paddingRight - paddingLeft);
                    height = dpToPx(context, Float.parseFloat(box.getySpan()) * dpUnit - paddingBottom - paddingTop);
                }
                LinearLayout linearLayout = new LinearLayout(context);
                // Unlike the top level, the direction is read without an empty check, so a missing
                // flexDirection throws, and bindView catches it.
                if (box.getFlexDirection().equalsIgnoreCase("row")) {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if (box.getFlexDirection().equalsIgnoreCase("column")) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }
                int _justify = parseJustify(box.getJustifyContent(), linearLayout.getOrientation());
                int _align = parseAlign(box.getAlignItems(), linearLayout.getOrientation());
                // Same gravity rule as the top-level flex box. The parsed values go to this box's
                // children, not to the parent's align checks below.
                if (_justify != -2 && _justify != -1) {
                    if (_align != -3) {
                        linearLayout.setGravity(_justify | _align);
                    } else {
                        linearLayout.setGravity(_justify);
                    }
                } else {
                    if (_align != -3) {
                        linearLayout.setGravity(_align);
                    }
                }
                if (!TextUtils.isEmpty(box.getBgColor())) {
                    linearLayout.setBackgroundColor(Color.parseColor(box.getBgColor()));
                }
                List<String> actions = collectActions(box.getAction(), rootActions);
                if (actions != null && actions.size() > 0) {
                    setActions(linearLayout, actions);
                    linearLayout.setOnClickListener(itemClickListener);
                }
                if (longClickListener != null) {
                    linearLayout.setOnLongClickListener(longClickListener);
                    linearLayout.setTag(position);
                }
                if (rootType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(box.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(box.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(box.getAlign())) {
                        if (box.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (box.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (box.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (box.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (box.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (box.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {//横向的时候，看y高度
                                if (box.getySpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }

                            } else if (orientation == LinearLayout.VERTICAL) { //纵向的时候，x宽度
                                if (box.getxSpan().equalsIgnoreCase("FIT")) {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }

                        }
                    }
                    if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                        // Whether the parent is flex or fixed, this box's children are laid out as
                        // flex with its own justify, align and orientation.
                        addBoxItems(linearLayout, box.getChildrenItem(), _justify, _align, linearLayout.getOrientation(), "flex", box.getAction(), position);
                    }
                    root.addView(linearLayout, layoutParams);
                } else if (rootType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.topMargin = dpToPx(context, (Float.parseFloat(box.getyLocation()) * dpUnit + paddingTop));
                    layoutParams.leftMargin = dpToPx(context, (Float.parseFloat(box.getxLocation()) * dpUnit + paddingLeft));
                    layoutParams.bottomMargin = dpToPx(context, paddingBottom);
                    layoutParams.rightMargin = dpToPx(context, paddingRight);
                    if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                        addBoxItems(linearLayout, box.getChildrenItem(), _justify, _align, linearLayout.getOrientation(), "flex", box.getAction(), position);
                    }
                    root.addView(linearLayout, layoutParams);
                }
            }
            // Spacers between children for space-around / space-between
            if ((justify == -2 || justify == -1) && rootType.equalsIgnoreCase("flex") && !(i == boxes.size() - 1 && justify == -1)) {
                View view = new View(context);
                if (orientation == LinearLayout.HORIZONTAL) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    root.addView(view, params);
                } else if (orientation == LinearLayout.VERTICAL) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    params.weight = 1;
                    root.addView(view, params);
                }
            }
        }
    }


    /**
     * Maps the size codes xl, l, m, s and xs to 26, 22, 18, 14 and 10 (any case). An empty, null
     * or unknown code gives 14.
     */
    public float parseTextSize(String textSize) {
        float size = 14;
        if (!TextUtils.isEmpty(textSize)) {
            if (textSize.equalsIgnoreCase("xl")) {
                size = 26;
            } else if (textSize.equalsIgnoreCase("l")) {
                size = 22;
            } else if (textSize.equalsIgnoreCase("m")) {
                size = 18;
            } else if (textSize.equalsIgnoreCase("s")) {
                size = 14;
            } else if (textSize.equalsIgnoreCase("xs")) {
                size = 10;
            }
        }

        return size;
    }

    /**
     * Sets the head, background and send-state parts of a row, depending on whether the logged-in
     * user wrote the message. Both branches hide the heads that matter and place the content below
     * the head views.
     */
    private void updateLayout(HeadImageManager headImageManager, TemplateViewHolder viewHolder, TemplateMessage tmpMsg, String userId) {
        String newLayout = tmpMsg.getLayout();
        if (!TextUtils.isEmpty(newLayout)
                && newLayout.equalsIgnoreCase("side")) {
        }
        // Both send-state views are hidden first, so a recycled row only shows them again for an
        // outgoing message in the init or sending state.
        viewHolder.sendState.setVisibility(View.GONE);
        viewHolder.sendStateProgress.setVisibility(View.GONE);
        // TextUtils.equals accepts nulls, so a missing login user only matches a message that also
        // has no author.
        if (TextUtils.equals(userId, tmpMsg.getAuthorId())) {
            viewHolder.rightHead.setVisibility(View.GONE);
            viewHolder.contentLayout.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "aliwx_weitao_msg_bg"));
            // The cast needs the content layout's parent in the row layout to be a RelativeLayout;
            // otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, ResourceHelper.getIdentifier("id", "left_head"));
            layoutParams.addRule(RelativeLayout.BELOW, ResourceHelper.getIdentifier("id", "right_head"));
            // init shows the send-state view, which carries statusClickListener, while sending
            // shows the progress view. Any other state leaves both hidden.
            if (tmpMsg.getHasSend() == YWMessageType.SendState.init) {
                viewHolder.sendState.setVisibility(View.VISIBLE);
            } else if (tmpMsg.getHasSend() == YWMessageType.SendState.sending) {
                viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
            }

        } else {
            // Incoming messages hide both head views, so neither side shows a head here.
            viewHolder.leftHead.setVisibility(View.GONE);
            viewHolder.contentLayout.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "aliwx_weitao_msg_bg"));
            viewHolder.rightHead.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, ResourceHelper.getIdentifier("id", "left_head"));
            layoutParams.addRule(RelativeLayout.BELOW, ResourceHelper.getIdentifier("id", "right_head"));
        }
    }

    /**
     * Shared by every clickable template view. It reads the action list that setActions stored
     * under the template_item_action key and dispatches it. Views without that tag, or with a tag
     * of another type, do nothing on click.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Object tag = v.getTag(ResourceHelper.getIdentifier("id", "template_item_action"));
            if (tag != null && tag instanceof List) {
                List<String> actions = (List<String>) tag;
                dispatchActions(actions);
            }
        }
    };


    /**
     * Uses a keyed tag so it does not clash with the plain position tag used for long clicks on
     * the same view.
     */
    private void setActions(View view, List<String> actions) {
        view.setTag(ResourceHelper.getIdentifier("id", "template_item_action"), actions);
    }

    /**
     * Joins the given arrays in order into one new list, skipping null arrays and null or empty
     * strings. Duplicates are kept. It never returns null: for example, (["a", ""], null, ["b"])
     * gives [a, b], and no usable input gives an empty list.
     */
    private List<String> collectActions(String[]... arrays) {
        List<String> actions = new ArrayList<String>();
        if (arrays != null) {
            for (String[] array : arrays) {
                if (array != null && array.length > 0) {
                    for (String item : array) {
                        if (!TextUtils.isEmpty(item))
                            actions.add(item);
                    }
                }
            }
        }

        return actions;
    }

    /**
     * Wraps the actions in an in-place ActionRequest for the adapter's context and runs it through
     * the ActionExecutor instance. A fresh IntentCallback starts any result intent. An empty list
     * sends nothing.
     */
    private void dispatchActions(List<String> actions) {
        if (actions != null && actions.size() > 0) {
            ActionRequest request = new ActionRequest();
            request.setInPlace(true);
            request.setContext(context);
            request.setUrl(actionsToJson(actions));
            IActionCallback callback = new IntentCallback();
            ActionExecutor.getInstance().execute(request, callback);
        }
    }

    /**
     * Builds {"action": [...]} with the strings in list order; for example [a, b] gives
     * {"action":["a","b"]}. On a JSONException the stack trace is printed and whatever was built
     * so far is returned.
     */
    private String actionsToJson(List<String> actions) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < actions.size(); i++) {
                jsonArray.put(i, actions.get(i));
            }
            jsonObject.put("action", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Turns on the view's loading, then requests the URL through the shared imageLoader. It also
     * sets the drawables used while loading and when loading fails.
     */
    private void loadImage(WXNetworkImageView imageView, String imageUrl) {
        imageView.setEnable(true);
        imageView.setImageUrl(imageUrl, imageLoader);
        imageView.setDefaultImageResId(ResourceHelper.getIdentifier("drawable", "aliwx_wq_common_grey_btn_bg"));
        imageView.setErrorImageResId(ResourceHelper.getIdentifier("drawable", "aliwxwq_common_grey_btn_bg"));
    }


    /**
     * Height of one text line in pixels for a paint of the given size: ceil(descent − top) + 2.
     * The result divides view heights into line counts in addBoxItems. For example, if descent −
     * top were 27.3, the line height would be 28 + 2 = 30.
     */
    public int lineHeight(float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.top) + 2;
        return h;
    }

    /**
     * Receives the ActionExecutor result for a dispatched click. Only a result intent has an
     * effect here; plain success and errors are ignored.
     */
    class IntentCallback implements IActionCallback {

        private IntentCallback() {
        }

        @Override
        public void onSuccess(Map<String, Object> result) {

        }

        /**
         * Starts the returned intent from the adapter's context. If no activity can handle it, the
         * exception is printed and the click has no visible effect.
         */
        @Override
        public void onSuccessResultIntent(int requestCode, Intent intent) {
            try {
                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, String message) {

        }
    }
}
