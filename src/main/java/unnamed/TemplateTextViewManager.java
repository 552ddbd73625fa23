/*
 * Builds and fills chat rows for text-template messages. createView inflates the row, keeps its
 * child views in a TemplateTextHolder set as the tag, and wires avatar and send-state clicks.
 * bindView takes the TemplateMessage at a position and shows the text from its JSON payload. It
 * then passes the sender name found there to the message layout and time binding inherited from
 * BaseMessageAdapter.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本模板消息的ViewManager
 *
 */
public class TemplateTextViewManager extends BaseMessageAdapter {

	private OnLongClickListener longClickListener;
	private OnClickListener avatarClickListener;
	private OnClickListener sendStateClickListener;

	/**
	 * Adds the content text view to the row views that BaseViewHolder already holds.
	 */
	static class TemplateTextHolder extends BaseViewHolder {
		TextView contentText;

	}

	public TemplateTextViewManager(Context context, List<YWMessage> messages,
			OnLongClickListener longClickListener,
			OnClickListener avatarClickListener,
			OnClickListener sendStateClickListener) {
		super(context, messages);
		this.longClickListener = longClickListener;
		this.avatarClickListener = avatarClickListener;
		this.sendStateClickListener = sendStateClickListener;
	}

	public View createView() {
		TemplateTextHolder holder = new TemplateTextHolder();
		View convertView = View.inflate(context,
				ResourceHelper.getResId("layout", "aliwx_template_text_item"), null);
		holder.contentLayout = convertView.findViewById(ResourceHelper
				.getResId("id", "content_layout"));
		holder.contentText = (TextView) convertView.findViewById(ResourceHelper
				.getResId("id", "content"));
		holder.showTime = (TextView) convertView.findViewById(ResourceHelper
				.getResId("id", "show_time"));
		holder.line = (ImageView) convertView.findViewById(ResourceHelper
				.getResId("id", "line"));
		holder.leftHead = (WXNetworkImageView) convertView
				.findViewById(ResourceHelper.getResId("id", "left_head"));
		holder.rightHead = (WXNetworkImageView) convertView
				.findViewById(ResourceHelper.getResId("id", "right_head"));
		holder.sendState = convertView.findViewById(ResourceHelper
				.getResId("id", "send_state"));
		holder.sendStateProgress = convertView.findViewById(ResourceHelper
				.getResId("id", "send_state_progress"));
		holder.leftFrom = (TextView) convertView.findViewById(ResourceHelper
				.getResId("id", "left_from"));
		holder.leftName = (TextView) convertView.findViewById(ResourceHelper
				.getResId("id", "left_name"));
		holder.rightName = (TextView) convertView.findViewById(ResourceHelper
				.getResId("id", "right_from"));
		// Null listeners are skipped, leaving those views with no click handler set here.
		if (this.avatarClickListener != null) {
			holder.leftHead.setOnClickListener(avatarClickListener);
			holder.rightHead.setOnClickListener(avatarClickListener);
		}
		if (this.sendStateClickListener != null) {
			holder.sendState.setOnClickListener(sendStateClickListener);
		}
		convertView.setTag(holder);
		return convertView;
	}

	public boolean bindView(View convertView, int position, int msgStatus,
			HeadImageManager headImageManager) {
		// The time and divider are hidden before any early return, so a recycled row that is
		// skipped shows no stale time. Every path returns true, including non-template messages
		// and out-of-range positions.
		TemplateTextHolder holder = (TemplateTextHolder) convertView.getTag();
		holder.showTime.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		if (this.dataMessages == null || position >= dataMessages.size()
				|| holder == null)
			return true;
		YWMessage message = dataMessages.get(position);
		if (message == null || !(message instanceof TemplateMessage))
			return true;
		// The position tag is reset on every bind, so a recycled view always carries its current
		// row when the long-click listener receives it.
		holder.contentText.setOnLongClickListener(longClickListener);
		holder.contentText.setTag(position);
		holder.contentLayout.setOnLongClickListener(longClickListener);
		holder.contentLayout.setTag(position);
		TemplateMessage textMessage = (TemplateMessage) message;
		String uId = WXAPI.getInstance().getLoginUserId();
		String authorId = String.valueOf(textMessage.getTmp());
		String tmpName=bindTextContent(authorId, holder,tmpidOf(textMessage));
		// Without a headImageManager only the text is bound; avatars, names and time are left as
		// they were.
		if (null != headImageManager) {
			bindMessageLayout(headImageManager, holder,
					(TemplateMessage) message, uId , tmpName);
			bindTime(position, holder.showTime, holder.line);
		}
		return true;
	}
	
	/**
	 * Only template id 20003 with non-null content is parsed; anything else returns null and
	 * leaves the text view unchanged. From {"text":"hi","from":"shop"} the row shows hi and "shop"
	 * is returned as the name. An empty from gives null, and malformed JSON is logged and gives
	 * null.
	 */
	private String bindTextContent(String textContent,TemplateTextHolder holder,int tmpid){
		if (tmpid==20003&&textContent!= null) {
			try {
				JSONObject jsonObject = new JSONObject(textContent);
				if (jsonObject != null) {
					if (jsonObject.has("text")) {
						String mText = jsonObject.getString("text");
						holder.contentText.setText(mText);
						holder.contentText.setVisibility(View.VISIBLE);
					} 
					if (jsonObject.has("from")) {
						String from=jsonObject.getString("from");
						if(!TextUtils.isEmpty(from)){
							return from;
						}
					}
				} 
			} catch (JSONException e) {
				Logger.e("TextHtmlViewManager", e.getMessage(), e);
			}
        }	
		return null;
	}

}
