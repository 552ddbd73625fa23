/*
 * Builds and fills list rows for followed-goods messages, where each message's body content is a
 * goods id looked up in goodsMap. createView inflates the row and stores a FocusGoodsHolder as its
 * tag. bindView must receive a view made that way and fills it from the message at a position,
 * recording goods missing from the map in ignoreGoodsIds. Clicks go to the listeners given to the
 * constructor, which can read the goods id and the view's role from tags set here.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  商品关注消息的ViewManager
 *
 */
public class FocusGoodsViewManager {

  
    /**
     * When false, bindView hides the buy button even for goods whose quantity is 1.
     */
    private boolean buyButtonVisible = true;

    /**
     * 关注商品Item的view刷新类
     */
    public FocusGoodsViewManager(Activity activity,
    		List<YWMessage> messages,
    		Map<String, ProductItem> goodsMap, Set<String> ignoreGoodsIds
    		,ImageLoadListener iImageLoadListener
    		,OnClickListener focusGoodsItemListener, OnClickListener focusGoodsUrlSendListener) {
        this.activity = activity;
        this.messages = messages;
        this.ignoreGoodsIds = ignoreGoodsIds;
        this.goodsMap = goodsMap;
        this.iImageLoadListener = iImageLoadListener;
        this.focusGoodsItemListener = focusGoodsItemListener;
        this.focusGoodsUrlSendListener = focusGoodsUrlSendListener;
  
    }

    /**
     * The map, set and list are the caller's own objects, stored by reference; bindView adds to
     * ignoreGoodsIds in place.
     */
    private ImageLoadListener iImageLoadListener;
    private Map<String, ProductItem> goodsMap;
    private Set<String> ignoreGoodsIds;
    private List<YWMessage> messages;
    private Activity activity;
    private OnClickListener focusGoodsItemListener;
    private OnClickListener focusGoodsUrlSendListener;
  

    public View createView() {
    	View convertView = View.inflate(activity, ResourceHelper.getResourceId(activity, "layout", "aliwx_chatting_detail_item_focus_item"), null);
		FocusGoodsHolder holder=new FocusGoodsHolder();
		holder.itemLayout = (RelativeLayout) convertView.findViewById(ResourceHelper.getResourceId(activity, "id", "focus_goods_item_layout"));
		holder.picView = (ImageView) convertView
				.findViewById(ResourceHelper.getResourceId(activity, "id", "focus_goods_detail_item_pic"));
		holder.titleView = (TextView) convertView
				.findViewById(ResourceHelper.getResourceId(activity, "id", "focus_goods_detail_item_title"));
		holder.nowPriceView = (TextView) convertView
				.findViewById(ResourceHelper.getResourceId(activity, "id",
						"focus_goods_detail_now_price"));
		holder.originPriceView = (TextView) convertView.findViewById(ResourceHelper.getResourceId(activity, "id",
				"focus_goods_origin_price"));
		holder.freightView = (TextView) convertView
				.findViewById(ResourceHelper.getResourceId(activity, "id",
						"focus_goods_freight"));
		holder.buyView = (TextView) convertView
				.findViewById(ResourceHelper.getResourceId(activity, "id",
						"focus_goods_detail_buy"));
		holder.sendUrlView = (TextView) convertView
				.findViewById(ResourceHelper.getResourceId(activity, "id",
						"focus_goods_send_url"));
		holder.offView = (TextView) convertView.findViewById(ResourceHelper.getResourceId(activity, "id",
				"focus_goods_detail_off"));
		// The whole row and the buy button share one listener. Only the buy button also carries
		// "buy" under the focus_goods_detail_buy key, which sets it apart from the row.
		holder.itemLayout.setOnClickListener(focusGoodsItemListener);
		holder.buyView.setOnClickListener(focusGoodsItemListener);
		holder.buyView.setTag(ResourceHelper.getResourceId(activity, "id",
						"focus_goods_detail_buy"),"buy");	
		holder.sendUrlView.setOnClickListener(focusGoodsUrlSendListener);
	
	    // bindView reads this holder back from the tag, so any view passed to it must come from
	    // this method.
	    convertView.setTag(holder);
		return convertView;
    }
    
