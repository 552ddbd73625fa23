/*
 * Turns template chat messages into list rows. createView inflates one item layout that holds the
 * vertical, horizontal and multi panels and caches their views in a ViewHolder kept as the row's
 * tag. bindView fills a recycled row for one message: it hides everything, then shows the single
 * panel that the template id selects. Each clickable part stores a list of action strings under a
 * resource-id tag; shareClickListener reads that list back, executeAction wraps it as JSON and
 * runs it asynchronously, and IntentCallback starts any Intent that comes back. bindHead and the
 * inherited bindTime add avatars, time, source and send state, and a row must come from createView
 * before bindView can use it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.HImageTextMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTextImageMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTxt;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.model.message.template.VImageTextMsg;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * context, dataMessages and bindTime are inherited from BaseMessageAdapter and are used throughout
 * without being declared here.
 */
public class ImageTextTemplateAdapter extends BaseMessageAdapter{
	/**
	 * All three listeners come from the list owner and may be null. Every use below checks for
	 * null first, so a null listener just leaves that gesture unhandled.
	 */
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener clickListener;
	private View.OnClickListener sendStateClickListener;
	protected Set<String> selectedKeys;
	/**
	 * A Volley image loader shared by every WXNetworkImageView this adapter binds, through
	 * loadImage.
	 */
	private ImageLoader imageLoader;
	public ImageTextTemplateAdapter(Context context,List<YWMessage> messages,Set<String> s , View.OnLongClickListener longClickListener, View.OnClickListener clickListener,View.OnClickListener sendStateClickListener) {
		super(context, messages);
		this.selectedKeys = s;
		// Used by addHorizontalItem to inflate rows with layout params from childItemRoot.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.longClickListener = longClickListener;
		this.clickListener = clickListener;
		this.sendStateClickListener = sendStateClickListener;
			 // Each adapter builds its own request queue; images are cached in memory through the
			 // cache rooted at IMConstants.rootPath.
			 RequestQueue requestQueue = RequestQueueHelper.getRequestQueue(ChannelManager.getApplication());
		 ImageMemoryCache cache = ImageMemoryCache.getInstance(context, IMConstants.rootPath);
		 // Built once per adapter, so every row this adapter binds shares the same queue and
		 // memory cache for its pictures.
		 imageLoader = new ImageLoader(requestQueue, cache);
		 // A 0 ms batching delay hands each loaded image to its view without waiting to batch it
		 // with others.
		 imageLoader.This(0);
	}
	
	

