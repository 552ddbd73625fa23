/*
 * Holds the base URLs for every backend service and sends the chat client's HTTP calls: uploads,
 * downloads, profile and contact lookups, tribe and P2P message sync, and device-token
 * registration. The static init must run first: it stores the client type, builds the User-Agent,
 * fills the static URL fields for the chosen environment and hands the agent to HttpRequest. A
 * lazily created singleton then serves the calls. Most calls check the AccountSession first,
 * either throwing when IMChannel.This is true or reporting through the callback and returning.
 * Each call then either submits a signed or tokened request to WxDefaultExecutor, or builds a
 * request object, turns auto-sync on and executes it. All URL fields are static and shared. A call
 * made before init concatenates a null field, so the request URL starts with the text "null".
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.args.ArgCreator;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.thread.priority.WxDefaultExecutor;
import com.alibaba.wxlib.thread.priority.WxDefaultExecutorService;
import com.alibaba.wxlib.thread.priority.WxExecutor;
import com.alibaba.wxlib.thread.priority.WxExecutorService;
import com.alibaba.wxlib.thread.threadpool.ExecutedTask;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.http.HttpRequest;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class WxImNetwork {

	/**
	 * 信息服务地址
	 */
	private static String wxopsUrl;
	/**
	 * 接口地址
	 */
	private static String interfaceUrl;
	/**
	 * 插件地址
	 */
	private static String pluginUrl;
	/**
	 * Set by every full environment branch of applyEnvironment through setOpUrl; the sandbox
	 * branch leaves it unchanged.
	 */
	private static String opUrl;
	/**
	 * 文件上传地址
	 */
	private static String uploadUrl;
	/**
	 * 卡片列表地址
	 */
	private static String cardListUrl;
	private static String appUrl;
	/**
	 * 热修复地址
	 */
	private static String hotpatchUrl;
	/**
	 * wxapi 地址
	 */
	private static String wxapiUrl;
	/**
	 * ftsproxy 地址
	 */
	private static String ftsproxyUrl;
	/**
	 * imcloud 地址
	 */
	private static String imcloudUrl;
	/**
	 * 订单物流
	 */
	private static String batchOrderStatusUrl;
	/**
	 * 我的页面地址
	 */
	private static String myPageUrl;
	/**
	 * 店铺信息
	 */
	private static String shopUrl;

	/**
	 * Assigned directly in applyEnvironment and read through getConfigUrl; the pre environment
	 * points at a separate pre config file.
	 */
	private static String configUrl;

	/**
	 * 通讯录地址基础域名
	 */
	private static String addrBookUrl;

	/**
	 * Has a public setter, so callers may override the value applyEnvironment stores; a later
	 * applyEnvironment call overwrites it again in every branch.
	 */
	private static String realCidUrl;

	/**
	 * amos 地址
	 */
	private static String amosUrl;

	/**
	 * api 地址
	 */
	private static String apiRestUrl;

	/**
	 * Written only by setAppKey from applyEnvironment; the online and pre branches store one value
	 * and daily and test store another.
	 */
	private static String appKey;

	/**
	 * h5链接地址
	 */
	private static String h5Url;

	/**
	 * 搜索链接地址
	 */
	private static String searchUrl;

	/**
	 * Set through setTjbUrl in each full environment branch.
	 */
	private static String tjbUrl;

	/**
	 * Set through setLoginUrl; the sandbox branch leaves it unchanged.
	 */
	private static String loginUrl;
	/**
	 * Assigned the same value in the online, daily, test and pre branches, so switching among
	 * those environments never changes it.
	 */
	private static String loginQueryUrl;

	/**
	 * 消息中心地址
	 */
	private static String msgCenterUrl;

	/**
	 * Has a public setter like realCidUrl; test uses a different host and port from daily even
	 * though most other test URLs match daily.
	 */
	private static String deseUrl;

	/**
	 * Assigned in every branch, including sandbox.
	 */
	private static String tcmsUrl;

	/**
	 * Prefix for the device-token endpoints; setDeviceToken and unsetDeviceToken append
	 * "api/token/set?" and "api/token/unset?" to it, so it must end with a slash.
	 */
	private static String tokenUrl;

	/*** 请求服务器时使用的端口类型 */
	private static int appType;

	/***
	 * User-Agent
	 */
	private static String userAgent;

	/**
	 * Log tag used for all CrashReporter calls; API entry points append ".api" to it.
	 */
	private static final String TAG = WxImNetwork.class.getSimpleName();

	/**
	 * Written through setCommuType; volatile so a value set on one thread is seen by others
	 * without locking.
	 */
	private volatile WXType.WXCommuType commuType = WXType.WXCommuType.commu_null;

	/**
	 * Filled from WxDefaultExecutorService in the constructor; asyncGetRequest re-fetches it when
	 * it is null before sending.
	 */
	private WxExecutorService executorService;

	/**
	 * Volatile and only assigned inside the synchronized getInstance, so exactly one instance is
	 * created per class loader.
	 */
	private static volatile WxImNetwork instance;

	/**
	 * Protected rather than private, so subclasses can be created; every construction fetches the
	 * shared executor service.
	 */
	protected WxImNetwork() {
		initExecutor();
	}

	/**
	 * Builds the agent as key(model;brand;android;release;sdk). For example, key "k1", model "M1",
	 * brand "B1", release "9" and SDK 28 give "k1(M1;B1;android;9;28)". A null or empty key
	 * selects the fixed fallback agent instead.
	 */
	private static void buildUserAgent(String businmeAppKey) {
		if (!TextUtils.isEmpty(businmeAppKey)) {
			String deviceName = Build.MODEL;
			String carrier = Build.BRAND;
			String androidVersion = Build.VERSION.RELEASE;
			int sdkVersion = Build.VERSION.SDK_INT;
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(businmeAppKey).append("(");
			sBuilder.append(deviceName + ";").append(carrier + ";").append("android;")
					.append(androidVersion + ";").append(sdkVersion).append(")");

			userAgent = sBuilder.toString();
		} else {
			userAgent = "chatapp(chatapp;android;0)";
		}
		// Both branches end up here, so the app tag is always appended after two spaces, e.g.
		// "k1(M1;B1;android;9;28)  HostApp(CH/...)".
		userAgent = userAgent+"  "+getAppTag();
	}

	/**
	 * The tag wraps whatever IMChannel.thing() returns as "HostApp(CH/<value>)"; buildUserAgent
	 * appends it to every agent.
	 */
	public static String getAppTag() {
		return "HostApp(CH/" + IMChannel.thing()+ ")";
	}
	
	/**
	 * Steps run in a fixed order: appType is stored first because later request objects read it,
	 * the agent is built before prepareHttpRequest receives it, and the URLs are set in between.
	 * Any Throwable is swallowed, so a failure part way leaves the remaining fields at their
	 * earlier values or null, with nothing reported.
	 */
	public static void init(String key, WXType.WXEnvType appDomainFlag, int clientType) {
		try {
			appType = clientType;
			buildUserAgent(key);
			applyEnvironment(appDomainFlag);
			// Must follow buildUserAgent, because it reads the static userAgent just built;
			// calling it earlier would pass null or a stale agent.
			HttpRequest.prepareHttpRequest(userAgent, clientType);
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Each branch overwrites the static URL fields for one environment. online/onlineReallot share
	 * a branch, as do daily/dailyReallot. The sandbox branch sets only the upload, tcms, realCid
	 * and token URLs, so every other field keeps its previous value, or stays null if no other
	 * environment was applied first. A flag that matches no branch, including null, only logs and
	 * changes nothing.
	 */
	protected static void applyEnvironment(WXType.WXEnvType appDomainFlag) {
		CrashReporter.debug(TAG, "appDomainFlag="+appDomainFlag);
		if (appDomainFlag == WXType.WXEnvType.online
				|| appDomainFlag == WXType.WXEnvType.onlineReallot) {
			// 正式环境
			setInterfaceUrl("http://interface.im.mall.example/");
			setPluginUrl("http://plugin.im.forum.example/");
			setWxopsUrl("http://ops.mall.example/");
			setWxapiUrl("http://chatapi.mall.example/");
			setFtsproxyUrl("http://ftsproxy.chat.mall.example/");
			setImcloudUrl("http://imcloud.market.example/");
			setCardListUrl("http://download.cdn.example/chatfiles/cardlist.txt");
			setOpUrl("http://op.chat.mall.example/");
			setHotpatchUrl("http://hotpatch.chat.mall.example/patch?");
			setApiRestUrl("http://api.m.mall.example/rest/api3.do");
			setAmosUrl("http://amos.static.example/");
			setMyPageUrl("http://my.m.mall.example/myMall.htm?");
			setShopUrl("http://shop.m.mall.example/shop/shop_index.htm?shop_nick=");
			setAppUrl("http://a.m.mall.example/i");
			// addrBookUrl and configUrl are assigned directly; they have no setter in this class.
			addrBookUrl = "http://addrbook.chat.mall.example/";
			configUrl = "http://download.cdn.example/chatfiles/chatconfig.json";

			searchUrl = "http://s.m.mall.example/search.htm?";
			h5Url = "http://h5.m.mall.example/we/index.htm?";
			setLoginUrl("http://login.m.mall.example/");
			setAppKey("YOUR_APP_KEY");
			setUploadUrl("http://slice.chat.mall.example/ul");
			setBatchOrderStatusUrl("http://logistics.chat.mall.example/batchOrderStatus.json");
			setTjbUrl("http://h5.m.mall.example/chat/tjb.html");
			setMsgCenterUrl("http://msgcenter.chat.mall.example/");
			setDeseUrl("http://dese.chat.mall.example/");

			// The login-query and tcms URLs are assigned directly, while the other URLs go through
			// their setters.
			loginQueryUrl = "http://10.125.200.77/openim/loginquery?";
			tcmsUrl = "http://tcms-openim.chat.mall.example/";
			setRealCidUrl("http://amos.static.example/getRealCid.aw?charset=utf-8&");

			// Token base for this environment; the daily, test, sandbox and pre branches all share
			// another single value.
			tokenUrl = "http://token.im.mall.example/";
		} else if (appDomainFlag == WXType.WXEnvType.daily
				|| appDomainFlag == WXType.WXEnvType.dailyReallot) {
			// 日常环境
			setInterfaceUrl("http://interface.im.daily.mallnet.example/");
			// The daily branch mixes host names and bare hosts; several of its values are the same
			// as the test branch below.
			setPluginUrl("http://10.189.232.45/");
			setWxopsUrl("http://ops.daily.mallnet.example/");
			setWxapiUrl("http://chatapi.daily.mallnet.example/");
			setFtsproxyUrl("http://ftsproxy.chat.test.mallnet.example/");
			setImcloudUrl("http://imcloud.daily.mallnet.example:8080/");
			setCardListUrl("http://10.232.129.217/cardList.txt");
			setOpUrl("http://10.125.200.77/");
			setHotpatchUrl("http://10.125.200.77:8090/patch?");
			setApiRestUrl("http://api.waptest.mall.example/rest/api3.do");
			setAmosUrl("http://amos.static.daily.mallnet.example/");
			setMyPageUrl("http://my.waptest.mall.example/myMall.htm?");
			setShopUrl("http://shop.waptest.mall.example/shop/shop_index.htm?shop_nick=");
			setAppUrl("http://a.waptest.mall.example/i");

			addrBookUrl = "http://addrbook.daily.mallnet.example/";
			configUrl = "http://10.125.55.30:8081/chatconfig.json";

			searchUrl = "http://s.waptest.mall.example/search.htm?";
			h5Url = "http://h5.waptest.mall.example/we/index.htm?";
			setLoginUrl("http://login.waptest.mall.example/");
			setAppKey("YOUR_TEST_APP_KEY");
			setUploadUrl("http://slice.chat.test.mallnet.example/ul");
			setBatchOrderStatusUrl("http://10.125.195.73/batchOrderStatus.json");
			setTjbUrl("http://wapp.waptest.mall.example/chat/tjb.html");
			setMsgCenterUrl("http://10.125.197.109/");
			setDeseUrl("http://dese.chat.daily.mallnet.example/");
			loginQueryUrl = "http://10.125.200.77/openim/loginquery?";
			tcmsUrl = "http://10.125.198.31:7011/";
			setRealCidUrl("http://amos.static.example/getRealCid.aw?charset=utf-8&");
			tokenUrl = "http://100.69.169.243/";
		} else if (appDomainFlag == WXType.WXEnvType.test) {
			// 测试环境
			setInterfaceUrl("http://10.232.17.139:8080/");
			setPluginUrl("http://10.189.232.45/");
			setWxopsUrl("http://10.125.200.79:8080/");
			setWxapiUrl("http://chatapi.daily.mallnet.example/");
			setFtsproxyUrl("http://ftsproxy.chat.test.mallnet.example/");
			setImcloudUrl("http://imcloud.daily.mallnet.example:8080/");
			setCardListUrl("http://10.232.129.217/cardList.txt");
			setOpUrl("http://10.125.200.77/");
			setHotpatchUrl("http://10.125.200.77:8090/patch?");
			setApiRestUrl("http://api.waptest.mall.example/rest/api3.do");
			setAmosUrl("http://amos.static.daily.mallnet.example/");
			setMyPageUrl("http://my.waptest.mall.example/myMall.htm?");
			setShopUrl("http://shop.waptest.mall.example/shop/shop_index.htm?shop_nick=");
			setAppUrl("http://a.waptest.mall.example/i");

			addrBookUrl = "http://addrbook.daily.mallnet.example/";
			configUrl = "http://10.125.55.30:8081/chatconfig.json";

			searchUrl = "http://s.waptest.mall.example/search.htm?";
			h5Url = "http://h5.waptest.mall.example/we/index.htm?";
			setLoginUrl("http://login.waptest.mall.example/");
			setAppKey("YOUR_TEST_APP_KEY");
			setUploadUrl("http://slice.chat.test.mallnet.example/ul");
			setBatchOrderStatusUrl("http://10.125.195.73/batchOrderStatus.json");
			setTjbUrl("http://wapp.waptest.mall.example/chat/tjb.html");
			setMsgCenterUrl("http://10.125.197.109/");
			setDeseUrl("http://dese.chat.test.mallnet.example:7001/");

			loginQueryUrl = "http://10.125.200.77/openim/loginquery?";
			tcmsUrl = "http://10.125.58.107:7011/";
			setRealCidUrl("http://amos.static.daily.mallnet.example/getRealCid.aw?charset=utf-8&");
			tokenUrl = "http://100.69.169.243/";
		} else if (appDomainFlag == WXType.WXEnvType.sandbox) {
			// 沙箱环境
			setUploadUrl("http://203.0.113.5/");
			tcmsUrl = "http://203.0.113.6/";
			setRealCidUrl("http://amos.static.example/getRealCid.aw?charset=utf-8&");
			tokenUrl = "http://100.69.169.243/";
		} else if (appDomainFlag == WXType.WXEnvType.pre) {
			// 预发环境
			setInterfaceUrl("http://interface.im.pre.mall.example/");
			setPluginUrl("http://203.0.113.1/");
			setWxopsUrl("http://pre.ops.mall.example/");
			setWxapiUrl("http://pre.chatapi.mall.example/");
			setFtsproxyUrl("http://interface.im.pre.mall.example/");
			setImcloudUrl("http://imcloud.market.example/");
			setCardListUrl("http://10.232.129.217/cardList.txt");
			setOpUrl("http://op.chat.mall.example/");
			setHotpatchUrl("http://hotpatch.chat.mall.example/patch?");
			setApiRestUrl("http://api.wapa.mall.example/rest/api3.do");
			setAmosUrl("http://amos.static.example/");
			setMyPageUrl("http://my.wapa.mall.example/myMall.htm?");
			setShopUrl("http://shop.wapa.mall.example/shop/shop_index.htm?shop_nick=");
			setAppUrl("http://a.wapa.mall.example/i");

			addrBookUrl = "http://203.0.113.2/";
			configUrl = "http://10.125.55.30:8081/chatconfig_pre.json";

			searchUrl = "http://s.wapa.mall.example/search.htm?";
			h5Url = "http://h5.wapa.mall.example/we/index.htm?";
			setLoginUrl("http://login.wapa.mall.example/");
			setAppKey("YOUR_APP_KEY");
			setUploadUrl("http://interface.im.pre.mall.example/ul");
			setBatchOrderStatusUrl("http://logistics.pre.chat.mall.example/batchOrderStatus.json");
			setTjbUrl("http://wapp.wapa.mall.example/chat/tjb.html");
			setMsgCenterUrl("http://172.21.91.52/");
			setDeseUrl("http://203.0.113.3/");

			loginQueryUrl = "http://10.125.200.77/openim/loginquery?";
			tcmsUrl = "http://tcms-openim.chat.mall.example/";
			setRealCidUrl("http://203.0.113.4/getRealCid.aw?charset=utf-8&");
			tokenUrl = "http://100.69.169.243/";
		}
	}

	/**
	 * Takes the process-wide executor service; asyncGetRequest calls this again when the field is
	 * found null.
	 */
	private void initExecutor() {
		executorService = WxDefaultExecutorService.getInstance();
	}

	/**
	 * Synchronized lazy creation: the first caller builds the instance and all later callers get
	 * the same one.
	 */
	public static synchronized WxImNetwork getInstance() {
		if (instance == null) {
			instance = new WxImNetwork();
		}
		return instance;
	}

	/**
	 * 上传GIF表情文件到云端
	 */
	public void uploadTribeGif(AccountSession egoAccount, IImageMsg msg,
			final long tid, final IWxCallback callback) {
		// Sends a GIF already stored under msg.getContent() to the ftsproxy "uploadDoll" endpoint
		// for tribe tid. A null account throws when IMChannel.This is true; otherwise it reports
		// error code 6 to a non-null callback and sends nothing.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
			return;
		}
		StringBuilder url = new StringBuilder(64);
		// No slash is added, so ftsproxyUrl must end with one; every configured ftsproxy base
		// does.
		url.append(ftsproxyUrl).append("uploadDoll");

		final String to = url.toString();

		// The bare name from msg.getContent() is used twice: in the "filename" parameter and as
		// the name given to the FileTransferCallback.
		final String filename = FileNameUtil.getFileName(msg.getContent());

		Map<String, String> params = new HashMap<String, String>();
		// The uid is sent in the form Base64Util.fetchEcodeLongUserId produces, as in the other
		// upload and forward requests in this class.
		params.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getUserId()));

		params.put("tid", String.valueOf(tid));

		params.put("wx_web_token",
				TokenCache.getInstance().getWebToken(egoAccount));

		params.put("dollUrl", msg.getContent());
		// Joins name and MIME type with a dot: name "abc" and type "gif" give "abc.gif".
		params.put("filename", filename + "." + msg.getMimeType());
		// Empty second map, passed through to TokenCheckPostRequest as its extra map.
		Map<String, String> param = new HashMap<String, String>();
		FileTransferCallback fileTransferCallback = new FileTransferCallback(
				callback);
		fileTransferCallback.setFileName(filename);
		// The caller's callback is wrapped in a FileTransferCallback, which is wrapped in this
		// WebTokenPostRequest. The request object itself becomes the IWxCallback given to
		// asyncPostRequest.
		WebTokenPostRequest getGifRequest = new WebTokenPostRequest(egoAccount, to,
				params, param, fileTransferCallback);

		asyncPostRequest(to.toString(), params, param, getGifRequest);
		CrashReporter.info(TAG + ".api", "uploadTribeGif");
	}

	/**
	 * 转发图片
	 */
	public void forwardImage(AccountSession egoAccount, IImageMsg msg,
			IWxCallback callback) {
		// Asks ftsproxy to forward an already uploaded picture, identified by msg.getContent(),
		// with the same uid and web-token parameters as the GIF upload.
		StringBuilder url = new StringBuilder(64);
		url.append(ftsproxyUrl).append("forward?");

		final String to = url.toString();

		// LinkedHashMap keeps insertion order, so the parameters iterate as uid, token, picUrl.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", Base64Util.fetchEcodeLongUserId(egoAccount.getUserId()));
		params.put("wx_web_token",
				TokenCache.getInstance().getWebToken(egoAccount));
		params.put("picUrl", msg.getContent());
		FileTransferCallback fileTransferCallback = new FileTransferCallback(
				callback);
		// The WebTokenGetRequest wraps a FileTransferCallback around the caller's callback and is
		// then used as the callback for the async GET.
		WebTokenGetRequest forwardRequest = new WebTokenGetRequest(egoAccount, to,
				params, fileTransferCallback);
		asyncGetRequest(to.toString(), params, forwardRequest);
	}

	/**
	 * Uploads a local tribe image file in chunks to uploadUrl with biztype "WX_M". The tid
	 * argument does not appear in the parameters built here. A null account is rejected like in
	 * uploadTribeGif.
	 */
	public void uploadTribeImage(AccountSession egoAccount, IImageMsg msg,
			final long tid, ChunkPosition chunkPosition, IWxCallback callback) {
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
			return;
		}
		// Unlike uploadTribeGif, the name comes from getFileNameFromPath because msg.getContent()
		// holds a local file path here.
		String filename = FileNameUtil.getFileNameFromPath(msg.getContent());

		Map<String, String> params = new HashMap<String, String>();
		String uid = Base64Util.fetchEcodeLongUserId(egoAccount.getUserId());
		params.put("uid", uid);
		params.put("wx_web_token",
				TokenCache.getInstance().getWebToken(egoAccount));
		params.put("biztype", "WX_M");

		// The "args" JSON carries the uid again plus "name.mimeType". A JSONException is ignored,
		// so the args string may then lack those keys.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);

			json.put("filename", filename + "." + msg.getMimeType());
		} catch (JSONException e) {
		}
		params.put("args", json.toString());
		// Lets OriginalImageRelatedBasicProcesser add entries to params before the upload, so it
		// must run before params are handed on.
		if (msg instanceof IImageMsg) {
			OriginalImageRelatedBasicProcesser
					.uploadFileAddParamIfIsOriginalImage(msg, params);
		}
		String fileString = msg.getContent();
		File file = new File(fileString);

		// The filename is set as the callback's key.
		MessageCallback messageCallback = new MessageCallback(callback);
		messageCallback.setKey(filename);
		// The same URL, file, params and chunk position go both into this WebTokenRequest and into
		// uploadFileChunk; the request object serves as the uploader's callback.
		WebTokenRequest requestBody = new WebTokenRequest(egoAccount,
				uploadUrl, file, params, chunkPosition, messageCallback);
		uploadFileChunk(uploadUrl, params, file, chunkPosition, requestBody);
		CrashReporter.info(TAG + ".api", "uploadChunkTribeImage");
	}

	/**
	 * 下载文件
	 */
	public byte[] downloadFile(AccountSession egoAccount, String url,
			IWxCallback callback) {
		// Synchronous download returning the bytes, or null when the URL is empty (outside
		// IMChannel.This mode) or encoding the user id fails.
		if (TextUtils.isEmpty(url)) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("url is empty");
			}
			if (null != callback) {
				callback.onError(6, "url is empty");
			}
		} else {
			// lastIndexOf returns -1 when there is no '?', so "a/b" becomes "a/b?" and "a/b?x=1"
			// is kept. A '?' at index 0 also gets another '?' appended.
			final int indexOf = url.lastIndexOf("?");
			if (indexOf <= 0) {
				url = url + "?";
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			// Token and uid are added only when the account and its bind id are present; otherwise
			// the request goes out with an empty parameter map.
			if (egoAccount != null && egoAccount.getBindId() != null) {
				try {
					// The user id's UTF-8 bytes go through PayloadDecoder.decode with 0 as the
					// second argument, and the result is turned back into a String for the uid.
					String uid = new String(PayloadDecoder.decode(egoAccount.getUserId().getBytes("UTF-8"), 0));
					params.put("wx_web_token", TokenCache.getInstance().getWebToken(egoAccount));
					params.put("uid", uid);
				} catch (UnsupportedEncodingException e) {
					CrashReporter.warn(TAG, e);
					CrashReporter.error("WxException", e.getMessage(), e);
					return null;
				}
			}
			CrashReporter.info(TAG, "downloadFile");
			// Runs on the calling thread and returns whatever WebTokenRequest.execute yields, so
			// callers should stay off the UI thread.
			return new WebTokenRequest(egoAccount, url, params, callback).execute();
		}
		return null;
	}

	/**
	 * 直接返回byte[]的下载方法
	 */
	public byte[] downloadIsvFile(AccountSession egoAccount, String url,
			String isv, IWxCallback callback) {
		// Same flow as downloadFile, but IsvUrlRequest checks the URL and supplies only the ISV
		// parameter, with no token or uid.
		final IsvUrlRequest urlBuilder = new IsvUrlRequest(url, isv, callback)
				.prepare();
		/*** 判断前置的准备工作是否失败 ***/
		if (urlBuilder.isFailed()) {
			return null;
		} else {
			url = urlBuilder.getUrl();
			final Map<String, String> params = urlBuilder.getParams();
			return new WebTokenRequest(egoAccount, url, params, callback).execute();
		}
	}

	/**
	 * 下载文件
	 * 
	 */
	public boolean downloadFileToPath(AccountSession egoAccount, String url,
			String path, String isv, IWxCallback callback) {
		// Streams the resource to path through executeBigResource and returns its result; a failed
		// prepare returns false after the callback has been told.
		final IsvUrlRequest urlBuilder = new IsvUrlRequest(url, isv, callback)
				.prepare();
		/*** 判断前置的准备工作是否失败 ***/
		if (urlBuilder.isFailed()) {
			return false;
		} else {
			url = urlBuilder.getUrl();
			final Map<String, String> params = urlBuilder.getParams();
			return new WebTokenRequest(egoAccount, url, path, params, callback)
					.executeBigResource();
		}
	}
	
	/**
	 * Shared URL check for the ISV download methods. Call prepare first, then isFailed, and only
	 * then getUrl and getParams. params stays null until prepare succeeds.
	 */
	class IsvUrlRequest {
		private String url;
		private Map<String, String> params;
		private IWxCallback callback;
		private String isv;
		private boolean failed;

		public IsvUrlRequest(String url, String isv, IWxCallback callback) {
			this.url = url;
			this.isv = isv;
			this.callback = callback;
		}

		boolean isFailed() {
			return failed;
		}

		public String getUrl() {
			return url;
		}

		public Map<String, String> getParams() {
			return params;
		}

		public IsvUrlRequest prepare() {
			// An empty URL throws when IMChannel.This is true; otherwise it reports error code 6
			// to a non-null callback and marks the request failed.
			if (TextUtils.isEmpty(url)) {
				if (IMChannel.This) {
					throw new IllegalArgumentException("url is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"url is empty");
				}
				failed = true;
			} else {
				// Same '?' rule as downloadFile: a URL without '?' gets one appended so the
				// parameters can follow.
				final int indexOf = url.lastIndexOf("?");
				if (indexOf <= 0) {
					url = url + "?";
				}
				params = new LinkedHashMap<String, String>();
				// A null isv is still stored, because LinkedHashMap accepts null values.
				params.put("ISV", isv);
				CrashReporter.info(TAG, "downloadFile");
				failed = false;
			}
			return this;
		}
	}
	
	/**
	 * 获取联系人信息
	 * 
	 * @param egoAccount
	 * @param ids
	 *            联系人ID
	 */
	public void getContactProfileList(AccountSession egoAccount,
			List<String> ids, IWxCallback callback) {
		// Checks that the account is non-null and that its bind id is non-null; an empty bind id
		// passes here, while the sync methods below reject it.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else if (egoAccount.getBindId() == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount.getID() is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount.getID() is null.");
			}
		} else {
			try {
				// The batch fetch runs on the HTTP executor. If the executor rejects it, the
				// callback gets error code 13 with an empty message and nothing is sent.
				WxDefaultExecutor.getInstance().executeHttp(
						new ProfileBatchFetcher(egoAccount, ids, callback));
			} catch (RejectedExecutionException e) {
				CrashReporter.warn(TAG, e);
				if (null != callback) {
					callback.onError(13, "");
				}
				CrashReporter.info(TAG + ".api", "asyncGetContactProfileList");
			}
		}
	}

	/**
	 * 获取联系人信息
	 * 
	 * @param egoAccount
	 * @param id
	 *            联系人ID
	 */
	public void getContactProfile(AccountSession egoAccount, String id,
			IWxCallback callback) {
		// Fetches one contact's profile. The contact id goes in "uid", while postWithUserParams
		// adds the caller's own encoded id as "user_id" and signs the map.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", id);
			// The trailing '?' is part of the URL string handed to postWithUserParams.
			String url = wxapiUrl + "api/profile/getUserInfo.json?";
			postWithUserParams(egoAccount, url, params, new ProfileCallback(
					callback));
			CrashReporter.info(TAG + ".api", "asyncContactProfile");
		}
	}

	/**
	 * 获取用户自己的信息
	 * 
	 * @param egoAccount
	 * @param callback
	 */
	public void getAccountProfile(AccountSession egoAccount,
			IWxCallback callback) {
		// Starts with an empty map, so only the common fields added by postWithUserParams are
		// sent; the account is also passed to AccountProfileCallback.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			String url = wxapiUrl + "api/user/getUser.json";
			postWithUserParams(egoAccount, url, params,
					new AccountProfileCallback(callback, egoAccount));
			CrashReporter.info(TAG + ".api", "asyncGetAccountProfile");
		}
	}

	/**
	 * 获取联系人在线状态
	 * 
	 * @param ids
	 *            联系人ID
	 */
	public void getContactOnlineInfo(AccountSession egoAccount,
			List<String> ids, IWxCallback callback) {
		// Same checks as getContactProfileList. StatusBatchFetcher receives only the ids and
		// callback, not the account.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (egoAccount.getBindId() == null) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is null.");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is null.");
				}
			} else {
				try {
					WxDefaultExecutor.getInstance().executeHttp(
							new StatusBatchFetcher(ids, callback));
				} catch (RejectedExecutionException e) {
					CrashReporter.warn(TAG, e);
					if (null != callback) {
						callback.onError(13, "");
					}
					CrashReporter.info(TAG + ".api", "asyncContactOnlineInfo");
				}
			}
		}
	}

	/**
	 * 获取近期联系人列表
	 * 
	 * @param egoAccount
	 * @param direaction
	 * @param advice
	 * @param ext
	 * @param callback
	 */
	public void getLatestContacts(AccountSession egoAccount, int direaction,
			boolean advice, long ext, String[] limits, IWxCallback callback) {
		// Rejects a null account and a null or empty bind id, throwing when IMChannel.This is true
		// or else reporting error code 6. It then runs a LatestContactRequest with auto-sync on.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				// appType is the client type stored by init; before init it is 0, the int default.
				final LatestContactRequest getLatestRequest = new LatestContactRequest(
						egoAccount, direaction, advice, ext, appType, limits,
						callback);
				getLatestRequest.setAutoSync(true);
				getLatestRequest.execute();

				CrashReporter.info(TAG + ".api", "getLatestContacts");
			}
		}
	}

	/**
	 * 删除近期联系人中的某一个联系人
	 * 
	 * @param egoAccount
	 * @param userId
	 * @param callback
	 */
	public void delLatestContacts(AccountSession egoAccount, List<String> userId,
			IWxCallback callback) {
		// Same validation as getLatestContacts, then a DelContactRequest for the list of user ids,
		// run with auto-sync on.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final DelContactRequest delLatestRequest = new DelContactRequest(
						egoAccount, userId, appType, callback);
				delLatestRequest.setAutoSync(true);
				delLatestRequest.execute();
				CrashReporter.info(TAG + ".api", "delLatestContact");
			}
		}
	}

	/**
	 * 删除近期联系人中的某一个联系人
	 * 
	 * @param userId
	 * @param callback
	 */
	public void delLatestShopContact(AccountSession egoAccount, String userId,
			IWxCallback callback) {
		// Same validation, for a single user id sent through DelShopContactRequest.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				DelShopContactRequest delLatestRequest = new DelShopContactRequest(
						egoAccount, userId, appType, callback);
				delLatestRequest.setAutoSync(true);
				delLatestRequest.execute();
				CrashReporter.info(TAG + ".api", "delLatestShopContact");
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// / Tribe
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * 同步群聊天历史
	 */
	public void syncTribeMessages(AccountSession egoAccount, long tribeId,
			long start, long end, int direction, String filter, boolean up,
			IWxCallback callback) {
		// Pulls tribe history between start and end in the given direction; the checks match
		// getLatestContacts.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				// TribeMessageSyncRequest takes tribeId before start/end, whereas
				// TribeAtMessageSync and AtContextSync take it last; keep each constructor's order
				// when editing these calls.
				final TribeMessageSyncRequest pwdLogin = new TribeMessageSyncRequest(
						egoAccount, appType, callback, tribeId, start, end,
						direction, filter, up);
				pwdLogin.setAutoSync(true);
				pwdLogin.execute();
				CrashReporter.info(TAG + ".api", "syncTribeMessages");
			}
		}
	}

	/**
	 * at群看人消息列表
	 * 
	 * @param egoAccount
	 * @param tribeId
	 * @param cursor
	 * @param end
	 * @param direction
	 * @param filter
	 * @param up
	 * @param callback
	 */
	public void syncTribeAtMessages(AccountSession egoAccount, long tribeId,
			long cursor, long end, int direction, String filter, boolean up,
			IWxCallback callback) {
		// Same flow as syncTribeMessages, using a cursor instead of a start time; tribeId is
		// passed last to TribeAtMessageSync.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final TribeAtMessageSync request = new TribeAtMessageSync(
						egoAccount, appType, callback, cursor, end, direction,
						filter, up, tribeId);
				request.setAutoSync(true);
				request.execute();
				CrashReporter.info(TAG + ".api", "syncTribeAtMessages");
			}
		}
	}

	/**
	 * at群看人上下文
	 * 
	 * @param egoAccount
	 * @param tribeId
	 * @param seq
	 * @param curBuz
	 * @param timestamp
	 * @param before
	 * @param after
	 * @param up
	 * @param callback
	 */
	public void syncTribeAtContextMessage(AccountSession egoAccount,
			long tribeId, long seq, String curBuz, long timestamp, int before,
			int after, boolean up, IWxCallback callback) {
		// Fetches the context around one message: seq, curBuz and timestamp locate it, and
		// before/after give the counts on each side.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final AtContextSync request = new AtContextSync(egoAccount,
						appType, callback, seq, curBuz, timestamp, before,
						after, up, tribeId);
				request.setAutoSync(true);
				request.execute();
				CrashReporter.info(TAG + ".api", "syncTribeAtContextMessage");
			}
		}
	}

	/**
	 * 获取at群看人未读消息数
	 * 
	 * @param egoAccount
	 * @param callback
	 * @param tribeId
	 */
	public void syncTribeAtMsgUnReadCount(AccountSession egoAccount,
			IWxCallback callback, long tribeId, List<List<Object>> caches) {
		// In this signature the callback comes before tribeId; caches is handed unchanged to
		// MessageSyncRequest.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final MessageSyncRequest request = new MessageSyncRequest(
						egoAccount, appType, callback, tribeId, caches);
				request.setAutoSync(true);
				request.execute();
				CrashReporter.info(TAG + ".api", "syncTribeAtMsgUnReadCount");
			}
		}
	}

	/**
	 * 获取at群看人已读 未读列表
	 */
	@SuppressWarnings("unused")
	public void syncTribeAtMsgReadUnReadList(AccountSession egoAccount,
			IWxCallback callback, long tribeId, String userId, String buzId) {
		// Same checks; the userId and buzId pair picks the message whose read and unread lists are
		// requested.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final UnreadStatusRequest request = new UnreadStatusRequest(
						egoAccount, appType, callback, tribeId, userId, buzId);
				request.setAutoSync(true);
				request.execute();
				CrashReporter.info(TAG + ".api", "syncTribeAtMsgReadUnReadList");
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// / Tribe
	// ///////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////
	// / IM
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * P2P成员聊天历史
	 */
	public void syncP2PMessages(AccountSession egoAccount, String userId,
			long start, long end, int direction, String filter, boolean up,
			IWxCallback callback) {
		// P2P counterpart of syncTribeMessages, keyed by the peer userId instead of a tribe id.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final P2pMessageSync request = new P2pMessageSync(egoAccount,
						appType, callback, userId, start, end, direction,
						filter, up);
				request.setAutoSync(true);
				request.execute();
				CrashReporter.info(TAG + ".api", "syncP2PMessages");
			}
		}
	}

	/**
	 * Builds a P2pReadFlagTask from the arguments and appType and runs it with auto-sync on; this
	 * method checks neither the account nor the message list.
	 */
	public void syncP2PReadFlags(AccountSession egoAccount,
			List<IMsg> msgIds, String buzType, IWxCallback callback) {
		P2pReadFlagTask api = new P2pReadFlagTask(egoAccount, msgIds,
				appType, buzType, callback);
		api.setAutoSync(true);
		api.execute();
	}

	/**
	 * 批量拉取Profile
	 * 
	 * @param egoAccount
	 * @param userIds
	 * @param callback
	 */
	public void syncOpenIMProfile(AccountSession egoAccount, List<String> userIds,
			IWxCallback callback) {
		// Batch profile pull for userIds through OpenImProfileTask, with the same account checks
		// as the sync methods.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final OpenImProfileTask request = new OpenImProfileTask(
						egoAccount, appType, userIds, callback);
				request.setAutoSync(true);
				request.execute();
				CrashReporter.info(TAG + ".api", "syncOpenIMProfile");
			}
		}
	}

	/**
	 * 成员联系人数据同步
	 */
	public void syncBatchP2PMessages(AccountSession egoAccount,
			Map<String, Long> timeMap, int direction, IWxCallback callback) {
		// timeMap is passed unchanged to BatchP2pMessageSync together with appType and direction.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final BatchP2pMessageSync request = new BatchP2pMessageSync(
						egoAccount, timeMap, appType, direction, callback);
				request.setAutoSync(true);
				request.execute();
				CrashReporter.info(TAG + ".api", "syncBatchP2PMessages");
			}
		}
	}

	/**
	 * 消息拉取接口密码登录
	 */
	public void verifyMessageSyncPwd(AccountSession egoAccount, String alias,
			IWxCallback callback) {
		// Unlike the other request-object methods, setAutoSync is not called before execute here.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			}
			if (null != callback) {
				callback.onError(6,
						"egoAccount object is null.");
			}
		} else {
			if (TextUtils.isEmpty(egoAccount.getBindId())) {
				if (IMChannel.This) {
					throw new IllegalArgumentException(
							"egoAccount.getID() is empty");
				}
				if (null != callback) {
					callback.onError(6,
							"egoAccount.getID() is empty");
				}
			} else {
				final QPwdAuthRequest request = new QPwdAuthRequest(egoAccount,
						appType, callback, alias);
				request.execute();
				CrashReporter.info(TAG + ".api", "verifyMessageSyncPwd");
			}
		}
	}

	// ////////////////////////////////////////////////
	// / 以下是一些基础业务
	// ////////////////////////////////////////////////

	public void postWithUserParams(AccountSession egoAccount, String url,
			Map<String, String> params, IWxCallback callback) {
		// Adds the common fields to the caller's own map (so the caller sees the change),
		// including the caller's id encoded by fetchEcodeLongUserId. It must do this before
		// signParams, so they are covered by the signature. The signed map replaces params and is
		// both sent and given to SignTokenRequest.
		params.put("ver", IMChannel.This());
		params.put("appKey", "YOUR_APP_KEY");
		params.put("user_id", Base64Util.fetchEcodeLongUserId(egoAccount.getUserId()));
		params.put("appId", HttpRequest.getAppType() + "");
		params = FileNameUtil.signParams(egoAccount, params);
		if (IMChannel.This) {
			CrashReporter.debug(TAG, params.toString());
		}
		// Uses the three-argument asyncPostRequest, so the extra map is null.
		asyncPostRequest(url, params, new SignTokenRequest(egoAccount, url, params, callback));
	}

	/**
	 * 带参数的Post请求
	 * 
	 * @param params
	 */
	@SuppressWarnings("unused")
	public void postWithAppParams(AccountSession egoAccount, String url,
			Map<String, String> params, IWxCallback callback) {
		// Differs from postWithUserParams in sending the raw user id and in adding the app type
		// under both "app_id" and "appId".
		params.put("ver", IMChannel.This());
		params.put("appKey", "YOUR_APP_KEY");
		params.put("user_id", egoAccount.getUserId());

		params.put("app_id", HttpRequest.getAppType() + "");

		params.put("appId", HttpRequest.getAppType() + "");

		// Any "user_id" the caller already put in params is replaced with egoAccount.getUserId()
		// before signing.
		params = FileNameUtil.signParams(egoAccount, params);
		if (IMChannel.This) {
			CrashReporter.debug(TAG, params.toString());
		}
		asyncPostRequest(url, params, new SignTokenRequest(egoAccount, url, params, callback));
	}

	/**
	 * Convenience overload that passes a null extra map.
	 */
	public ExecutedTask asyncPostRequest(String url,
			Map<String, String> params, IWxCallback callback) {
		return asyncPostRequest(url, params, null, callback);
	}

	/**
	 * Wraps the call in a TokenCheckPostRequest and submits it to the HTTP executor. It returns
	 * the submitted task, or null when the executor rejects it; in that case a non-null callback
	 * receives error code 13.
	 */
	public ExecutedTask asyncPostRequest(String url,
			Map<String, String> params, Map<String, String> map,
			IWxCallback callback) {
		WxExecutor e = null;
		try {
			e = WxDefaultExecutor.getInstance().submitHttp(
					new TokenCheckPostRequest(params, map, callback, url));
		} catch (RejectedExecutionException ex) {
			CrashReporter.warn(TAG, "asyncPostRequest", ex);
			if (null != callback) {
				callback.onError(13, "");
			}
			CrashReporter.info(TAG, "asyncPostRequest");
		}

		return e;
	}

	/**
	 * file upload
	 * 
	 * @param url
	 * @param headers
	 * @param file
	 */
	private void uploadFileChunk(String url, Map<String, String> headers,
			File file, ChunkPosition position, IWxCallback callback) {
		// A missing file is reported with error code 6 on the caller's thread, without a null
		// check on callback. Otherwise the FileChunkUploader is created at once and its upload
		// runs on the HTTP executor.
		if (!file.exists()) {
			callback.onError(6,
					"file not exist, please check!");
		} else {
			final FileChunkUploader uploader = new FileChunkUploader(url, file,
					headers, position, callback);
			WxDefaultExecutor.getInstance().executeHttp(new Runnable() {
					@Override
					public void run() {
						uploader.upload();
					}
			});
		}
	}

	/***
	 * 上传分块文件
	 */
	public void uploadChunkFile(AccountSession egoAccount, String receiveId, IMsg message,
			boolean isMultipointMessage, ChunkPosition position, IWxCallback callback) {
		// Checks the account, bind id, receiveId, message and message content in that order,
		// stopping at the first failure. In IMChannel.This mode the failure throws; otherwise it
		// reports through callback, with no null check, and logs a warning.
		if (egoAccount == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("egoAccount object is null.");
			} else {
				callback.onError(6,
						"egoAccount object is null.");
				CrashReporter.warn(TAG + ".api", "egoAccount object is null.");
			}
		} else if (TextUtils.isEmpty(egoAccount.getBindId())) {
			if (IMChannel.This) {
				throw new IllegalArgumentException(
						"egoAccount.getID() is empty.");
			} else {
				callback.onError(6,
						"egoAccount.getID() is empty.");
				CrashReporter.warn(TAG + ".api",
						"egoAccount.getID() is empty.");
			}
		} else if (TextUtils.isEmpty(receiveId)) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("receiveId is empty.");
			} else {
				callback.onError(6,
						"receiveId is empty.");
				CrashReporter.warn(TAG + ".api", "receiveId is empty.");
			}
		} else if (message == null) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("message is null");
			} else {
				callback.onError(6,
						"message is null");
				CrashReporter.warn(TAG + ".api", "message is null");
			}
		} else if (TextUtils.isEmpty(message.getContent())) {
			if (IMChannel.This) {
				throw new IllegalArgumentException("message content is empty");
			} else {
				callback.onError(6,
						"message content is empty");
				CrashReporter.warn(TAG + ".api", "message content is empty");
			}
		} else {
			Map<String, String> headers = new HashMap<String, String>();
			String uid = Base64Util.fetchEcodeLongUserId(egoAccount.getUserId());
			headers.put("uid", uid);
			headers.put("wx_web_token", TokenCache.getInstance().getWebToken(egoAccount));
			// Single-chat uploads use biztype "WX_S"; uploadTribeImage uses "WX_M".
			headers.put("biztype", "WX_S");

			/*** 创建文件 ***/
			String pathname = message.getContent();
			File file = new File(pathname);

			/*** 创建ArgCreator对象 ***/
			ArgCreator argCreator = ArgCreatorFactory.getCreator(message
					.getSubType());
			/*** 存放args的具体参数 ***/
			JSONObject argDetail = argCreator.createArgs(egoAccount, Base64Util
					.fetchEcodeLongUserId(receiveId), message, isMultipointMessage);

			headers.put("args", argDetail.toString());

			// The cast is needed because message is declared as IMsg; messages that are not images
			// skip the extra image parameters.
			if (message instanceof IImageMsg) {
				OriginalImageRelatedBasicProcesser
						.uploadFileAddParamIfIsOriginalImage(
								(IImageMsg) message, headers);
			}

			// As in uploadTribeImage, the WebTokenRequest built with the same URL, file, headers
			// and position is the uploader's callback, and it wraps the caller's callback in a
			// MessageCallback.
			WebTokenRequest requestBody = new WebTokenRequest(egoAccount,
					uploadUrl, file, headers, position, new MessageCallback(
							callback));
			uploadFileChunk(uploadUrl, headers, file, position, requestBody);
			CrashReporter.info(TAG + ".api", "uploadChunkFile");
		}
	}

	/**
	 * Runs the token-checked POST on the calling thread; the result reaches the caller only
	 * through callback.
	 */
	public void syncPostRequest(String url,
			Map<String, String> params, Map<String, String> headers,
			IWxCallback callback) {
		new TokenCheckPostRequest(params, headers, callback, url).execute();
		CrashReporter.debug(TAG, "syncPostRequest");
	}

	/**
	 * Synchronous variant with no callback that returns the response bytes from execute.
	 */
	public byte[] syncPostRequest(String url,
			Map<String, String> headers) {
		CrashReporter.debug(TAG, "syncPostRequest");
		return new TokenCheckPostRequest(headers, url).execute();
	}

	/**
	 * 异步GET请求，不带参数
	 * 
	 * @param url
	 * @param callback
	 */
	public void asyncGetRequest(String url, IWxCallback callback) {
		// Passes null params, which HttpRequestGet receives as is.
		asyncGetRequest(url, null, callback);
	}

	/**
	 * 异步
	 * 
	 * @param url
	 * @param callback
	 */
	public void asyncGetRequest(String url, Map<String, String> params,
			IWxCallback callback) {
		// executorService only decides whether the call proceeds; the request itself is sent to
		// WxDefaultExecutor. The IllegalStateException thrown in IMChannel.This mode is raised
		// inside this try, so the catch turns it into error code 13 for the callback and it never
		// escapes.
		try {
			if (null == executorService) {
				if (IMChannel.This) {
					throw new IllegalStateException("not call init");
				}
				initExecutor();
			}
			// If initExecutor still leaves the field null, a non-null callback gets error code 0
			// with an empty message, and nothing is sent.
			if (null == executorService) {
				if (null != callback) {
					callback.onError(0, "");
				}
				return;
			}

			final HttpRequestGet request = new HttpRequestGet(url, params,
					callback);
			WxDefaultExecutor.getInstance().executeHttp(request);
		} catch (Throwable e) {
			CrashReporter.warn(TAG, "asyncGetRequest", e);
			if (null != callback) {
				callback.onError(13, "");
			}
		}
	}

	/**
	 * Blocking GET on the calling thread that returns the bytes from requestResource.
	 */
	public byte[] syncGetRequest(String url, IWxCallback callback) {
		final HttpRequestGet request = new HttpRequestGet(url, callback);
		return request.requestResource();
	}

	/**
	 * Same as above without a callback.
	 */
	public byte[] syncGetRequest(String url) {
		final HttpRequestGet request = new HttpRequestGet(url);
		return request.requestResource();
	}

	public static void setDeseUrl(String deseUrl) {
		WxImNetwork.deseUrl = deseUrl;
	}

	private static void setImcloudUrl(String url) {
		WxImNetwork.imcloudUrl = url;
	}

	public static String getImcloudUrl() {
		return WxImNetwork.imcloudUrl;
	}

	private static void setFtsproxyUrl(String url) {
		WxImNetwork.ftsproxyUrl = url;
	}

	private static void setWxapiUrl(String wxapiUrl) {
		WxImNetwork.wxapiUrl = wxapiUrl;
	}

	private static void setWxopsUrl(String wxopsUrl) {
		WxImNetwork.wxopsUrl = wxopsUrl;
	}

	private static void setPluginUrl(String pluginUrl) {
		WxImNetwork.pluginUrl = pluginUrl;
	}

	public static String getWxapiUrl() {
		return WxImNetwork.wxapiUrl;
	}

	private static void setCardListUrl(String cardListUrl) {
		WxImNetwork.cardListUrl = cardListUrl;
	}

	public static String getFtsproxyUrl() {
		return WxImNetwork.ftsproxyUrl;
	}

	private static void setOpUrl(String opUrl) {
		WxImNetwork.opUrl = opUrl;
	}

	public static String getHotpatchUrl() {
		return WxImNetwork.hotpatchUrl;
	}

	private static void setHotpatchUrl(String hotpatchUrl) {
		WxImNetwork.hotpatchUrl = hotpatchUrl;
	}

	private static void setApiRestUrl(String apiRestUrl) {
		WxImNetwork.apiRestUrl = apiRestUrl;
	}

	public static String getAmosUrl() {
		return WxImNetwork.amosUrl;
	}

	private static void setAmosUrl(String amosUrl) {
		WxImNetwork.amosUrl = amosUrl;
	}

	private static void setMyPageUrl(String myPageUrl) {
		WxImNetwork.myPageUrl = myPageUrl;
	}

	private static void setShopUrl(String shopUrl) {
		WxImNetwork.shopUrl = shopUrl;
	}

	private static void setAppUrl(String url) {
		WxImNetwork.appUrl = url;
	}

	public static String getConfigUrl() {
		return WxImNetwork.configUrl;
	}

	/**
	 * Instance setter, unlike the static URL setters, so it affects only the instance it is called
	 * on, normally the singleton.
	 */
	public void setCommuType(WXType.WXCommuType commuType) {
		this.commuType = commuType;
	}

	private static void setLoginUrl(String loginUrl) {
		WxImNetwork.loginUrl = loginUrl;
	}

	private static void setBatchOrderStatusUrl(String batchOrderStatusUrl) {
		WxImNetwork.batchOrderStatusUrl = batchOrderStatusUrl;
	}

	private static void setAppKey(String appKey) {
		WxImNetwork.appKey = appKey;
	}

	private static void setInterfaceUrl(String url) {
		WxImNetwork.interfaceUrl = url;
	}

	private static void setUploadUrl(String url) {
		WxImNetwork.uploadUrl = url;
	}

	private static void setTjbUrl(String url) {
		WxImNetwork.tjbUrl = url;
	}

	/**
	 * Blocking GET that returns the response as a String through simpleHttpRequest.
	 */
	public String simpleRequest(String reqStr) {
		HttpRequestGet request = new HttpRequestGet(reqStr);
		return request.simpleHttpRequest();
	}

	private static void setMsgCenterUrl(String msgCenterUrl) {
		WxImNetwork.msgCenterUrl = msgCenterUrl;
	}

	/**
	 * Public, so a caller can replace the environment value; the next applyEnvironment call
	 * overwrites it.
	 */
	public static void setRealCidUrl(String realCidUrl) {
		WxImNetwork.realCidUrl = realCidUrl;
	}

	public static String getRealCidUrl() {
		return realCidUrl;
	}

	/**
	 * 上传deviceToken
	 */
	public void setDeviceToken(AccountSession accountSession,
			String deviceToken, IWxCallback callback) {
		// Sends the raw user id, platform "6", an empty device id and cert "production" in every
		// environment. postWithAppParams then adds the common fields and signs the map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", accountSession.getUserId());
		params.put("platform", "6");
		params.put("device_id", "");
		params.put("device_token", deviceToken);

		params.put("cert", "production");
		String url = tokenUrl + "api/token/set?";
		postWithAppParams(accountSession, url, params, callback);
	}

	/**
	 * 消除deviceToken
	 */
	public void unsetDeviceToken(AccountSession accountSession, IWxCallback callback) {
		// Same fields as setDeviceToken minus device_token and cert, posted to the unset endpoint
		// under the same tokenUrl.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", accountSession.getUserId());
		params.put("platform", "6");
		params.put("device_id", "");
		String url = tokenUrl + "api/token/unset?";
		postWithAppParams(accountSession, url, params, callback);
	}

	/**
	 * 上报跟踪信息到服务器
	 */
	public void addTrack(Map<String, String> params, IWxCallback callback) {
		// Writes two empty referer fields into the caller's map and posts it unsigned to a fixed
		// tracking endpoint that does not depend on the environment.
		params.put("referer_url", "");
		params.put("referer_keyword", "");
		asyncPostRequest(
				"http://openim-track.chat.mall.example/track/addtrack", params,
				callback);
	}

	/**
	 * 上报跟踪时长到服务器
	 */
	public void reportTrackTime(Map<String, String> params, IWxCallback callback) {
		// Posts the caller's map unchanged to the fixed tracking-time endpoint with no signing or
		// token fields.
		asyncPostRequest(
				"http://openim-track.chat.mall.example/track/reporttracktime",
				params, callback);
	}

	/** Same as getContactProfileList. */
	public void getProfileList(AccountSession egoAccount, List<String> ids, IWxCallback callback) {
		getContactProfileList(egoAccount, ids, callback);
	}

	/** Same as getContactProfileList. */
	public void queryContactsInfo(AccountSession egoAccount, List<String> ids, IWxCallback callback) {
		getContactProfileList(egoAccount, ids, callback);
	}

	/** Same as syncOpenIMProfile. */
	public void queryProfileList(AccountSession egoAccount, List<String> userIds, IWxCallback callback) {
		syncOpenIMProfile(egoAccount, userIds, callback);
	}

	/** Same as getContactOnlineInfo. */
	public void queryOnlineStatus(AccountSession egoAccount, List<String> ids, IWxCallback callback) {
		getContactOnlineInfo(egoAccount, ids, callback);
	}

	/** Same as getContactProfile. */
	public void queryContact(AccountSession egoAccount, String id, IWxCallback callback) {
		getContactProfile(egoAccount, id, callback);
	}

	/** Same as asyncGetRequest. */
	public void request(String url, Map<String, String> params, IWxCallback callback) {
		// Since it forwards to asyncGetRequest, it has the same executor check and error codes.
		asyncGetRequest(url, params, callback);
	}

	/** Same as syncGetRequest. */
	public byte[] httpGet(String url, IWxCallback callback) {
		// Blocking on the calling thread.
		return syncGetRequest(url, callback);
	}
}