	class FocusGoodsHolder{
		public RelativeLayout itemLayout;
		public ImageView picView;
		public TextView titleView;
		public TextView nowPriceView;
		public TextView originPriceView;
		public TextView freightView;
		public TextView buyView;
		public TextView sendUrlView;
		public TextView offView;

		private FocusGoodsHolder() {
		}
	}

    /**
     * 填充View
     */
    public boolean bindView(View convertView, int position) {
  
    	// Returns true when there is nothing to bind or the row was filled, and false only when
    	// the goods id is missing from goodsMap. For example, with three messages, position 3
    	// returns true and leaves the view untouched.
    	FocusGoodsHolder holder=(FocusGoodsHolder) convertView.getTag();
   
        if (messages == null || messages.size() <= 0 || position < 0
                    || position >= messages.size()) {
                    return true;
        } else {
	            YWMessage message = messages.get(position);
	            String goodsId = message.getMessageBody().getContent();
                ProductItem products = goodsMap.get(goodsId);
                if (products == null) {
                     ignoreGoodsIds.add(message.getMessageBody().getContent());
                     return false;
                }
                // The goods id is stored under the focus_goods_item_layout key on the row and, for
                // quantity 1, on the buy button, so the shared click listener reads both the same
                // way.
                holder.itemLayout.setTag(ResourceHelper.getResourceId(activity, "id", "focus_goods_item_layout"),
                        goodsId);
                // Quantity 1 shows the buy and send-url controls and hides the off label; quantity
                // 0 does the reverse. Any other quantity keeps the visibility from the view's
                // previous binding.
                if (products.getQuantity()==1) {
					holder.sendUrlView.setVisibility(View.VISIBLE);
					holder.buyView.setVisibility(View.VISIBLE);
					holder.offView.setVisibility(View.GONE);
					holder.buyView.setTag(ResourceHelper.getResourceId(activity, "id", 
							"focus_goods_item_layout"),goodsId);	
					// The send-url view gets the goods id as its plain tag and true under the
					// focus_goods_send_url key; the two tag slots are separate.
					holder.sendUrlView.setTag(goodsId);
					holder.sendUrlView.setTag(ResourceHelper.getResourceId(activity, "id",
							"focus_goods_send_url"), true);
					if (!buyButtonVisible) {
						holder.buyView.setVisibility(View.GONE);
					}
				}else if(products.getQuantity()==0){
					holder.buyView.setVisibility(View.GONE);
					holder.sendUrlView.setVisibility(View.GONE);
					holder.offView.setVisibility(View.VISIBLE);
				}
                holder.titleView.setText(products.getName());
                holder.originPriceView.setText(formatPrice(products
                        .getPriceValue()));
                // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing
                // on the original price.
                holder.originPriceView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.nowPriceView.setText(formatPrice(products.getPromotionPrice()));
                holder.freightView.setText(formatPrice(products.getPrice()));

            if (!TextUtils.isEmpty(products.getThumbnail())) {
                // The bitmap is fetched synchronously from the listener; a null result leaves the
                // image view as it was.
                Bitmap bitmap = iImageLoadListener.loadBitmap(products.getThumbnail());
                if (null != bitmap) {
                    holder.picView.setImageBitmap(bitmap);
                }
            }
            return true;
        }
    }

    /**
     * 格式化显示的价格
     */
    private String formatPrice(String price) {
        // Uses the aliwx_rmb_character string resource as a format pattern and substitutes the
        // price text unchanged.
        return String.format(activity.getResources().getString(ResourceHelper.getResourceId(activity, "string", "aliwx_rmb_character")),
        		price);
    }
    public void setBuyButtonVisible(boolean visible) {
        this.buyButtonVisible = visible;
    }

}