	private LayoutInflater inflater;
	public View createView(){
		// One layout holds all three template panels; bindView picks which one is visible. Avatar
		// and send-state listeners are attached once here, not on every bind.
		View itemView = View.inflate(context, ChannelManager.getResourceId("layout","aliwx_template_image_text_item"), null);
		
		// Built once per inflated row and stored as the row's plain tag at the end. bindView casts
		// getTag() back to a holder, so the row's plain tag must hold nothing else.
		ViewHolder holder = new ViewHolder();
		holder.showTime=(TextView) itemView.findViewById(ChannelManager.getResourceId("id", "show_time"));
		holder.lineView=(ImageView)itemView.findViewById(ChannelManager.getResourceId("id", "line"));
		holder.leftName=(TextView)itemView.findViewById(ChannelManager.getResourceId("id", "left_name"));
		holder.leftHead=(WXNetworkImageView) itemView.findViewById(ChannelManager.getResourceId("id", "left_head"));
		holder.rightHead=(WXNetworkImageView) itemView.findViewById(ChannelManager.getResourceId("id", "right_head"));
		// When clickListener is given, both avatars share it. bindHead later tags each avatar with
		// the author id under the head key.
		if (clickListener != null) {
			holder.leftHead.setOnClickListener(clickListener);
			holder.rightHead.setOnClickListener(clickListener);
		}
		holder.contentLayout = itemView.findViewById(ChannelManager.getResourceId("id", "content_layout"));
		holder.verticalShareFirstLayout = (RelativeLayout) itemView.findViewById(ChannelManager.getResourceId("id", "vertical_share_first_layout"));
		holder.verticalMsg = itemView.findViewById(ChannelManager.getResourceId("id", "vertical_msg"));
		// Each panel's children are looked up inside that panel, so every holder field is tied to
		// that panel's own view even where an id also appears elsewhere in the item.
		holder.shareTitle = (TextView) holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "share_title"));
		holder.shareImg = (WXNetworkImageView) holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "share_img"));
		holder.shareImgDescription = (TextView)holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "share_img_description"));
		holder.shareText = (TextView) holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "share_text"));
		holder.button1 = (Button) holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "button1"));
		holder.button2 = (Button) holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "button2"));
		holder.button3 = (Button) holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "button3"));
		holder.button4 = (Button) holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "button4"));
		holder.btnLayout = holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "btn_layout"));
		
		// flowMsg is the multi template panel. Its header pieces, and childItemRoot where
		// addHorizontalItem appends rows, are all looked up inside it.
		holder.flowMsg = itemView.findViewById(ChannelManager.getResourceId("id", "flow_msg"));
		holder.flowShareFirstLayout = (RelativeLayout) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_share_first_layout"));
		holder.flowShareTitle = (TextView) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_share_title"));
		holder.flowShareDescription = (TextView)holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_share_description"));
		holder.flowShareImg = (WXNetworkImageView) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_share_img"));
		holder.flowVerticalText = (TextView) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_vertical_text"));
		holder.flowBtnLayout = holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_btn_layout"));
		holder.flowButton1 = (Button) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_button1"));
		holder.flowButton2 = (Button) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_button2"));
		holder.flowButton3 = (Button) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_button3"));
		holder.flowButton4 = (Button) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "flow_button4"));
		holder.childItemRoot = (LinearLayout) holder.flowMsg.findViewById(ChannelManager.getResourceId("id", "child_item_root"));
		holder.unknowTypeTip = (TextView) itemView.findViewById(ChannelManager.getResourceId("id", "unknow_type_tip"));
		holder.bubbleLayout = itemView.findViewById(ChannelManager.getResourceId("id", "bubble_layout"));
		// sendState and sendStateProgress are the two send indicators that bindHead and bindView
		// toggle. Only sendState gets the click listener.
		holder.sendState = itemView.findViewById(ChannelManager.getResourceId("id", "send_state"));
		holder.sendStateProgress = itemView.findViewById(ChannelManager.getResourceId("id", "send_state_progress"));
		if(sendStateClickListener!=null){
			holder.sendState.setOnClickListener(sendStateClickListener);
		}
		holder.horizontalMsg = itemView.findViewById(ChannelManager.getResourceId("id", "horizontal_msg"));
		holder.shareLeftImg = (WXNetworkImageView) holder.horizontalMsg.findViewById(ChannelManager.getResourceId("id", "share_left_img"));
		holder.shareRightImg = (WXNetworkImageView) holder.horizontalMsg.findViewById(ChannelManager.getResourceId("id", "share_right_img"));
		holder.titleText = (TextView) holder.horizontalMsg.findViewById(ChannelManager.getResourceId("id", "title_text"));
		holder.descriptionText = (TextView) holder.horizontalMsg.findViewById(ChannelManager.getResourceId("id", "description_text"));
		holder.leftFrom = (TextView) itemView.findViewById(ChannelManager.getResourceId("id", "left_from"));
		
		itemView.setTag(holder);
		return itemView;
	}

	 /**
	  * Holds the views of all three panels, so one recycled item view can show any template.
	  */
	 class ViewHolder{
		protected TextView showTime;
		protected ImageView lineView;
		protected TextView leftName;
		protected WXNetworkImageView leftHead;
		protected WXNetworkImageView rightHead;
		protected View contentLayout;
		protected RelativeLayout verticalShareFirstLayout;
		protected View verticalMsg;
		protected RelativeLayout flowShareFirstLayout;
		protected View flowMsg;
		protected TextView shareTitle;
		protected TextView flowShareTitle;
		protected TextView shareImgDescription;
		protected TextView flowShareDescription;
		protected WXNetworkImageView shareImg;
		protected WXNetworkImageView flowShareImg;
		protected TextView shareText;
		protected TextView flowVerticalText;
		protected Button button1;
		protected Button flowButton1;
		protected Button button2;
		protected Button flowButton2;
		protected Button button3;
		protected Button flowButton3;
		protected Button button4;
		protected Button flowButton4;
		protected View btnLayout;
		protected View flowBtnLayout;
		protected LinearLayout childItemRoot;
		protected TextView unknowTypeTip;
		protected View bubbleLayout;
		public View sendState;
		public View sendStateProgress;
		private View horizontalMsg;
		private WXNetworkImageView shareLeftImg;
		private WXNetworkImageView shareRightImg;
		private TextView titleText;
		private TextView descriptionText;
		private TextView leftFrom;

		/**
		 * Private, so holders are created only by this adapter, in createView.
		 */
		private ViewHolder() {}
		
	};

	/**
	 * Binds one recycled item view. All three panels and the time views are hidden first so no
	 * content from the previous message shows through. Dispatch is by template id: 20011 vertical,
	 * 20010 horizontal, 20012 multi. Any other id, or a message that is not a TemplateMessage (id
	 * stays 0), leaves all panels hidden. Every path returns true.
	 */
	public boolean bindView(View itemView,int position,HeadImageManager headImageManager){
		// Casts the tag that createView set, so itemView must be a row that createView made.
		ViewHolder holder = (ViewHolder)itemView.getTag();
		holder.verticalMsg.setVisibility(View.GONE);
		holder.horizontalMsg.setVisibility(View.GONE);
		holder.flowMsg.setVisibility(View.GONE);
		holder.showTime.setVisibility(View.GONE);
		holder.lineView.setVisibility(View.GONE);
		// A null list or an out-of-range position returns with all panels already hidden.
		if(dataMessages==null||dataMessages.size()<=position||holder==null){
			return true;
		}
		  // tmpId stays 0 and msg stays null for any message that is not a TemplateMessage, and no
		  // template branch matches 0. imageAlginLeft defaults to false, which gives the full
		  // 320dp widths.
		  int tmpId = 0;
		  boolean imageAlginLeft = false;
		BaseTemplateMsg msg = null;
		 YWMessage templateMsg = dataMessages.get(position);
			if(templateMsg instanceof TemplateMessage){
				TemplateMessage message = (TemplateMessage)templateMsg;
				msg = message.getTemplateMsg();
				 tmpId = tmpidOf(message);
				String align = message.getLayout();
				// "side" is matched case-insensitively. It switches the vertical and flow image
				// parts to the narrower 235dp width, and bindHead shows the avatars and side
				// bubbles.
				if(!TextUtils.isEmpty(align)&&align.equalsIgnoreCase("side")){
					imageAlginLeft = true;
				}
			}
			
			// Shown here again, since a previous bind may have shown the unknown-type tip.
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.unknowTypeTip.setVisibility(View.GONE);
			holder.horizontalMsg.setVisibility(View.GONE);
			holder.verticalMsg.setVisibility(View.GONE);
			holder.flowMsg.setVisibility(View.GONE);
		// vertical image-text template
		if(tmpId == 20011){
			// Every template branch sets this same neutral bubble. When bindHead runs, it always
			// sets the bubble again, so this value only remains when no HeadImageManager is given.
			holder.bubbleLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_weitao_msg_bg"));
			// If the id says vertical but the payload is another type, the panel stays hidden and
			// nothing below is bound.
			if(msg instanceof VImageTextMsg){
				VImageTextMsg vImageTextMsg = (VImageTextMsg) msg;
				holder.verticalMsg.setVisibility(View.VISIBLE);
				// A click anywhere on the panel that no child handles runs the message-level
				// actions.
				holder.verticalMsg.setOnClickListener(shareClickListener);
				if(longClickListener != null){
					holder.verticalMsg.setOnLongClickListener(longClickListener);
					// The long-click listener reads the position from this plain tag. It is set
					// only when such a listener exists.
					holder.verticalMsg.setTag(Integer.valueOf(position));
				}
				SubItem subItem = null;

				//整体跳转
				List<String> actionList = collectActions(vImageTextMsg.getAction());
				// The panel's own list holds only the message-level actions. For example, {"x",""}
				// gives ["x"], because empty strings are dropped.
				setActionTag(holder.verticalMsg,actionList);
				
				subItem = vImageTextMsg.getTitle();
				// A sub-item is shown only when it exists and has a non-empty label. Otherwise
				// only its visibility changes, and its text and tags stay as set by earlier binds.
				if(subItem !=null && !TextUtils.isEmpty(subItem.getLabel())){
					holder.shareTitle.setVisibility(View.VISIBLE);
					holder.shareTitle.setText(subItem.getLabel());
					holder.shareTitle.setOnClickListener(shareClickListener);
					// The sub-item's own actions come first, then the message-level actions. Both
					// are sent together in that order.
					List<String> list = collectActions(subItem.getAction(),vImageTextMsg.getAction());
					setActionTag(holder.shareTitle,list);
					applyItemStyle(subItem,holder.shareTitle);
					if(longClickListener != null){
						holder.shareTitle.setOnLongClickListener(longClickListener);
						holder.shareTitle.setTag(Integer.valueOf(position));
					}
				}else{
					holder.shareTitle.setVisibility(View.GONE);
				}

				
				subItem = vImageTextMsg.getDescription();
				if(subItem !=null && !TextUtils.isEmpty(subItem.getLabel())){
					holder.shareText.setVisibility(View.VISIBLE);
					holder.shareText.setText(subItem.getLabel());
					holder.shareText.setOnClickListener(shareClickListener);
					List<String> list = collectActions(subItem.getAction(),vImageTextMsg.getAction());
					setActionTag(holder.shareText,list);
					applyItemStyle(subItem,holder.shareText);
					if(longClickListener != null){
						holder.shareText.setOnLongClickListener(longClickListener);
						holder.shareText.setTag(Integer.valueOf(position));
					}
				}else{
					holder.shareText.setVisibility(View.GONE);
				}
				
				// Sizes are set only when the strip is shown. A hidden strip keeps whatever size
				// an earlier bind gave it, which has no effect while it is GONE.
				subItem = vImageTextMsg.getImageDescription();
				if(subItem !=null && !TextUtils.isEmpty(subItem.getLabel())){
					String desc = subItem.getLabel();
					holder.shareImgDescription.setText(desc);
					holder.shareImgDescription.setVisibility(View.VISIBLE);
					// Description strip is 45dp high: 235dp wide in side layout, 320dp otherwise,
					// matching the image width below.
					if(imageAlginLeft){
						ViewGroup.LayoutParams descLayoutParams = holder.shareImgDescription.getLayoutParams();
						descLayoutParams.height = dpToPx(context,45);
						descLayoutParams.width = dpToPx(context,235);
						holder.shareImgDescription.setLayoutParams(descLayoutParams);
					}else{
						ViewGroup.LayoutParams descLayoutParams = holder.shareImgDescription.getLayoutParams();
						descLayoutParams.height = dpToPx(context,45);
						descLayoutParams.width = dpToPx(context,320);
						holder.shareImgDescription.setLayoutParams(descLayoutParams);
					}
					
				}else{
					holder.shareImgDescription.setVisibility(View.GONE);
				}
				
				subItem = vImageTextMsg.getImage();
				// The url alone decides whether the image shows. With an empty url the view is
				// hidden and no action list is set on it.
				if(TextUtils.isEmpty(subItem.getUrl())){
					holder.shareImg.setVisibility(View.GONE);
				}else{
					holder.shareImg.setVisibility(View.VISIBLE);
					
					// Image is 235x139dp in side layout and 320x190dp otherwise.
					if(imageAlginLeft){
						ViewGroup.LayoutParams descLayoutParams = holder.shareImg.getLayoutParams();
						descLayoutParams.height = dpToPx(context,139);
						descLayoutParams.width = dpToPx(context,235);
						holder.shareImg.setLayoutParams(descLayoutParams);
					}else{
						ViewGroup.LayoutParams descLayoutParams = holder.shareImg.getLayoutParams();
						descLayoutParams.height = dpToPx(context,190);
						descLayoutParams.width = dpToPx(context,320);
						holder.shareImg.setLayoutParams(descLayoutParams);
					}
					
					loadImage(holder.shareImg,subItem.getUrl());
					holder.shareImg.setOnClickListener(shareClickListener);
					List<String> list = collectActions(subItem.getAction(),vImageTextMsg.getAction());
					setActionTag(holder.shareImg,list);
					if(longClickListener != null){
						holder.shareImg.setOnLongClickListener(longClickListener);
						holder.shareImg.setTag(Integer.valueOf(position));
					}
				}

				
				SubItem[] buttonItems = vImageTextMsg.getButtons();
				// Only one to four buttons are shown. Zero, or more than four, hides the whole bar
				// rather than showing the first four. All four buttons are hidden first so a
				// recycled view keeps none from an earlier message.
				if(buttonItems != null && buttonItems.length > 0 && buttonItems.length <=4){
					// Example: three buttons show button1 to button3 in order, and button4 stays
					// GONE from the reset just above.
					holder.btnLayout.setVisibility(View.VISIBLE);
					holder.button1.setVisibility(View.GONE);
					holder.button2.setVisibility(View.GONE);
					holder.button3.setVisibility(View.GONE);
					holder.button4.setVisibility(View.GONE);

					// The index picks the button, so the first label always lands on button1. The
					// check above limits the loop to four passes.
					for(int i=0;i< buttonItems.length;i++){
						SubItem buttonItem = null;
						if(i == 0){
							buttonItem = buttonItems[i];
							holder.button1.setVisibility(View.VISIBLE);
							holder.button1.setText(buttonItem.getLabel());
							holder.button1.setOnClickListener(shareClickListener);
							// Button actions use only the button's own actions, with no
							// message-level actions appended, unlike the title, text and image.
							List<String> list = collectActions(buttonItem.getAction());
							setActionTag(holder.button1,list);
							
							int type=  buttonItem.getType();
							
							setButtonStyle(holder.button1,type);
							
						}else if(i ==1){
							buttonItem = buttonItems[i];
							holder.button2.setVisibility(View.VISIBLE);
							holder.button2.setText(buttonItem.getLabel());
							holder.button2.setOnClickListener(shareClickListener);
							List<String> list = collectActions(buttonItem.getAction());
							setActionTag(holder.button2,list);
							
							int type2=  buttonItem.getType();
							
							setButtonStyle(holder.button2,type2);
						
						}else if(i ==2){
							buttonItem = buttonItems[i];
							holder.button3.setVisibility(View.VISIBLE);
							holder.button3.setText(buttonItem.getLabel());
							holder.button3.setOnClickListener(shareClickListener);
							List<String> list = collectActions(buttonItem.getAction());
							setActionTag(holder.button3,list);
							
							int type=  buttonItem.getType();
							
							setButtonStyle(holder.button3,type);
						
						}else if(i ==3){
							buttonItem = buttonItems[i];
							holder.button4.setVisibility(View.VISIBLE);
							holder.button4.setText(buttonItem.getLabel());
							holder.button4.setOnClickListener(shareClickListener);
							List<String> list = collectActions(buttonItem.getAction());
							setActionTag(holder.button4,list);
							
							int type=  buttonItem.getType();
							
							setButtonStyle(holder.button4,type);
						
						}
						
					}
					
				}else{
					holder.btnLayout.setVisibility(View.GONE);
				}
				
				// Vertical order by imageAlign. "top": image block, title, text, buttons. "center"
				// or empty: title, image block, text, buttons. "down": title, text, image block,
				// buttons. Each gap is a 10dp top margin. Any other value only logs a warning and
				// keeps whatever params the views already had.
				String imageAlign = vImageTextMsg.getImageAlign();
				if(!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("top")){
					// Each LayoutParams is created fresh, not fetched and edited. RelativeLayout
					// rules accumulate, so reusing the old params would keep a BELOW rule from a
					// previous alignment and leave conflicting anchors on a recycled view.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The first block is pinned to the top of the panel, and each later block is
					// anchored BELOW the one before it by resource id. When an anchor view is
					// GONE, RelativeLayout follows that view's own BELOW rule, so a hidden title
					// or text leaves no extra gap.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.topMargin = dpToPx(context,10);
					holder.verticalShareFirstLayout.setLayoutParams(layoutParams);
					
					RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams1.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "vertical_share_first_layout"));
					layoutParams1.topMargin = dpToPx(context,10);
					holder.shareTitle.setLayoutParams(layoutParams1);
					
					RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams2.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "share_title"));
					layoutParams2.topMargin = dpToPx(context,10);
					holder.shareText.setLayoutParams(layoutParams2);
					
					RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams3.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "share_text"));
					layoutParams3.topMargin = dpToPx(context,10);
					holder.btnLayout.setLayoutParams(layoutParams3);
					
				}else if((!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("center")) || TextUtils.isEmpty(imageAlign)){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.topMargin = dpToPx(context,10);
					holder.shareTitle.setLayoutParams(layoutParams);
					
					RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams1.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "share_title"));
					layoutParams1.topMargin = dpToPx(context,10);
					holder.verticalShareFirstLayout.setLayoutParams(layoutParams1);
					
					RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams2.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "vertical_share_first_layout"));
					layoutParams2.topMargin = dpToPx(context,10);
					holder.shareText.setLayoutParams(layoutParams2);
					
					RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams3.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "share_text"));
					layoutParams3.topMargin = dpToPx(context,10);
					holder.btnLayout.setLayoutParams(layoutParams3);
					
				}else if((!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("down"))){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.topMargin = dpToPx(context,10);
					holder.shareTitle.setLayoutParams(layoutParams);
					
					RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams1.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "share_title"));
					layoutParams1.topMargin = dpToPx(context,10);
					holder.shareText.setLayoutParams(layoutParams1);
					
					RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams2.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "share_text"));
					layoutParams2.topMargin = dpToPx(context,10);
					holder.verticalShareFirstLayout.setLayoutParams(layoutParams2);
					
					RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams3.topMargin = dpToPx(context,10);
					layoutParams3.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "vertical_share_first_layout"));
					holder.btnLayout.setLayoutParams(layoutParams3);
					
				}else{
					CrashReporter.warn("ImageTextViewManager","Unspported imageAlign type");
				}
				
				
			}
		// horizontal image-text template
		}else if (tmpId == 20010){
			holder.bubbleLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_weitao_msg_bg"));
			if(msg instanceof HImageTextMsg){
				HImageTextMsg hImageTextMsg = (HImageTextMsg) msg;
				holder.horizontalMsg.setVisibility(View.VISIBLE);
				// A click on bare panel space sends only the message-level actions tagged below.
				holder.horizontalMsg.setOnClickListener(shareClickListener);
				if(longClickListener != null) {
					holder.horizontalMsg.setOnLongClickListener(longClickListener);
					holder.horizontalMsg.setTag(Integer.valueOf(position));
				}
				//整体跳转
				List<String> actionList = collectActions(new String[][] {hImageTextMsg.getAction()});
				setActionTag(holder.horizontalMsg,actionList);
				
				MultiTxt multiTxt = hImageTextMsg.getMultitxt();

				if(multiTxt != null) {
					SubItem titleItem = multiTxt.getTitle();
					SubItem descItem = multiTxt.getDescription();

					// Here the title and description show whenever their sub-item exists, even
					// with an empty label. The vertical template also requires a non-empty label.
					if (titleItem != null) {
						holder.titleText.setVisibility(View.VISIBLE);
						holder.titleText.setText(titleItem.getLabel());
						holder.titleText.setOnClickListener(shareClickListener);
						// Actions come in three groups: the item's own, then the MultiTxt's, then
						// the message's. For example, {"t"}, {"m"} and {"x"} give ["t","m","x"].
						List<String> titleActionList = collectActions(titleItem.getAction(), multiTxt.getAction(), hImageTextMsg.getAction());
						setActionTag(holder.titleText, titleActionList);
						applyItemStyle(titleItem, holder.titleText);
						if (longClickListener != null) {
							holder.titleText.setOnLongClickListener(longClickListener);
							holder.titleText.setTag(Integer.valueOf(position));
						}
						// Title only: up to 3 lines of grey 13sp plain text filling the height.
						// Title with description: one bold black 15sp line that wraps its content.
						// setTextSize(float) is in sp.
						TextPaint textPaint = holder.titleText.getPaint();
						// Both cases set bold, line count, colour and size, because a recycled
						// title may still carry the other case's style.
						if (descItem == null) {
							textPaint.setFakeBoldText(false);
							holder.titleText.setMaxLines(3);
							holder.titleText.setTextColor(Color.parseColor("#666666"));
							holder.titleText.setTextSize(13);
							ViewGroup.LayoutParams layoutParams = holder.titleText.getLayoutParams();
							layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
						} else {
							textPaint.setFakeBoldText(true);
							holder.titleText.setMaxLines(1);
							holder.titleText.setTextColor(Color.BLACK);
							holder.titleText.setTextSize(15);
							ViewGroup.LayoutParams layoutParams = holder.titleText.getLayoutParams();
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						}
					} else {
						// The text is cleared as well as hidden so a recycled view holds no stale
						// title.
						holder.titleText.setVisibility(View.GONE);
						holder.titleText.setText("");
					}

					if (descItem != null) {
						holder.descriptionText.setVisibility(View.VISIBLE);
						holder.descriptionText.setText(descItem.getLabel());
						holder.descriptionText.setOnClickListener(shareClickListener);
						List<String> descActionList = collectActions(descItem.getAction(), multiTxt.getAction(), hImageTextMsg.getAction());
						setActionTag(holder.descriptionText, descActionList);
						applyItemStyle(descItem, holder.descriptionText);
						if (longClickListener != null) {
							holder.descriptionText.setOnLongClickListener(longClickListener);
							holder.descriptionText.setTag(Integer.valueOf(position));
						}
					} else {
						holder.descriptionText.setText("");
						holder.descriptionText.setVisibility(View.GONE);
					}
				} else {
					// Without a MultiTxt both texts are emptied, but their visibility stays as the
					// last bind left it.
					holder.titleText.setText("");
					holder.descriptionText.setText("");
				}
				
				String imageAlign = hImageTextMsg.getImageAlign();
				SubItem imgs = hImageTextMsg.getImage();
				// With no image item the chosen side still shows, and loadImage receives a null
				// url.
				String imgUrl = null;
				
				if(imgs != null){
				
					imgUrl =  imgs.getUrl();
					
				}
				// Unlike the other alignment checks, "right" is matched case-sensitively. Any
				// other value, including null, puts the image on the left.
				if(!TextUtils.isEmpty(imageAlign) && "right".equals(imageAlign)){
					holder.shareLeftImg.setVisibility(View.GONE);
					holder.shareRightImg.setVisibility(View.VISIBLE);
					holder.shareRightImg.setOnClickListener(shareClickListener);
					loadImage(holder.shareRightImg,imgUrl);
					// Without an image item, the right image's action tag is not written here.
					if(imgs != null){
						List<String> imgActionList = collectActions(imgs.getAction(),hImageTextMsg.getAction());
						setActionTag(holder.shareRightImg,imgActionList);
					}
					if(longClickListener != null){
						holder.shareRightImg.setOnLongClickListener(longClickListener);
						holder.shareRightImg.setTag(Integer.valueOf(position));
					}
				}else{
					holder.shareLeftImg.setVisibility(View.VISIBLE);
					holder.shareRightImg.setVisibility(View.GONE);
					holder.shareLeftImg.setOnClickListener(shareClickListener);
					loadImage(holder.shareLeftImg,imgUrl);
					// The left image always gets an action list, empty when there is no image
					// item, so a click on it sends nothing.
					List<String> imgActionList = null;
					if(imgs != null){
					
						imgActionList = collectActions(imgs.getAction(),hImageTextMsg.getAction());
						
					}else{
						imgActionList = new ArrayList<String>();
					}
					setActionTag(holder.shareLeftImg,imgActionList);
					if(longClickListener != null){
						holder.shareLeftImg.setOnLongClickListener(longClickListener);
						holder.shareLeftImg.setTag(Integer.valueOf(position));
					}	
				}
			}
		// multi image-text template
		}else if (tmpId == 20012){
			//多样式的
			holder.bubbleLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_weitao_msg_bg"));
			if(msg instanceof MultiTextImageMsg){
				MultiTextImageMsg multiTextImgTxtMsg = (MultiTextImageMsg)msg;
				// bindMultiTextImage shows flowMsg, binds the header and rebuilds the rows. The
				// long-click listener and position tag are then set on the panel itself.
				bindMultiTextImage(holder,multiTextImgTxtMsg, position,templateMsg);
				if(longClickListener != null){
					holder.flowMsg.setOnLongClickListener(longClickListener);
					holder.flowMsg.setTag(Integer.valueOf(position));
				}
			}
		}
		

		// Avatars, time, source line and send state are bound only for a TemplateMessage when a
		// HeadImageManager is given.
		if(templateMsg instanceof TemplateMessage && headImageManager != null){
			// The login user id is what bindHead compares with the author id to tell whether the
			// message is our own.
			String userId = WXAPI.getInstance().getLoginUserId();
			bindHead(headImageManager,holder, (TemplateMessage) templateMsg, userId);
			bindTime(position,holder.showTime,holder.lineView);
			// When msg is null the source line is not touched and keeps the state an earlier bind
			// left.
			if(msg != null){
				String from = msg.getFrom();
				if(!TextUtils.isEmpty(from)){
					holder.leftFrom.setText(from);
					holder.leftFrom.setVisibility(View.VISIBLE);
				}else{
					holder.leftFrom.setVisibility(View.GONE);
				}
			}
			// init shows the resend view and sending shows the progress view. bindHead has already
			// hidden both just before.
			if(templateMsg.getHasSend()==YWMessageType.SendState.init){
				holder.sendState.setVisibility(View.VISIBLE);
			}else if(templateMsg.getHasSend()==YWMessageType.SendState.sending){
				holder.sendStateProgress.setVisibility(View.VISIBLE);
			}else{
				holder.sendState.setVisibility(View.GONE);
				holder.sendStateProgress.setVisibility(View.GONE);
			}
		}
		return true;
	}
	
	
	/**
	 * Binds the header of the multi template. It mirrors the vertical template, using the flow
	 * views and 10dp side margins. childItemRoot is placed below the last header text, then moved
	 * below the button bar when buttons exist.
	 */
	private void bindFlowHeader(ViewHolder holder,VImageTextMsg msg,boolean imageAlginLeft,int position){
		// The header block is always shown, even without a picture; only the image view inside it
		// is hidden.
		holder.flowShareFirstLayout.setVisibility(View.VISIBLE);
		SubItem flowShareTitle = msg.getTitle();
		if(flowShareTitle !=null && !TextUtils.isEmpty(flowShareTitle.getLabel())){
			holder.flowShareTitle.setVisibility(View.VISIBLE);
			holder.flowShareTitle.setText(flowShareTitle.getLabel());
			holder.flowShareTitle.setOnClickListener(shareClickListener);
			List<String> flowShareTitleActionList = collectActions(flowShareTitle.getAction(),msg.getAction());
			setActionTag(holder.flowShareTitle,flowShareTitleActionList);
			applyItemStyle(flowShareTitle,holder.flowShareTitle);
			if(longClickListener != null){
				holder.flowShareTitle.setOnLongClickListener(longClickListener);
				holder.flowShareTitle.setTag(Integer.valueOf(position));
			}
		}else{
			holder.flowShareTitle.setVisibility(View.GONE);
		}

		//整个标题跳转
		List<String> actionList = collectActions(new String[][] {msg.getAction()});
		// The header block's own tag carries only the message-level actions, so a click on its
		// bare space sends those.
		setActionTag(holder.flowShareFirstLayout,actionList);
		
		SubItem headerImgText = msg.getImageDescription();
		if(headerImgText !=null && !TextUtils.isEmpty(headerImgText.getLabel())){
			if(imageAlginLeft){
				ViewGroup.LayoutParams descLayoutParams = holder.flowShareDescription.getLayoutParams();
				descLayoutParams.height = dpToPx(context,45);
				descLayoutParams.width = dpToPx(context,235);
				holder.flowShareDescription.setLayoutParams(descLayoutParams);
			}else{
				ViewGroup.LayoutParams descLayoutParams = holder.flowShareDescription.getLayoutParams();
				descLayoutParams.height = dpToPx(context,45);
				descLayoutParams.width = dpToPx(context,320);
				holder.flowShareDescription.setLayoutParams(descLayoutParams);
			}
			// The description over the header image is always drawn in white.
			holder.flowShareDescription.setTextColor(Color.WHITE);
			holder.flowShareDescription.setVisibility(View.VISIBLE);
			holder.flowShareDescription.setText(headerImgText.getLabel());
			holder.flowShareDescription.setOnClickListener(shareClickListener);
			applyItemStyle(headerImgText,holder.flowShareDescription);
			if(longClickListener != null){
				holder.flowShareDescription.setOnLongClickListener(longClickListener);
				holder.flowShareDescription.setTag(Integer.valueOf(position));
			}
			List<String> flowShareDescriptionActionList = collectActions(headerImgText.getAction(),msg.getAction());
			setActionTag(holder.flowShareDescription,flowShareDescriptionActionList);
		}else{
			holder.flowShareDescription.setVisibility(View.GONE);
		}
		
		headerImgText = msg.getDescription();
		if(headerImgText !=null && !TextUtils.isEmpty(headerImgText.getLabel())){
			holder.flowVerticalText.setVisibility(View.VISIBLE);
			holder.flowVerticalText.setText(headerImgText.getLabel());
			holder.flowVerticalText.setOnClickListener(shareClickListener);
			List<String> flowVerticalTextActionList = collectActions(headerImgText.getAction(),msg.getAction());
			setActionTag(holder.flowVerticalText,flowVerticalTextActionList);
			applyItemStyle(headerImgText,holder.flowVerticalText);
			if(longClickListener != null){
				holder.flowVerticalText.setOnLongClickListener(longClickListener);
				holder.flowVerticalText.setTag(Integer.valueOf(position));
			}
		}else{
			holder.flowVerticalText.setVisibility(View.GONE);
		}
		

		SubItem headerImageItem = msg.getImage();
		// As in the vertical template, only the url decides whether the header image shows. With
		// an empty url no action list is set on it.
		if(TextUtils.isEmpty(headerImageItem.getUrl())){
			holder.flowShareImg.setVisibility(View.GONE);
		}else{
			holder.flowShareImg.setVisibility(View.VISIBLE);
			if(imageAlginLeft){
				ViewGroup.LayoutParams descLayoutParams = holder.flowShareImg.getLayoutParams();
				descLayoutParams.height = dpToPx(context,139);
				descLayoutParams.width = dpToPx(context,235);
				holder.flowShareImg.setLayoutParams(descLayoutParams);
			}else{
				ViewGroup.LayoutParams descLayoutParams = holder.flowShareImg.getLayoutParams();
				descLayoutParams.height = dpToPx(context,190);
				descLayoutParams.width = dpToPx(context,320);
				holder.flowShareImg.setLayoutParams(descLayoutParams);
			}
			
			loadImage(holder.flowShareImg,headerImageItem.getUrl());
			holder.flowShareImg.setOnClickListener(shareClickListener);
			List<String> flowShareImgActionList = collectActions(headerImageItem.getAction(),msg.getAction());
			setActionTag(holder.flowShareImg,flowShareImgActionList);
			if(longClickListener != null){
				holder.flowShareImg.setOnLongClickListener(longClickListener);
				holder.flowShareImg.setTag(Integer.valueOf(position));
			}
		}
		
		// Same ordering rules as the vertical template: "top" puts the image block first, "center"
		// or empty puts it after the title, "down" puts it after the text. Other values only log a
		// warning.
		String imageAlign = msg.getImageAlign();
		if(!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("top")){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.topMargin = dpToPx(context,10);
			layoutParams.rightMargin = dpToPx(context,10);
			layoutParams.leftMargin = dpToPx(context,10);
			holder.flowShareFirstLayout.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_share_first_layout"));
			layoutParams1.topMargin = dpToPx(context,10);
			layoutParams1.rightMargin = dpToPx(context,10);
			layoutParams1.leftMargin = dpToPx(context,10);
			holder.flowShareTitle.setLayoutParams(layoutParams1);
			
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_share_title"));
			layoutParams2.leftMargin = dpToPx(context,10);
			layoutParams2.rightMargin = dpToPx(context,10);
			layoutParams2.topMargin = dpToPx(context,10);
			holder.flowVerticalText.setLayoutParams(layoutParams2);
			
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_vertical_text"));
			// childItemRoot gets no margins in any order, so the rows span the full panel width,
			// unlike the header pieces.
			holder.childItemRoot.setLayoutParams(layoutParams3);
			
		}else if((!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("center")) || TextUtils.isEmpty(imageAlign)){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.topMargin = dpToPx(context,10);
			layoutParams.leftMargin = dpToPx(context,10);
			layoutParams.rightMargin = dpToPx(context,10);
			holder.flowShareTitle.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_share_title"));
			layoutParams1.topMargin = dpToPx(context,10);
			layoutParams1.leftMargin = dpToPx(context,10);
			layoutParams1.rightMargin = dpToPx(context,10);
			holder.flowShareFirstLayout.setLayoutParams(layoutParams1);
			
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_share_first_layout"));
			layoutParams2.leftMargin = dpToPx(context,10);
			layoutParams2.rightMargin = dpToPx(context,10);
			layoutParams2.topMargin = dpToPx(context,10);
			holder.flowVerticalText.setLayoutParams(layoutParams2);
			
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_vertical_text"));
			holder.childItemRoot.setLayoutParams(layoutParams3);
			
		}else if((!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("down"))){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.topMargin = dpToPx(context,10);
			layoutParams.leftMargin = dpToPx(context,10);
			layoutParams.rightMargin = dpToPx(context,10);
			holder.flowShareTitle.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_share_title"));
			layoutParams1.leftMargin = dpToPx(context,10);
			layoutParams1.rightMargin = dpToPx(context,10);
			layoutParams1.topMargin = dpToPx(context,10);
			holder.flowVerticalText.setLayoutParams(layoutParams1);
			
			// In the "down" order the image block gets only a top margin and no side margins,
			// unlike the other two orders.
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_vertical_text"));
			layoutParams2.topMargin = dpToPx(context,10);
			holder.flowShareFirstLayout.setLayoutParams(layoutParams2);
			
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_share_first_layout"));
			holder.childItemRoot.setLayoutParams(layoutParams3);
			
		}else{
			CrashReporter.warn("ImageTextViewManager","Unspported imageAlign type");
		}
		
		SubItem[] headerButtonItems = msg.getButtons();
		// The bar shows only for one to four buttons. With none, childItemRoot keeps the anchor
		// that the alignment block gave it.
		if(headerButtonItems != null && headerButtonItems.length > 0 && headerButtonItems.length <=4){

			holder.flowBtnLayout.setVisibility(View.VISIBLE);
			holder.flowButton1.setVisibility(View.GONE);
			holder.flowButton2.setVisibility(View.GONE);
			holder.flowButton3.setVisibility(View.GONE);
			holder.flowButton4.setVisibility(View.GONE);

			// This must run after the alignment block above. It replaces the childItemRoot params
			// set there, so the rows sit below the button bar whenever buttons are shown.
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.BELOW,ChannelManager.getResourceId("id", "flow_btn_layout"));
			holder.childItemRoot.setLayoutParams(layoutParams3);
			
			for(int i=0;i< headerButtonItems.length;i++){
				SubItem buttonItem = null;
				if(i == 0){
					buttonItem = headerButtonItems[i];
					holder.flowButton1.setVisibility(View.VISIBLE);
					holder.flowButton1.setText(buttonItem.getLabel());
					holder.flowButton1.setOnClickListener(shareClickListener);
					List<String> list = collectActions(buttonItem.getAction());
					setActionTag(holder.flowButton1,list);
					
					int type=  buttonItem.getType();
					setButtonStyle(holder.flowButton1,type);
					
				}else if(i ==1){
					buttonItem = headerButtonItems[i];
					holder.flowButton2.setVisibility(View.VISIBLE);
					holder.flowButton2.setText(buttonItem.getLabel());
					holder.flowButton2.setOnClickListener(shareClickListener);
					List<String> list = collectActions(buttonItem.getAction());
					setActionTag(holder.flowButton2,list);
					
					int type2=  buttonItem.getType();
					setButtonStyle(holder.flowButton2,type2);
				
				}else if(i ==2){
					buttonItem = headerButtonItems[i];
					holder.flowButton3.setVisibility(View.VISIBLE);
					holder.flowButton3.setText(buttonItem.getLabel());
					holder.flowButton3.setOnClickListener(shareClickListener);
					List<String> list = collectActions(buttonItem.getAction());
					setActionTag(holder.flowButton3,list);
					
					int type=  buttonItem.getType();
					setButtonStyle(holder.flowButton3,type);
					
				}else if(i ==3){
					buttonItem = headerButtonItems[i];
					holder.flowButton4.setVisibility(View.VISIBLE);
					holder.flowButton4.setText(buttonItem.getLabel());
					holder.flowButton4.setOnClickListener(shareClickListener);
					List<String> list = collectActions(buttonItem.getAction());
					setActionTag(holder.flowButton4,list);
					
					int type=  buttonItem.getType();
					setButtonStyle(holder.flowButton4,type);
					
				}
				
			}
			
			
		}else{
			holder.flowBtnLayout.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Builds one horizontal row for the multi template. The row and its divider are only added
	 * when the entry has a MultiTxt and an image; otherwise the inflated row is dropped.
	 */
	private void addHorizontalItem(HImageTextMsg horizontalMsg,ViewHolder holder,int position){
		// A new divider is made on every call. It is attached only when the row itself is
		// attached.
		View lineView = new View(context);
		lineView.setBackgroundColor(Color.parseColor("#dddddd"));
		// The parent is passed only so the row gets LinearLayout params. attachToRoot is false
		// because the divider must be added before the row.
		View item = inflater.inflate(ChannelManager.getResourceId("layout","aliwx_template_horizontal_item"), holder.childItemRoot, false);
		// The row's views are looked up inside the new item and not in the holder, so each row
		// binds its own copies of these ids.
		TextView titleText = (TextView) item.findViewById(ChannelManager.getResourceId("id", "title_text"));
		TextView descriptionText = (TextView) item.findViewById(ChannelManager.getResourceId("id", "description_text"));
		WXNetworkImageView shareLeftImg = (WXNetworkImageView) item.findViewById(ChannelManager.getResourceId("id", "share_left_img"));
		WXNetworkImageView shareRightImg = (WXNetworkImageView) item.findViewById(ChannelManager.getResourceId("id", "share_right_img"));

		MultiTxt multiTxt = horizontalMsg.getMultitxt();
		if (multiTxt != null) {
			SubItem titleItem = multiTxt.getTitle();
			SubItem descItem = multiTxt.getDescription();

			// As in the horizontal panel, a text shows whenever its sub-item exists, and its
			// actions come from three groups: the item's, then the MultiTxt's, then the entry's.
			if (titleItem != null) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(titleItem.getLabel());
				titleText.setOnClickListener(shareClickListener);
				applyItemStyle(titleItem, titleText);
				List<String> actionList = collectActions(titleItem.getAction(), multiTxt.getAction(), horizontalMsg.getAction());
				setActionTag(titleText, actionList);
				if (longClickListener != null) {
					titleText.setOnLongClickListener(longClickListener);
					titleText.setTag(Integer.valueOf(position));
				}
			} else {
				titleText.setVisibility(View.GONE);
			}

			if (descItem != null) {
				descriptionText.setVisibility(View.VISIBLE);
				descriptionText.setText(descItem.getLabel());
				descriptionText.setOnClickListener(shareClickListener);
				applyItemStyle(descItem, descriptionText);
				List<String> actionList = collectActions(descItem.getAction(), multiTxt.getAction(), horizontalMsg.getAction());
				setActionTag(descriptionText, actionList);
				if (longClickListener != null) {
					descriptionText.setOnLongClickListener(longClickListener);
					descriptionText.setTag(Integer.valueOf(position));
				}
			} else {
				descriptionText.setVisibility(View.GONE);
			}


			String imageAlign = horizontalMsg.getImageAlign();
			final SubItem image = horizontalMsg.getImage();
			String url;
			if (image != null) {
				url = image.getUrl();
				// Uses the same case-sensitive "right" test as the horizontal panel.
				if (!TextUtils.isEmpty(imageAlign) && "right".equals(imageAlign)) {
					shareLeftImg.setVisibility(View.GONE);
					shareRightImg.setVisibility(View.VISIBLE);
					shareRightImg.setOnClickListener(shareClickListener);
					loadImage(shareRightImg, url);
					// Row images take their own actions and then the entry's, skipping the
					// MultiTxt's actions that the row texts include.
					List<String> actionList = collectActions(image.getAction(), horizontalMsg.getAction());
					setActionTag(shareRightImg, actionList);

					if (longClickListener != null) {
						shareRightImg.setOnLongClickListener(longClickListener);
						shareRightImg.setTag(Integer.valueOf(position));
					}
				} else {
					shareLeftImg.setVisibility(View.VISIBLE);
					shareRightImg.setVisibility(View.GONE);
					shareLeftImg.setOnClickListener(shareClickListener);
					loadImage(shareLeftImg, url);
					List<String> actionList = collectActions(image.getAction(), horizontalMsg.getAction());
					setActionTag(shareLeftImg, actionList);
					if (longClickListener != null) {
						shareLeftImg.setOnLongClickListener(longClickListener);
						shareLeftImg.setTag(Integer.valueOf(position));
					}
				}
				// The divider is 1 pixel high, not 1dp, and goes before every row, including the
				// first one under the header.
				holder.childItemRoot.addView(lineView, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				holder.childItemRoot.addView(item);

				// Every row sets the same listener and position tag on childItemRoot again, so the
				// result is the same however many rows there are.
				if (longClickListener != null) {
					holder.childItemRoot.setOnLongClickListener(longClickListener);
					holder.childItemRoot.setTag(Integer.valueOf(position));
				}
			}
		}
	}
	
	
	/**
	 * The child rows are removed before rebinding. Item views are recycled, so without this each
	 * bind would append another copy of the rows.
	 */
	private void bindMultiTextImage(ViewHolder holder,MultiTextImageMsg multiTextImgTxtMsg, int position, YWMessage templateMsg){
		
		// The background is released before the rows are dropped.
		BitmapShaper.clearImages(holder.childItemRoot);
		// 清空child_item_root
		holder.childItemRoot.removeAllViews();
		holder.flowMsg.setVisibility(View.VISIBLE);
		
		boolean imageAlginLeft = false;
		// Recomputes the "side" flag the same way as bindView.
		if(templateMsg instanceof TemplateMessage){
			TemplateMessage message = (TemplateMessage)templateMsg;
			String align = message.getLayout();
			if(!TextUtils.isEmpty(align)&&align.equalsIgnoreCase("side")){
				imageAlginLeft = true;
			}
		}
		
		VImageTextMsg vImageTextMsg = multiTextImgTxtMsg.getHeader();
		
		bindFlowHeader(holder,vImageTextMsg,imageAlginLeft,position);
		
		// Each entry is handed to addHorizontalItem, which may drop it. An empty array adds
		// nothing, leaving childItemRoot empty after removeAllViews.
		HImageTextMsg[] hImageTextMsgs = multiTextImgTxtMsg.getInfo();
		
		// One row per entry, in array order, each preceded by a divider line.
		for(HImageTextMsg msg:hImageTextMsgs){
			addHorizontalItem(msg,holder,position);
		}
		
	}
	
	/**
	 * The grey drawable is used both while loading and on failure. A null or empty URL therefore
	 * just shows that placeholder.
	 */
	private void loadImage(WXNetworkImageView imageView, String defaultUrl) {

		boolean isEnable = true;
		imageView.setEnable(isEnable);
		// Every view loads through the adapter's single imageLoader, so rows share its queue and
		// memory cache.
		imageView.setImageUrl(defaultUrl, imageLoader);
		imageView.setDefaultImageResId(ChannelManager.getResourceId("drawable","aliwx_wq_common_grey_btn_bg"));
		imageView.setErrorImageResId(ChannelManager.getResourceId("drawable","aliwx_wq_common_grey_btn_bg"));
	}

	/**
	 * Actions are stored under the template_item_action key, apart from the plain tag. Many of the
	 * same views also get setTag(Integer position) for the long-click listener, so the plain tag
	 * cannot hold the action list.
	 */
	private void setActionTag(final View view, List<String> list) {
		// The keyed form of setTag needs an app resource id as its key, and getResourceId supplies
		// it.
		view.setTag(ChannelManager.getResourceId("id","template_item_action"), list);
	}

	/**
	 * Flattens any number of action groups into one list, keeping group order and the order inside
	 * each group. Null groups, empty groups and empty strings are skipped; duplicates are kept.
	 * The result is never null. For example, groups {"a",""}, null, {"b","a"} give ["a","b","a"],
	 * and no usable input gives an empty list.
	 */
	private List<String> collectActions(final String[]... actionArray) {
		List<String> list = new ArrayList<String>();
		if (actionArray != null) {
			for (String[] action : actionArray) {
				if (action != null && action.length > 0) {
					for (String act : action) {
						if(!TextUtils.isEmpty(act)){
							list.add(act);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * A message is our own when uid equals the author id. In "side" layout, our own messages show
	 * the right avatar and others show the left avatar with a nickname. In any other layout both
	 * avatars are GONE and the neutral bubble is used.
	 */
	protected void bindHead(HeadImageManager headImageManager,ViewHolder holder,TemplateMessage message,String uid){
		// The "side" flag is read again from the message, using the same case-insensitive test as
		// bindView.
		String imageAlign = message.getLayout();
		boolean imageAlignLeft = false;
		if(!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("side")){
			imageAlignLeft = true;
		}
		//维护发送状态
		holder.sendState.setVisibility(View.GONE);
		holder.sendStateProgress.setVisibility(View.GONE);
		holder.leftName.setVisibility(View.GONE);
		// TextUtils.equals treats two nulls as equal, so a null login id and a null author id
		// count as our own message.
		if(TextUtils.equals(uid, message.getAuthorId())){
			if(imageAlignLeft){
				headImageManager.setHeadView(holder.rightHead,message.getAuthorId(),message.getAuthorAppkey(), true);
				// The plain tag receives the author id, and the head-key tag set below carries the
				// same id.
				holder.rightHead.setTag(message.getAuthorId());
				holder.rightHead.setVisibility(View.VISIBLE);
				holder.rightHead.setTag(ChannelManager.getResourceId("id","head"), message.getAuthorId());

				holder.bubbleLayout.setBackgroundResource(ChannelManager.getResourceId("drawable","aliwx_comment_r_nested"));
				// INVISIBLE keeps the left avatar's space, so the bubble stays at the same offset
				// as in other rows.
				holder.leftHead.setVisibility(View.INVISIBLE);

				if(message.getHasSend()==YWMessageType.SendState.init){
					holder.sendState.setVisibility(View.VISIBLE);
					// The send-state view carries the message as its plain tag for
					// sendStateClickListener.
					holder.sendState.setTag(message);
				}else if(message.getHasSend()==YWMessageType.SendState.sending){
					holder.sendStateProgress.setVisibility(View.VISIBLE);
				}

			}else{
				holder.rightHead.setVisibility(View.GONE);
				holder.leftHead.setVisibility(View.GONE);
				holder.bubbleLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_weitao_msg_bg"));

			}
			
			// addRule on the existing params sets the same two anchors each time, so repeating it
			// on a recycled view changes nothing.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, ChannelManager.getResourceId("id","left_head"));
            layoutParams.addRule(RelativeLayout.LEFT_OF, ChannelManager.getResourceId("id","right_head"));

			// This runs for both layouts, so a non-side message of our own also shows its send
			// state. Only the side branch above puts the message in sendState's plain tag.
			if (message.getHasSend() == YWMessageType.SendState.init)
				holder.sendState.setVisibility(View.VISIBLE);
			else if(message.getHasSend()==YWMessageType.SendState.sending)
					holder.sendStateProgress.setVisibility(View.VISIBLE);


			// For our own messages, the line inside the vertical panel is drawn white.
			if(holder.verticalMsg!=null&&holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "line"))!=null){
				holder.verticalMsg.findViewById(ChannelManager.getResourceId("id", "line")).setBackgroundColor(Color.WHITE);
			}
		}else{
			if(imageAlignLeft){
				holder.leftHead.setTag(ChannelManager.getResourceId("id","head"), message.getAuthorId());
				headImageManager.setHeadView(holder.leftHead,message.getAuthorId(),message.getAuthorAppkey(), false);
				holder.leftHead.setVisibility(View.VISIBLE);
				holder.rightHead.setVisibility(View.INVISIBLE);

				holder.bubbleLayout.setBackgroundResource(ChannelManager.getResourceId("drawable","aliwx_comment_l_nested"));
				// The nickname is bound only for other people's messages in side layout. leftName
				// stays hidden in every other case.
				bindAuthorName(holder.leftName,message);
			}else{
				holder.leftHead.setVisibility(View.GONE);
				holder.rightHead.setVisibility(View.GONE);
				holder.bubbleLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_weitao_msg_bg"));
			}
			
			// These are the same two anchors as for our own messages, so the content sits between
			// the two avatar slots in every case.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, ChannelManager.getResourceId("id","left_head"));
	        layoutParams.addRule(RelativeLayout.LEFT_OF, ChannelManager.getResourceId("id","right_head"));
		}
		

	}
	
	/**
	 * Shared by every clickable part of every template. It only acts when the view carries an
	 * action list under the template_item_action key; views without one, or with another tag type
	 * there, are ignored.
	 */
	protected View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View pv) {
            // The same key that setActionTag writes.
            Object object = pv.getTag(ChannelManager.getResourceId("id","template_item_action"));
            if (object==null) {
                return;
            }
            // instanceof cannot check the element type. setActionTag only ever stores a
            // List<String>, and the cast below relies on that.
            if (!(object instanceof  List)) {
                return;
            }
            List<String> action = (List<String>) object;
            executeAction(action);
        }
    };
	
	/**
	 * A null or empty list sends no request. The request runs asynchronously, with the JSON action
	 * list as its URL and the adapter's context.
	 */
	private void executeAction(List<String> actionList){
		if(actionList !=null && actionList.size() > 0){
			// Each click creates a fresh request and callback, and the shared ActionExecutor
			// instance runs them.
			ActionRequest request = new ActionRequest();
			request.setAsync(true);
			request.setContext(context);
			String jsonRequest = buildActionJson(actionList);
			request.setUrl(jsonRequest);
			IActionCallback callback = new IntentCallback();
			ActionExecutor.getInstance().execute(request, callback);
		}
	}
	
	/**
	 * Wraps the list as {"action":[...]} in list order. For example, ["a","b"] becomes
	 * {"action":["a","b"]}. If a JSONException is caught, whatever was built so far is returned,
	 * which can be "{}".
	 */
	private String buildActionJson(List<String> list) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				// put(i, ...) fills index i, and the indexes run upward from 0, so this is the
				// same as appending. For example, an empty list gives {"action":[]}.
				jsonArray.put(i, list.get(i));
			}
			jsonObject.put("action", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * Only a result Intent is acted on: it is started from the adapter's context. If no activity
	 * can handle it, the ActivityNotFoundException is printed and dropped. onSuccess and onError
	 * do nothing.
	 */
	class IntentCallback implements IActionCallback{

        private IntentCallback() {}

        @Override
        public void onSuccess(final Map<String, Object> result) {

        }

        @Override
        public void onSuccessResultIntent(final int requestCode, final Intent resultIntent) {
            try {
                // requestCode is not used. The Intent is started exactly as it was returned.
                context.startActivity(resultIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(final int errCode, final String des) {

        }
    }
	
	/**
	 * Type 1 gives a grey background, 2 a blue one, and 3 no background at all. Any other value
	 * falls back to the same grey as type 1.
	 */
	private void setButtonStyle(Button button , int type){
		if(type == 1){
			button.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_common_grey_btn_bg"));
		}else if (type == 2){
			button.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_common_blue_btn_bg"));
		}else if(type == 3){
			// Removing the background also clears any background that an earlier bind set on this
			// recycled button.
			button.setBackgroundDrawable(null);
		}else {
			button.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_common_grey_btn_bg"));
		}
		
		
	}

}
