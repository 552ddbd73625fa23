/*
 * Builds and fills chat rows whose template messages are shown in a hybrid WebView. createView
 * inflates the row and keeps its views, including a loading indicator, in a TemplateWebHolder tag.
 * bindView takes the TemplateMessage at a position, loads its JSON payload into the WebView as a
 * URL or as inline HTML depending on the template id, and hands the sender name to the inherited
 * message layout. A TemplateWebViewClient installed on each bind hides the loading view when a
 * page finishes and passes link taps to the fragment instead of letting the WebView follow them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  插件消息的viewmanager(webview)
 *
 */
public class TemplateWebViewManager extends BaseMessageAdapter {
	private OnLongClickListener longClickListener;
	private OnClickListener avatarClickListener;
	private OnClickListener sendStateClickListener;
	/**
	 * Receives the H5-page, login and template-click requests raised from inside the WebView.
	 */
	private AspectChattingFragment fragment;
	private final int typeCount = 80;
	private final int viewType = 1;
	private final int defaultType = 0;
	/**
	 * The same context given to the superclass, kept to build each TemplateWebViewClient.
	 */
	private Context hostContext;

	/**
	 * Adds the WebView and its loading indicator to the row views that BaseViewHolder already
	 * holds.
	 */
	static class TemplateWebHolder extends BaseViewHolder {
		XBHybridWebView webView;
		View loadingView;
	}

	public TemplateWebViewManager(AspectChattingFragment fragment, Context context, List<YWMessage> messages,
			OnLongClickListener longClickListener,
			OnClickListener avatarClickListener,
			OnClickListener sendStateClickListener) {
		super(context, messages);
		this.hostContext = context;
		this.fragment = fragment;
		this.longClickListener = longClickListener;
		this.avatarClickListener = avatarClickListener;
		this.sendStateClickListener = sendStateClickListener;
	}

	public View createView() {
		TemplateWebHolder holder = new TemplateWebHolder();
		View convertView = View.inflate(context,
				ResourceHelper.getResId("layout", "aliwx_template_webview_item"), null);
		holder.contentLayout = convertView.findViewById(ResourceHelper
				.getResId("id", "content_layout"));
		holder.webView = (XBHybridWebView) convertView.findViewById(ResourceHelper
				.getResId("id", "webview"));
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
		holder.rightName = (TextView) convertView.findViewById(ResourceHelper
				.getResId("id", "right_from"));
		holder.leftName = (TextView) convertView.findViewById(ResourceHelper
				.getResId("id", "left_name"));
		holder.loadingView = convertView.findViewById(ResourceHelper.getResId("id", "plugin_msg_loading"));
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

	public boolean bindView(View convertView, int position,
			HeadImageManager headImageManager) {
		TemplateWebHolder holder = (TemplateWebHolder) convertView.getTag();
		// The time and divider are hidden before any early return, so a skipped recycled row shows
		// no stale time; every path returns true.
		holder.showTime.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		if (this.dataMessages == null || position >= dataMessages.size()
				|| holder == null)
			return true;
		YWMessage message = dataMessages.get(position);
		if (message == null || !(message instanceof TemplateMessage))
			return true;
		// The plain position tag on the WebView is kept in a separate slot from the keyed tag that
		// bindWebContent sets, so both coexist.
		holder.contentLayout.setOnLongClickListener(longClickListener);
		holder.contentLayout.setTag(position);
		holder.webView.setOnLongClickListener(longClickListener);
		holder.webView.setTag(position);
		TemplateMessage textMessage = (TemplateMessage) message;

		String textContent = String.valueOf(textMessage.getTmp());
		String name=bindWebContent(holder, textContent,textMessage.getTmpid());
		// Avatar, name and time are bound only when a headImageManager is given.
		if (null != headImageManager) {
			String uId = WXAPI.getInstance().getLoginUserId();
			bindMessageLayout(headImageManager, holder,
					(TemplateMessage) message, uId, name);
			bindTime(position, holder.showTime, holder.line);
		}
		return true;
	}

	private String bindWebContent(final TemplateWebHolder holder, String url, String tmpid){
		// The loading view is shown before any load starts and is hidden by
		// TemplateWebViewClient.onPageFinished. A template id other than 20001 or 20002 loads
		// nothing, so the loading view stays shown.
		holder.loadingView.setVisibility(View.VISIBLE);
		// A new client and H5 callback are set on every bind, and each calls back into the
		// fragment this manager holds.
		holder.webView.setWebViewClient(new TemplateWebViewClient(hostContext));
		holder.webView.setOpenH5PageCallback(new XBHybridWebView.OpenH5PageCallback() {
			@Override
			public void openH5Page(Context context, String url,
					boolean replace) {
				fragment.openH5Page(url, replace);
			}

			@Override
			public boolean needLogin(Context context, WebView webview) {
				return fragment.needLogin(webview);
			}
		});
		// The loading view is stored on the WebView under the pubplat_list_position key, so
		// onPageFinished can find it from the WebView alone.
		holder.webView.setTag(ResourceHelper.getResId("id", "pubplat_list_position"), holder.loadingView);
		// For 20001 the JSON "text" is loaded as a URL and the WebView is made visible; for 20002
		// it is loaded as HTML with no base URL. In both cases a non-empty "from" is returned as
		// the sender name. For example, {"text":"<b>x</b>","from":"shop"} with 20002 renders the
		// markup and returns "shop". Bad JSON is logged and gives null.
		if ("20001".equals(tmpid)) {
			if (url!= null) {
				try {
					JSONObject jsonObject = new JSONObject(url);
					if (jsonObject != null) {
						if (jsonObject.has("text")) {
							String mText = jsonObject.getString("text");
							holder.webView.loadUrl(mText);
							holder.webView.setVisibility(View.VISIBLE);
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
        } else if ("20002".equals(tmpid)) {
        	if (url!= null) {
				try {
					JSONObject jsonObject = new JSONObject(url);
					if (jsonObject != null) {
						if (jsonObject.has("text")) {
							String mText = jsonObject.getString("text");
							holder.webView.loadDataWithBaseURL(null, mText, "text/html", "utf-8", null);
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
        }
		return null;
		
	}

	class TemplateWebViewClient extends HybridWebViewClient {

		public TemplateWebViewClient(Context context) {
			super(context);
		}

		/**
		 * Every navigation from the page is passed to the fragment as a template click, and
		 * returning true stops the WebView from loading it itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			fragment.clickTemplateContent(fragment, url,true);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		/**
		 * Hides the loading view that bindWebContent stored on this WebView.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			View loadingView = (View)view.getTag(ResourceHelper.getResId("id", "pubplat_list_position"));
			loadingView.setVisibility(View.GONE);
		}
		/**
		 * The body is empty, so load errors get no handling here and the superclass method is not
		 * called.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
		
	}

}
