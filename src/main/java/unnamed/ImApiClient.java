/*
 * Turns app-level IM requests into packed request objects and hands them to SocketManager under
 * fixed command ids; the requests cover login, presence, tokens, contacts, black lists, p2p and
 * tribe messages, offline messages, read marks, settings and generic commands. init must run
 * first, because it fills the static appKey, appId, devType and hosts that login and the sends
 * read. getInstance returns one shared, lazily created client. Most request methods follow one
 * path: report progress 0, check isLoginValid, pack the request, wrap the callback in a
 * PackerCallback keyed by the same command id and response class, send, then record the id in
 * CmdStatistics.
 */
package unnamed;

import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.DegradeStrategyMgr;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.MsgCollectionType;
import com.alibaba.mobileim.channel.constant.WXType.WXAppTokenType;
import com.alibaba.mobileim.channel.constant.WXType.WXEnvType;
import com.alibaba.mobileim.channel.constant.WXType.WXInpuState;
import com.alibaba.mobileim.channel.constant.WXType.WXLoginState;
import com.alibaba.mobileim.channel.constant.WXType.WXOnlineState;
import com.alibaba.mobileim.channel.constant.WXType.WXPwdType;
import com.alibaba.mobileim.channel.constant.WXType.WXTribeOperation;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.mimsc.AuthCodeReq;
import com.alibaba.mobileim.channel.itf.mimsc.CardMsg;
import com.alibaba.mobileim.channel.itf.mimsc.CascReqSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.CntReqAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntReqDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntReqGetblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqChgstatus;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqDelcontact;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqEhelpGetSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetToken;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetUnionContact;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqReadTimes;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqTribe;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspDelcontact;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspEhelpGetSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspReadTimes;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.mimsc.Inputstatus;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MiscReqGetRequest;
import com.alibaba.mobileim.channel.itf.mimsc.MiscRspGetRequest;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.itf.mimsc.ReadTimes;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ITribeImageMsg;
import com.alibaba.mobileim.channel.message.card.ICardMsg;
import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so init configures all instances at once, and the methods behave the same
 * on whichever instance they are called.
 */
public class ImApiClient {

	private static final String TAG = ImApiClient.class.getSimpleName();

	/**
	 * Created on the first getInstance call. Because the configuration fields are static, any
	 * subclass instance made through the protected constructor sees the same values.
	 */
	private static ImApiClient instance = null;

	/**
	 * Set by init. initEnv reads it to pick the default allot host, getContact reads it to choose
	 * a flag, and buildMsgContent reads it for sub type 66. It is passed as the app id of send in
	 * every method here except doSendMessage.
	 */
	private static int appId;
	private static String appKey;
	/**
	 * Holds envType.getValue(), except that the two reallot types are stored as the online and
	 * daily values. login narrows it to a byte.
	 */
	private static int envType;
	/**
	 * Chosen by initEnv per environment. login uses it for every pwdType except freeopenim and
	 * freeopenimtoken.
	 */
	private static String allotHost;
	/**
	 * Used by login in place of allotHost when pwdType is freeopenim or freeopenimtoken.
	 */
	private static String freeOpenImHost;
	/**
	 * Copied into the login parameters and into each ImReqSendimmessage built here.
	 */
	private static byte devType;
	/**
	 * init sets it to the same appid as appId. It goes into ImReqSendimmessage, and doSendMessage
	 * also passes it to send as the sending app id.
	 */
	private static int clientAppId; // 发送消息appId

	protected ImApiClient() {

	}
	/**
	 * Synchronized, so two threads racing on the first call still share one instance.
	 */
	public static synchronized ImApiClient getInstance() {
		if(instance == null)
			instance = new ImApiClient();
		return instance;
	}

	/**
	 * An empty or null appKey reports an error and returns before anything is stored. The static
	 * fields then keep their earlier values, or the Java defaults of 0 and null, and a later login
	 * sends those. appId is assigned before initEnv runs because initEnv reads it when no
	 * environment branch matches.
	 */
	public static void init(String appKey, WXEnvType envType, byte devType,int appid){
		if(TextUtils.isEmpty(appKey)){
			CrashReporter.error(TAG, "initApp fail.", new RuntimeException());
			return;
		}
		ImApiClient.appKey = appKey;
		ImApiClient.devType = devType;
		ImApiClient.appId = appid;
		clientAppId = appid;
		ImApiClient.initEnv(envType);
	}

	/**
	 * The first chain only falls back to the appId test for types it does not list, such as
	 * online. Example: online with appId 2 takes the first default host, while online with appId 5
	 * takes the second.
	 */
	protected static void initEnv(WXEnvType envType_){
		if (envType_ == WXEnvType.daily) {
			allotHost = "203.0.113.10:8081";
		} else if (envType_ == WXEnvType.pre) {
			allotHost = "allot-pre.example";
		} else if (envType_ == WXEnvType.test) {
			allotHost = "203.0.113.10:8081";
		} else if (envType_ == WXEnvType.onlineReallot) {
			allotHost = "203.0.113.11:8082";
		} else if (envType_ == WXEnvType.dailyReallot) {
			allotHost = "203.0.113.12:8082";
		}else	if (appId == 2) {
			allotHost = "allot.example";
		}else {
			allotHost = "sdkallot.example";
		}

		if (envType_ == WXEnvType.daily) {
			freeOpenImHost = "203.0.113.13:8084";
		}else if(envType_ == WXEnvType.test){
			freeOpenImHost="203.0.113.13:8084";
		}else if(envType_ == WXEnvType.pre){
			freeOpenImHost="203.0.113.13:8084";
		}else {
			freeOpenImHost="203.0.113.13:8084";
		}
		// Example: onlineReallot first stores its own value and is then overwritten below with the
		// online value. login therefore sends the online type, while allotHost still holds the
		// reallot host.
		ImApiClient.envType = envType_.getValue();

		if (envType_ == WXEnvType.onlineReallot) {
			ImApiClient.envType = WXType.WXEnvType.online.getValue();
		}
		if (envType_ == WXEnvType.dailyReallot) {
			ImApiClient.envType = WXType.WXEnvType.daily.getValue();
		}
	}
	/**
	 * Validates the account for its pwdType, fills the login parameters from the static
	 * configuration and the arguments, then asks SocketManager to connect; the result reaches
	 * listener, not a return value. A failed check calls loginFail and returns before connect.
	 * Password and auth logins need the account name, token and openimToken logins need the user
	 * id and token, ssoToken needs the user id and ssoParam, and trust_token takes either id or
	 * account. A pwdType with no branch, such as freeopenim, is not checked.
	 */
	public void login(final AccountSession account, ChannelCallbackDispatcher listener, String resource){
		if(account == null) {
			loginFail("ego = null", listener);
			return;
		}
		if(account.getAccount() == null) {
			loginFail("ego.account = null", listener);
			return;
		}
		// A null listener only throws when IMChannel.This is true. Otherwise login goes on, and a
		// later validation failure finds no listener to notify.
		if(listener == null && IMChannel.This)
			throw new IllegalArgumentException("listener = null");
		// Read once and written back unchanged near the end, after the other login parameters are
		// filled.
		WXPwdType pwdType = account.getLoginParam().getPwdType();
		if(pwdType == WXPwdType.password) {
			if(TextUtils.isEmpty(account.getAccount()) || TextUtils.isEmpty(account.getLoginParam().getPassword())) {
				CrashReporter.debug(TAG, "account:" + account.getAccount() + " password empty:" + TextUtils.isEmpty(account.getLoginParam().getPassword()));
				loginFail("pwdtype password with empty account or password", listener);
				return;
			}
		} else if(pwdType == WXPwdType.auth) {
			if(TextUtils.isEmpty(account.getAccount()) || 
					TextUtils.isEmpty(account.getLoginParam().getPassword()) || 
					TextUtils.isEmpty(account.getLoginParam().getAuthCode()) ||
					TextUtils.isEmpty(account.getLoginParam().getAuthUrl())) {
				CrashReporter.debug(TAG, "account:" + account.getAccount() + " password empty:" + TextUtils.isEmpty(account.getLoginParam().getPassword()) + " authCode empty:" + TextUtils.isEmpty(account.getLoginParam().getAuthCode()) + " authUrl:" + account.getLoginParam().getAuthUrl());
				loginFail("pwdtype auth with empty account or password or auth code or auth url", listener);
				return;
			}
		} else if(pwdType == WXPwdType.token || pwdType == WXPwdType.openimToken) {
			if(TextUtils.isEmpty(account.getUserId()) || TextUtils.isEmpty(account.getLoginParam().getToken())) {
				CrashReporter.debug(TAG, "id:" + account.getUserId() + " token empty:" + TextUtils.isEmpty(account.getLoginParam().getToken()));
				loginFail("pwdtype token with empty id or token", listener);
				return;
			}
		} else if(pwdType == WXPwdType.ssoToken) {
			if(TextUtils.isEmpty(account.getUserId()) || TextUtils.isEmpty(account.getLoginParam().getSsoParam())) {
				CrashReporter.debug(TAG, "id:" + account.getUserId() + " sso Param empty:" + TextUtils.isEmpty(account.getLoginParam().getSsoParam()));
				loginFail("pwdtype ssoToken with empty id or ssoParam", listener);
				return;
			}
		} else if (pwdType == WXPwdType.openimToken) {
			if (TextUtils.isEmpty(account.getAccount()) || TextUtils.isEmpty(account.getLoginParam().getPassword())) {
				CrashReporter.debug(TAG, "account:" + account.getAccount() + " password empty:" + TextUtils.isEmpty(account.getLoginParam().getPassword()));
				loginFail("pwdtype openimToken with empty account or password", listener);
				return;
			}
		} else if (pwdType == WXPwdType.trust_token) {
			// Fails when both id and account are empty or when ssoParam is empty. Example: empty
			// id, account "a" and ssoParam "p" passes.
			if ((TextUtils.isEmpty(account.getUserId()) && TextUtils.isEmpty(account.getAccount())) || TextUtils.isEmpty(account.getLoginParam().getSsoParam())) {
				String message = "id:" + account.getUserId() + " account:" + account.getAccount() + " sso Param empty:" + TextUtils.isEmpty(account.getLoginParam().getSsoParam());
				CrashReporter.debug(TAG, message);
				loginFail("pwdtype trustToken with empty id or ssoParam,detail="+message, listener);
				return;
			}
		} 
		// The keys are the user id plus a suffix: user id "u1" reads "u1_sessionId" and
		// "u1_secret". A stored value only overrides the login parameters when it is non-empty, so
		// a missing entry leaves whatever the caller set.
		if(pwdType == WXPwdType.token){//token login ,will pre load session first
			String sessionId=PrefStore.get(account.getUserId()+"_sessionId");
			if(!TextUtils.isEmpty(sessionId)){
				account.getLoginParam().setSessionId(sessionId);
			}
			String secret=PrefStore.get(account.getUserId()+"_secret");
			if(!TextUtils.isEmpty(secret)){
				account.getLoginParam().setSecret(secret);
			}
		}
		// The static configuration is copied in here, which is why init has to run before login.
		account.getLoginParam().setAppId(appId);
		account.getLoginParam().setAppKey(appKey);

		// The two free pwdTypes take freeOpenImHost; every other pwdType takes the allotHost
		// chosen by initEnv.
		if(pwdType == WXPwdType.freeopenim||pwdType == WXPwdType.freeopenimtoken){
			account.getLoginParam().setAllotHost(freeOpenImHost);
		}else {
			account.getLoginParam().setAllotHost(allotHost);
		}

		// envType already holds the value mapped by initEnv, so a reallot environment is sent as
		// its base type.
		account.getLoginParam().setEnvType((byte)envType);

		account.getLoginParam().setPlatform("android");
		account.getLoginParam().setSdkVersion(Build.VERSION.SDK);
		account.getLoginParam().setDevType(devType);
		
		// Set before the check below, so whenever that check does not clear it, the resource
		// string goes out as extra.
		account.getLoginParam().setExtra(resource);

		// reallot环境下不发送extra信息
		if (IMChannel.This) {
			// The environment is read from IMChannel here rather than from the static envType,
			// because initEnv has already mapped the reallot values away. This check only runs
			// when IMChannel.This is true.
			WXEnvType sChannelEnvType = IMChannel.This(IMChannel.of());
			if (sChannelEnvType == WXEnvType.dailyReallot
					|| sChannelEnvType == WXEnvType.onlineReallot) {
				account.getLoginParam().setExtra(null);
			}
		}

		account.getLoginParam().setListener(listener);
		account.getLoginParam().setPwdType(pwdType);

		String registrationId = null;
		// channelId is never left null: it takes IMChannel.of when that is non-empty and ""
		// otherwise.
		if(!TextUtils.isEmpty(IMChannel.of)) {
			registrationId = IMChannel.of;
			account.getLoginParam().channelId = registrationId;
		} else {
			account.getLoginParam().channelId = "";
		}
		// The preference defaults to true, so a missing entry keeps the channel id. Example: inet
		// mode config 2 has bit 0 clear, so channelId becomes "" whatever the preference says;
		// config 3 with the preference true keeps it.
		boolean notifyByXpush = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).getBoolean("config_offlinemsg_xpush", true);
		if((InetIO.getInstance().getInetModeConfig() & 1) == 0 || !notifyByXpush) {
			account.getLoginParam().channelId = "";
		}
		// The listener travels inside the login parameters handed to connect. Nothing after this
		// call inspects the outcome of connect.
		SocketManager.getInstance().connect(account.getEgoAccount(), account.getLoginParam());
		DegradeStrategyMgr.This().thing();
		TimeoutNegotiator.getInstance().setTimeout(appId,IMChannel.of());
		TimeoutNegotiator.getInstance().setTimeout(IMChannel.of());
		CrashReporter.info(TAG + ".api", "nlogin start_login version=" + ImApiClient.appKey);
	}
	/**
	 * When IMChannel.This is true the reason becomes an IllegalArgumentException thrown to login's
	 * caller. Otherwise the listener gets loginFail with code -6 and null details, so the reason
	 * text goes nowhere. An exception thrown by the listener is logged and not rethrown.
	 */
	private void loginFail(String reason, IChannelListener listener) {
		if(IMChannel.This)
			throw new IllegalArgumentException(reason);
		if(listener == null)
			return;
		try {
			listener.loginFail(null, -6, null, null, null);
		}catch (Exception e){
			CrashReporter.error("WxException", e.getMessage(), e);
		}
	}
	/**
	 * With an invalid login, only a warning is logged: nothing is sent and the stored online state
	 * stays as it was. On the valid path the account's state is updated before the send, so it
	 * changes even if the send then fails.
	 */
	public void setOnlineState(AccountSession account, WXOnlineState ws, int outsideSource) {
		if(!isLoginValid(account)) {
			CrashReporter.warn(TAG, "ego null");
		} else {
			ImReqChgstatus packer = new ImReqChgstatus();
			packer.setBasicStatus(ws.getValue());
			packer.setPredefStatus((byte)2);
			account.setOnlineState(ws);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(),  16777244, packer.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, null);
				CmdStatistics.record(16777244);
			} catch (Exception e) {
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			} catch (UnsatisfiedLinkError e) {
				SocketManager.getInstance().send(account.getEgoAccount(), 16777244, packer, outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, null);
			}
			CrashReporter.info(TAG + ".api", "reqChgStatus");
		}
	}
	/**
	 * Unlike most methods here, there is no isLoginValid check: the request is always packed and
	 * sent through account.getEgoAccount(), so account must not be null. The reply is decoded as
	 * ImRspGetToken by the PackerCallback keyed on the same command id.
	 */
	public void requestToken(AccountSession account, IWxCallback callback, WXAppTokenType type, int outsideSource, String clientusedata) {
		if(null != callback){
			callback.onProgress(0);
		}
		ImReqGetToken req = new ImReqGetToken();
		req.setType(type.getValue());
		req.setClientusedata(clientusedata);
		PackerCallback packerCallback = new PackerCallback(callback, 16777222, ImRspGetToken.class);
		try {
			SocketManager.getInstance().send(account.getEgoAccount(), 16777222, req.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
			CmdStatistics.record(16777222);
		} catch (Exception e) {
			CrashReporter.warn(TAG, e);
			CrashReporter.error("WxException", e.getMessage(), e);
		}
		CrashReporter.info(TAG + ".api", "reqGetToken");
	}
	/**
	 * Progress 0 is reported before the login check, so a caller may see onProgress followed by
	 * onError with code 2 and an empty description. The request is built before the check but only
	 * used on the valid path.
	 */
	public void delContact(AccountSession account, IWxCallback callback, ArrayList<String> contacts,int outsideSource) {
		if(null != callback){
			callback.onProgress(0);
		}
		ImReqDelcontact reqContact = new ImReqDelcontact();
		reqContact.setContactList(contacts);
		if(!isLoginValid(account)) {
			if(null != callback){
				callback.onError(2, "");
			}
			CrashReporter.debug(TAG, "reqDelContact invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 33554436, ImRspDelcontact.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 33554436, reqContact.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(33554436);
			} catch (Exception e) {
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "reqDelContact");
		}
	}
	
	/**
	 * The public entry always sends with clientAppId as the sending app id.
	 */
	public void sendMessage(AccountSession account, IWxCallback callback, IMsg msg,String targetId, int outsideSource){
		doSendMessage(account, callback, msg, targetId, clientAppId, outsideSource);
	}
	
	/**
	 * Picks the collection type from the sub type: WW p2p types are tested first, then CN p2p
	 * types, and anything else stays Biz_WX_OTHER. There is no isLoginValid check here; the
	 * account is used as given.
	 */
	private void doSendMessage(AccountSession account, IWxCallback callback, IMsg msg,String targetId,
                               int fromAppId, int outsideSource) {
		MsgCollectionType collectionType = MsgCollectionType.Biz_WX_OTHER;
		if(MsgTypeUtils.isWwP2P(msg.getSubType()))
			collectionType = MsgCollectionType.Biz_WW_P2P;
		else if(MsgTypeUtils.isCnP2P(msg.getSubType()))
			collectionType = MsgCollectionType.Biz_WX_P2P;
		if(null != callback){
			callback.onProgress(0);
		}
		// AccountUtils.stripPrefix removes the account prefix before
		// Base64Util.fetchEcodeLongUserId sees the id. sendInputStatus, by contrast, passes its
		// targetId unstripped.
		String toId = Base64Util.fetchEcodeLongUserId(AccountUtils.stripPrefix(targetId));
		ImReqSendimmessage req = new ImReqSendimmessage(fromAppId);
		req.setMsgId(msg.getMsgId());
		req.setTargetId(toId);
		req.setNickName(msg.getAuthorName());
		// This pair, type 1 with msg type 0, differs from the pair type 0 with msg type 1 that
		// sendInputStatus sets for its status packet.
		req.setType((byte)1);
		req.setMsgType((byte)0);
		// buildMsgContent runs outside the try block below, so its IllegalArgumentException and
		// any ClassCastException reach the caller.
		req.setMessage(buildMsgContent(msg));
		req.setDevtype(devType);
		PackerCallback packerCallback = new PackerCallback(callback, 16777249, ImRspSendimmessage.class);
		try {
			SocketManager.getInstance().send(account.getEgoAccount(), 16777249, req.packData(), outsideSource, fromAppId, collectionType.getValue(), 0, packerCallback);
			CmdStatistics.record(16777249);
		}catch (Exception e){
			CrashReporter.warn(TAG, e);
			CrashReporter.error("WxException", e.getMessage(), e);
		}
		TimeoutNegotiator.getInstance().setTimeout(0);
		CrashReporter.info(TAG + ".api", "reqSendMessage");
	}

	/**
	 * Encodes one message as a single MsgItem wrapped in a MessageBody, with the item data chosen
	 * by sub type. Sub type 66 under a supported appId is the one case that skips the wrapping and
	 * the ext data and returns the content bytes directly. Strings become bytes through getBytes()
	 * with the platform default charset.
	 */
	private byte[] buildMsgContent(IMsg msg) {
		MsgItem item = new MsgItem();
		item.setSubType((byte)msg.getSubType());
		// Example: longitude 120.5, latitude 30.25 and content "Park" give the data
		// "120.5,30.25,Park".
		if(item.getSubType() == 8) {
			IGeoMsg geo = (IGeoMsg)msg;
			String longtiude = "" + geo.getLongitude();
			String latitude = "" + geo.getLatitude();
			String geoStr = longtiude + "," + latitude + "," + geo.getContent();
			item.setData(geoStr.getBytes());
		} else if(item.getSubType() == 1 || item.getSubType() == 4) {
			if(TextUtils.isEmpty(msg.getContent()))
				throw new IllegalArgumentException("图片消息应该包含图片的url: IMsg#getContent()");
			IImageMsg imgMsg = (IImageMsg)msg;
			item.setUrl(FileNameUtil.getFileName(imgMsg.getImagePreUrl()));
			item.setFileSize(imgMsg.getFileSize());
			item.setData(FileNameUtil.getFileName(msg.getContent()).getBytes());
		} else if (item.getSubType() == 2){ // for audio
			if(TextUtils.isEmpty(msg.getContent()))
				throw new IllegalArgumentException("语音消息应该包含语音的url:IMsg#getContent()");
			IAudioMsg audioMsg = (IAudioMsg)msg;
			item.setPlayTime(audioMsg.getPlayTime());
			item.setFileSize(audioMsg.getFileSize());
			item.setData(FileNameUtil.getFileName((msg.getContent())).getBytes());
		}else if (item.getSubType() == 20){ // for card
			ICardMsg m_cardMsg = (ICardMsg)msg;
			CardMsg card=new CardMsg();
			card.setCardId(m_cardMsg.getCardID());
			card.setHeadUrl(FileNameUtil.getFileName((m_cardMsg.getCardHeadUrl())));
			card.setAudioTime(m_cardMsg.getCardAudioTime());
			card.setAudioUrl(FileNameUtil.getFileName((m_cardMsg.getCardAudioUrl())));
			card.setMessage(m_cardMsg.getCardMessage());
			card.setImageUrl(FileNameUtil.getFileName((m_cardMsg.getCardImageUrl())));
			item.setData(card.packData());
		}else if (item.getSubType() == 55) {
			if (ISharePackerMsg.class.isAssignableFrom(msg.getClass())) {
				ISharePackerMsg shareMsg = (ISharePackerMsg) msg;
				SharePacker sharePacker = new SharePacker(shareMsg);
				String content = sharePacker.packData();
				if (content != null)
					item.setData(content.getBytes());
			} else {
				String content = msg.getContent();
				if (content != null)
					item.setData(content.getBytes());
			}
		}else if(item.getSubType() == 52){
			if(IProfileCardPackerMessage.class.isAssignableFrom(msg.getClass())){
				IProfileCardPackerMessage message = (IProfileCardPackerMessage)msg;
				ProfileCardPacker packer = new ProfileCardPacker(message);
				String content = packer.packData();
				if(content != null){
					item.setData(content.getBytes());
				}
			}else{
				String content = msg.getContent();
				if(content != null){
					item.setData(content.getBytes());
				}
			}
		}else if(item.getSubType() == 66&&AccountUtils.isSupportedAppId(appId)){
			return msg.getContent().getBytes();
		}else {
			if(!TextUtils.isEmpty(msg.getContent()))
				item.setData(msg.getContent().getBytes());
			else
				item.setData(msg.getBlob());
		}

		// Ext data is attached only when non-empty; buildExtData returns null only after a
		// JSONException.
		String cliData = buildExtData(msg);
		if(!TextUtils.isEmpty(cliData)) {
			item.setCliExtData(cliData);
		}
		ArrayList<MsgItem> contentList = new ArrayList<MsgItem>();
		contentList.add(item);
		MessageBody imSrvSendcontent = new MessageBody();
		imSrvSendcontent.setMessageList(contentList);
		return imSrvSendcontent.packData();
	}
	
	/**
	 * Returns a JSON string holding an optional from key plus whatever the original-image helper
	 * adds. An object with no keys still serializes to "{}", so a non-null result comes back
	 * unless a JSONException was caught.
	 */
	private String buildExtData(IMsg msg) {
		JSONObject jsObj;
		try {
			jsObj=new JSONObject();
			if(!TextUtils.isEmpty(msg.getFrom())) {
				jsObj.put("from", msg.getFrom());
			}
			// The helper writes into the same object, which is why the object is built even when
			// from is empty.
			OriginalImageRelatedBasicProcesser.generateExtDataToTagOriginalPicMessage(msg, jsObj);
			String extData = jsObj.toString();
			if(!TextUtils.isEmpty(extData))
				return extData;
		} catch (JSONException e) {
			CrashReporter.error("WxException", e.getMessage(), e);
		}
		return null;
	}

	// 消息接口，发送输入中状态
	public void sendInputStatus(AccountSession account, IWxCallback callback, WXInpuState st, String targetId,int outsideSource) {
		if(null != callback){
			callback.onProgress(0);
		}
		// The status byte is packed as its own Inputstatus body and carried inside an
		// ImReqSendimmessage with msg id 0. The packet is built before the login check but only
		// sent when the login is valid.
		Inputstatus status = new Inputstatus();
		status.setInputStatus((byte) st.getValue());
		byte[] content = status.packData();
		ImReqSendimmessage message = new ImReqSendimmessage(clientAppId);
		message.setMsgId(0L);
		// The target id is encoded without stripping any prefix, unlike doSendMessage.
		message.setTargetId(Base64Util.fetchEcodeLongUserId(targetId));
		message.setType((byte) 0);
		message.setMsgType((byte) 1);
		message.setMessage(content);
		message.setDevtype(devType);
		if(!isLoginValid(account)) {
			if(null != callback){
				callback.onError(2, "");
			}
			CrashReporter.debug(TAG, "reqSendInputStatus invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 16777249, ImRspSendimmessage.class);
			try {
				// The request object carries clientAppId, while send is given the static appId.
				SocketManager.getInstance().send(account.getEgoAccount(), 16777249, message.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CrashReporter.info(TAG, "reqSendInputStatus" + st.getValue());
				CmdStatistics.record(16777249);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "reqSendInputStatus" + targetId+"state"+st);
		}
	}
	
	/**
	 * Logs out through SocketManager and then hands Integer.MAX_VALUE to TimeoutNegotiator.
	 * account must not be null, since getLoginParam is called on it.
	 */
	public void logout(AccountSession account){
		CrashReporter.info(TAG + ".api", "socketmanagerLogout");
		SocketManager.getInstance().logout(account, appId);
		TimeoutNegotiator.getInstance().setTimeout(Integer.MAX_VALUE);
		// Requires an inet mode config of exactly 1, whereas login tests only bit 0. Config 3, for
		// example, keeps the channel id at login but skips this unset. The callback below only
		// logs, so the caller learns nothing of the result.
		if(account.getLoginParam().getType() == 2 && InetIO.getInstance().getInetModeConfig() == 1) {
			IWxCallback callback = new IWxCallback(){
				@Override
				public void onError(int errCode, String description) {
					CrashReporter.debug(TAG, "unset xpush's clientid failed, code:" + errCode);
				}
				@Override
				public void onProgress(int progress) {
					/// nothing to do
				}
				@Override
				public void onSuccess(Object... result) {
					CrashReporter.debug(TAG, "unset xpush's clientid success:");
				}
			};
			WxImNetwork.getInstance().unsetDeviceToken(account, callback);
		}
	}
	/**
	 * Example: appId 1 sends flag 3; any other appId sends flag 1.
	 */
	public void getContact(AccountSession account, IWxCallback callback,int timestamp, int count,int outsideSource) {
		int flag = 1;
		if(appId == 1)
			flag = 3;
		doGetContact(account, callback, timestamp, count, flag, outsideSource);
	}
	/**
	 * timestamp and count go into the request unchanged. An invalid login reports error 2 after
	 * progress 0 and sends nothing.
	 */
	private void doGetContact(AccountSession account, IWxCallback callback, final int timestamp, final int count, final int flag, int outsideSource) {
		if(callback != null)
			callback.onProgress(0);
		ImReqGetUnionContact req = new ImReqGetUnionContact();
		req.setTimestamp(timestamp);
		req.setCount(count);
		req.setFlag(flag);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqGetContact invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 33554433, ImRspGetUnionContact.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 33554433, req.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(33554433);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}catch (UnsatisfiedLinkError e) {
				// Same UnsatisfiedLinkError fallback as setOnlineState: the unpacked request goes
				// through the packer overload of send, outside any catch.
				SocketManager.getInstance().send(account.getEgoAccount(), 33554433, req, outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
			}
			CrashReporter.info(TAG + ".api", "reqGetContact");
		}
	}

	/**
	 * Fetches groups changed since timeStamp and follows the usual progress, validity, send and
	 * record path. It also has the UnsatisfiedLinkError fallback.
	 */
	public void getGroup(AccountSession account, IWxCallback callback, int timeStamp,int outsideSource) {
		if(callback != null)
			callback.onProgress(0);
		ImReqGetWwGroup req = new ImReqGetWwGroup();
		req.setTimestamp(timeStamp);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqGetGroup invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 33554438, ImRspGetWwGroup.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 33554438, req.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(33554438);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}catch (UnsatisfiedLinkError e) {
				SocketManager.getInstance().send(account.getEgoAccount(), 33554438, req, outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
			}
			CrashReporter.info(TAG + ".api", "reqGetGroup");
		}
	}

	/**
	 * Always uses the "get" operation with no collection type, so bizIds is left out and the send
	 * goes under Biz_WX_OTHER.
	 */
	protected void fetchOfflineMessages(AccountSession account, IWxCallback callback, long timestamp, int count, int outsideSource) {
		doGetOfflineMsg(account, callback, "get", timestamp, count, null, outsideSource);
	}

	/**
	 * Example: timestamp 1000 and count 20 give lastMsgTime "1000", count "20" and the fixed
	 * domain list. Every value is sent as a string, and bizIds is added only when type is
	 * non-null.
	 */
	private void doGetOfflineMsg(AccountSession account, IWxCallback callback,
                                 String operation, long timestamp, int count,
                                 MsgCollectionType type, int outsideSource) {
		String reqData="";
		try{
			JSONObject reqObj = new JSONObject();
			reqObj.put("lastMsgTime", String.valueOf(timestamp));
			reqObj.put("count", String.valueOf(count));
			if (type != null) {
				reqObj.put("bizIds", String.valueOf(type.getValue()));
			}
			reqObj.put("domain", "tb,cn,en");//支持哪些网关的离线消息
			reqData=reqObj.toString();
		}catch (Exception e){
			CrashReporter.error("WxException", e.getMessage(), e);
		}
	
		// If building the JSON failed, reqData is still "" and the method returns before
		// onProgress, so the callback gets no call at all. An empty operation behaves the same
		// way.
		if(TextUtils.isEmpty(operation) || TextUtils.isEmpty(reqData)) {
			CrashReporter.warn(TAG, "reqOfflineMsg oprete or reqdata invalid", new RuntimeException());
			return;
		}
		if(callback != null)
			callback.onProgress(0);
		ImReqOfflinemsg req = new ImReqOfflinemsg();
		req.setReqData(reqData);
		req.setOperation(operation);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqOfflineMsg invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 16777245, ImRspOfflinemsg.class);
			// A null type falls back to Biz_WX_OTHER for the collection value.
			if(type == null)
				type = MsgCollectionType.Biz_WX_OTHER;
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 16777245, req.packData(), outsideSource, appId, type.getValue(), 0, packerCallback);
				CmdStatistics.record(16777245);
			}
			catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "reqOfflineMsg");
		}
	}
	
	/**
	 * True only for a non-null account whose login state equals WXLoginState.success. Otherwise it
	 * logs and returns false, and callers either report error 2 or only log.
	 */
	private boolean isLoginValid(AccountSession account){
		boolean islogin = false;
		if(account != null && 
				WXLoginState.success.equals(account.getLoginState())){
			islogin = true;
		} else{
			CrashReporter.info(TAG, "valid req fail");
		}
		return islogin;
	}

	/**
	 * Builds a TribeMsgPacker from the message's id, sub type, time, optional ext data and tribe
	 * content, then sends it as the sendTribeMsg operation. No login check happens on this path.
	 * timeoutSeconds fills the send argument that other methods fill with outsideSource.
	 */
	public void sendTribeMsg(AccountSession account, IWxCallback callback, long tribeId, IMsg msg, int timeoutSeconds) {
		TribeMsgPacker packer = new TribeMsgPacker();
		packer.setTribeId(tribeId);
		packer.setMsgId(msg.getMsgId());
		packer.setMsgType(msg.getSubType());
		packer.setMsgTime(msg.getTime());
		String cliData = buildExtData(msg);
		if(!TextUtils.isEmpty(cliData)) {
			packer.setCliData(cliData);
		}
		packer.setMsgContent(buildTribeMsgContent(msg));
		requestTribe(account, callback, WXTribeOperation.sendTribeMsg, packer.packData(), timeoutSeconds);
		CrashReporter.info(TAG + ".api", "reqSendTribeMsg");
	}
	/**
	 * Adds the at type to the sendTribeMsg packet. The member list is attached only when atType is
	 * 1; for any other value atMemberList is ignored.
	 */
	public void sendTribeAtMsg(AccountSession account, IWxCallback callback,long tribeId, IMsg msg, int atType, List<String> atMemberList, int timeoutSeconds) {
		TribeMsgPacker packer = new TribeMsgPacker();
		packer.setTribeId(tribeId);
		packer.setMsgId(msg.getMsgId());
		packer.setMsgType(msg.getSubType());
		packer.setMsgTime(msg.getTime());
		packer.setAtType(atType);
		if(atType == 1) {
			packer.setAtMemberList(atMemberList);
		}
		String cliData = buildExtData(msg);
		if(!TextUtils.isEmpty(cliData)) {
			packer.setCliData(cliData);
		}
		packer.setMsgContent(buildTribeMsgContent(msg));
		requestTribe(account, callback, WXTribeOperation.sendTribeMsg, packer.packData(), timeoutSeconds);
		CrashReporter.info(TAG + ".api", "reqSendTribeAtMsg");
	}
	/**
	 * Differs from sendTribeAtMsg only in carrying the members as maps, again only when atType is
	 * 1.
	 */
	public void sendTribeAtMsgMaps(AccountSession account, IWxCallback callback,long tribeId, IMsg msg, int atType, List<HashMap<String, String>> atMembers, int timeoutSeconds) {
		TribeMsgPacker packer = new TribeMsgPacker();
		packer.setTribeId(tribeId);
		packer.setMsgId(msg.getMsgId());
		packer.setMsgType(msg.getSubType());
		packer.setMsgTime(msg.getTime());
		packer.setAtType(atType);
		if(atType == 1) {
			packer.setAtMemberMaps(atMembers);
		}
		String cliData = buildExtData(msg);
		if(!TextUtils.isEmpty(cliData)) {
			packer.setCliData(cliData);
		}
		packer.setMsgContent(buildTribeMsgContent(msg));
		requestTribe(account, callback, WXTribeOperation.sendTribeMsg, packer.packData(), timeoutSeconds);
		CrashReporter.info(TAG + ".api", "reqSendTribeAtMsg");
	}
	/**
	 * Starts from the raw content and replaces it for the sub types handled below; any other sub
	 * type is sent as plain content. Example for sub type 6: content "hi" becomes [["P","hi"]].
	 */
	private String buildTribeMsgContent(IMsg msg) {
		String content = msg.getContent();
		if(msg.getSubType() == 6) {
			JSONArray array = new JSONArray();
			JSONArray text =new JSONArray();
			text.put("P").put(msg.getContent());
			array.put(text);
			content = array.toString();
		} else if(msg.getSubType() == 8) {
			IGeoMsg geo = (IGeoMsg)msg;
			String longtiude = "" + geo.getLongitude();
			String latitude = "" + geo.getLatitude();
			content = longtiude + "," + latitude + "," + msg.getContent();
		} else if(msg.getSubType() == 1 || msg.getSubType() == 4) {
			ITribeImageMsg imgMsg = (ITribeImageMsg)msg;
			JSONObject object = new JSONObject();
			try {
				object.put("filelen", imgMsg.getFileSize());
				String type = imgMsg.getMimeType();
				if(TextUtils.isEmpty(type)) {
					if(msg.getSubType() == 1)
						type = "jpg";
					else if(msg.getSubType() == 4)
						type = "gif";
				}
				object.put("fileextend", "." + type);
				object.put("ssession", imgMsg.getSsession());
				object.put("csession", String.valueOf(imgMsg.getMsgId()));
				object.put("ftsip", imgMsg.getFtsip());
				object.put("filehash", imgMsg.getFileHash());
				object.put("ftsport", imgMsg.getFtsport());
				object.put("width", imgMsg.getWidth());
				object.put("height", imgMsg.getHeight());
			} catch (JSONException e) {
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			content = object.toString();
		}else if (msg.getSubType() == 55) {
			SharePacker sharePacker = new SharePacker((ISharePackerMsg)msg);
			JSONObject object = new JSONObject();
			try {
				object.put("type", msg.getSubType());
				object.put("content", sharePacker.packData());
				content = object.toString();
			} catch (JSONException e) {
				CrashReporter.error("WxException", e.getMessage(), e);
			}

		}else if(msg.getSubType() == 52){
			IProfileCardPackerMessage message = (IProfileCardPackerMessage) msg;
			ProfileCardPacker packer = new ProfileCardPacker(message);
			JSONObject object = new JSONObject();
			try {
				object.put("type", msg.getSubType());
				object.put("content", packer.packData());
				content = object.toString();
			} catch (JSONException e) {
				CrashReporter.error("WxException", e.getMessage(), e);
			}
		}else if(msg.getSubType() == 2) {
			JSONObject object = new JSONObject();
			try {
				IAudioMsg audioMsg=(IAudioMsg)msg;
				object.put("fileSize", audioMsg.getFileSize());
				object.put("url",audioMsg.getContent());
				object.put("duration", audioMsg.getPlayTime());
			} catch (JSONException e) {
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			content =object.toString();
		}
		return content;
	}
	/**
	 * Goes through doTribeOperation with the atReadAck operation. Unlike the tribe send methods,
	 * this path checks login state and uses the fixed timeout of doAsyncCall. The
	 * TribeResultCallback wrapper is always non-null, so a null callback still passes the null
	 * check in doTribeOperation.
	 */
	public void sendTribeAtAck(AccountSession account, IWxCallback callback, long tribeId, List<IMsg> msgList, int timeoutSeconds) {
		TribeAtAckPacker packer = new TribeAtAckPacker();
		packer.setTid(tribeId);
		packer.setAckMsgs(msgList);
		TribeResultCallback cb = new TribeResultCallback(callback);
		doTribeOperation(account, cb, WXTribeOperation.atReadAck.name(), packer.packData(), null);
		CrashReporter.info(TAG + ".api", "sendTribeAtAck");
	}
	/**
	 * With a null callback the send runs outside any try, so a packing or send exception reaches
	 * the caller. With a callback, exceptions are logged and dropped.
	 */
	private void requestTribe(AccountSession account, IWxCallback callback, WXTribeOperation operation, String reqData, int timeoutSeconds) {
		ImReqTribe req = new ImReqTribe();
		req.setOperation(operation.name());
		req.setReqData(reqData);
		if(callback == null) {
			CrashReporter.debug(TAG, "internalReqTribe cb null");
			SocketManager.getInstance().send(account.getEgoAccount(), 16777473, req.packData(), timeoutSeconds, appId,
					MsgCollectionType.Biz_WX_OTHER.getValue(), 0, null);
			CmdStatistics.record(16777473);
		} else {
			CrashReporter.debug(TAG, "internalReqTribe cb unnull");
			PackerCallback packerCallback = new PackerCallback(callback, 16777473, ImRspTribe.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 16777473, req
						.packData(), timeoutSeconds, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(16777473);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
		}
		CrashReporter.info(TAG + ".api", "internalReqTribe");
	}	
	
	/**
	 * version is written through setCount and pullCount through setReqCount. sourceAppId fills the
	 * send argument that other methods fill with outsideSource.
	 */
	public void getBlackList(AccountSession account, IWxCallback callback,
                             int timestamp, int version, int pullCount,
                             int sourceAppId) {
		if(callback != null)
			callback.onProgress(0);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqGetContact invalid");
		} else {
            CntReqGetblack req = new CntReqGetblack();
            req.setCount(version);
            req.setTimestamp(timestamp);
            req.setReqCount(pullCount);
			PackerCallback packerCallback = new PackerCallback(callback, 33554440, CntRspGetblack.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 33554440, req.packData(), sourceAppId, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(33554440);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.debug(TAG + ".api", "getBlackList valid");
		}
	}

	/**
	 * blackId, flag and msg go into the request unchanged. An invalid login reports error 2 and
	 * sends nothing.
	 */
	public void addBlack(AccountSession account, IWxCallback callback, String blackId, byte flag, String msg, int sourceAppId) {
		if(callback != null)
			callback.onProgress(0);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqGetContact invalid");
		} else {
			CntReqAddblack req = new CntReqAddblack();
            req.setBlackId(blackId);
            req.setFlag(flag);
            req.setMsg(msg);
			PackerCallback packerCallback = new PackerCallback(callback, 33554441, CntRspAddblack.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 33554441, req.packData(), sourceAppId, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(33554441);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.debug(TAG + ".api", "reqAddBlack invalid");
		}
	}

	/**
	 * Mirrors addBlack with its own request and response classes and command id.
	 */
	public void delBlack(AccountSession account, IWxCallback callback,
                         String userId, byte flag, String msg, int sourceAppId) {
		if(callback != null)
			callback.onProgress(0);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqGetContact invalid");
		} else {
            CntReqDelblack req = new CntReqDelblack();
            req.setBlackId(userId);
            req.setFlag(flag);
            req.setMsg(msg);
            PackerCallback packerCallback = new PackerCallback(callback, 33554442, CntRspDelblack.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 33554442, req.packData(), sourceAppId, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(33554442);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "reqAddBlack invalid");
		}
	}
	
	/**
	 * Wraps an AuthCodeReq inside a generic MiscReqGetRequest addressed by interface, method and
	 * server name. The callback sees no progress beyond 0 and no error on a send failure, only the
	 * logged exception.
	 */
	public void verifyCheckCode(AccountSession account, IWxCallback callback, String sessionId, String authcode, int outsideSource){
		if(callback != null)
			callback.onProgress(0);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "verifyCheckCode invalid");
		} else {
			AuthCodeReq authReq = new AuthCodeReq();
			authReq.setAuthCode(authcode);
			authReq.setSessionId(sessionId);
			MiscReqGetRequest req = new MiscReqGetRequest();
			req.setCallType(0);
			req.setInterface("wangxin_security");
			req.setMethod("authcode_check");
			req.setServerName("wangxin_security");
			req.setServerType(1);
			// The 1000L literal makes the product a long. Example: a server time of 5 gives
			// timestamp 5000.
			req.setTimestamp(account.getServerTime() * 1000L);
			req.setData(authReq.packData());
			PackerCallback packerCallback = new PackerCallback(callback, 50331649, MiscRspGetRequest.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 50331649, req.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(50331649);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
		}
	}

	/**
	 * Checks only for a null account and an empty peer, not login state. The PackerCallback gets a
	 * null response class.
	 */
	public void readP2PMessage(AccountSession account, IWxCallback callback, String peer, int timestamp, int outsideSource) {
		if(callback != null)
			callback.onProgress(0);
		if(account == null || TextUtils.isEmpty(peer)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqConfirmMessage invalid");
		} else {
			// Prefixed peers lose their prefix. A peer starting with "tribe" has that first
			// occurrence replaced, so "tribe42" becomes "chntribe42".
			if(AccountUtils.hasPrefix(peer)) {
				peer = AccountUtils.stripPrefix(peer);
			} else if(peer.startsWith("tribe")) {
				peer = peer.replaceFirst("tribe", "chntribe");
			}
			//buildpacker
            ReadTimes packer = new ReadTimes();
            packer.setContact(peer);
            packer.setTimestamp(timestamp);
			ImReqMessageRead readTimes = new ImReqMessageRead();
			readTimes.setReadTimes(packer);

			PackerCallback packerCallback = new PackerCallback(callback, 16777746, null);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 16777746, readTimes.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(16777746);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "readP2PMessage invalid");
		}		
	}

	/**
	 * Sends a read-times request with flag 2 and decodes the reply as ImRspReadTimes.
	 */
	protected void syncSessions(AccountSession account, IWxCallback callback,int outsideSource) {
		if(callback != null)
			callback.onProgress(0);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqConfirmMessage invalid");
		} else {
			ImReqReadTimes req = new ImReqReadTimes();
			req.setFlag(2);
			PackerCallback packerCallback = new PackerCallback(callback, 16777745, ImRspReadTimes.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 16777745, req.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(16777745);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
		}
	}

	/**
	 * Requests logon session info with an empty request body. It uses the same
	 * UnsatisfiedLinkError fallback as getContact.
	 */
	protected void getSessionList(AccountSession account, IWxCallback callback,int outsideSource) {
		if(callback != null)
			callback.onProgress(0);
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqConfirmMessage invalid");
		} else {
			CrashReporter.info(TAG, "start getLogonSessionInfo");
			ImReqGetLogonInfo req = new ImReqGetLogonInfo();
			PackerCallback packerCallback = new PackerCallback(callback, 67108865, ImRspGetLogonInfo.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 67108865, req.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(67108865);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			} catch (UnsatisfiedLinkError e) {
				SocketManager.getInstance().send(account.getEgoAccount(), 67108865, req, outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
			}
		}
	}

	
	/**
	 * Only a null account is rejected; login state is not checked. msgs must hold at least one
	 * message, and fromid comes from the first one only. Every message adds one {time, uuid}
	 * entry. The request goes out as a site app request with 120 in the timeout argument.
	 */
	public void setMsgReaded(AccountSession account, List<IMsg> msgs, IWxCallback callback) {
		if(callback != null)
			callback.onProgress(0);
		if(account == null) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqSetMsgReaded invalid");
		} else {
			JSONObject object = new JSONObject();
			try {
				object.put("fromid", msgs.get(0).getAuthorId());
				object.put("toid", account.getUserId());
                JSONArray ja = new JSONArray();
                for(IMsg msg : msgs) {
                    JSONObject o = new JSONObject();
                    o.put("time", msg.getTime());
                    o.put("uuid", msg.getMsgId());
                    ja.put(o);
                }
				object.put("msgs", ja);
			} catch (JSONException e) {
				// A JSONException is only printed, and whatever was put so far is still sent.
				e.printStackTrace();
			}
			CascReqSiteApp packer = new CascReqSiteApp();
			packer.setAppid("private_chat_readflag");//appid
			packer.setReqData(object.toString());
			packer.setSite("openim");
			PackerCallback packerCallback = new PackerCallback(callback, 301991425, CascRspSiteApp.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 301991425, packer.packData(), 120, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(301991425);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "reqSetMsgReaded data=" + object.toString());
		}
	}

	/**
	 * Every call goes out under one outer command id, with serviceCode and cmdId inside the body.
	 * CmdStatistics records cmdId rather than that outer id. The timeout argument is fixed at 10.
	 */
	public void sendCloudRequest(AccountSession account, IWxCallback callback, int serviceCode, int cmdId, String reqPara){
		if(null != callback){
			callback.onProgress(0);
		}
		CrashReporter.debug(TAG, "reqCommonCmd, cmdid = " + cmdId + "reqPara = " + reqPara);
		ImReqCommoncmd req = new ImReqCommoncmd();
		req.setServiceCode(serviceCode);
		req.setCmd(cmdId);
		req.setReq(reqPara);
		if(!isLoginValid(account)) {
			if(null != callback){
				callback.onError(2, "");
			}
			CrashReporter.debug(TAG, "reqCommonCmd invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 16778240, ImRspCommoncmd.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 16778240, req.packData(), 10, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(cmdId);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxSdk", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "reqCommonCmd");
		}

	}

	/**
	 * Nothing comes back to the caller: PackerCallback gets a null callback, and an invalid login
	 * only logs.
	 */
	public void syncSessionGroups(AccountSession account) {
		ImReqEhelpGetSrvMode mode = new ImReqEhelpGetSrvMode();
		if (!isLoginValid(account)) {
			CrashReporter.debug(TAG, "updateEServiceStatus ego is invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(null, 16777345, ImRspEhelpGetSrvMode.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(),
						16777345, mode.packData(), 10, appId,
						MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(16777345);
			} catch (Exception e) {
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxSdk", e.getMessage(), e);
			}
		}

	}

	/**
	 * Checks run in order: null account or callback, then empty operation or reqData, then login
	 * state. With IMChannel.This true the first two checks throw. Otherwise a null argument
	 * returns silently, while empty fields and an invalid login report onError with code 0.
	 * cliData may be null and is passed through.
	 */
	public void doTribeOperation(AccountSession account, IWxCallback callback, String operation,
                                 String reqData, String cliData) {
		// The inner if/else is the whole body of this if, so when both account and callback are
		// present neither of its branches runs.
		if (account == null || callback == null)
			if (IMChannel.This)
				throw new NullPointerException("这么大胆！！");
			else
				return;
		if (TextUtils.isEmpty(operation) || TextUtils.isEmpty(reqData)) {
			if (IMChannel.This)
				throw new IllegalArgumentException("operation=" + operation
						+ " reqData=" + reqData);
			else
				callback.onError(0,
						"IllegalArgumentException");
		} else {
			if (isLoginValid(account)) {
				ImReqTribe req = new ImReqTribe();
				req.setOperation(operation);
				req.setReqData(reqData);
				req.setCliData(cliData);
				CrashReporter.debug(TAG,"doTribeOperation"+":::reqData:"+reqData);
				doAsyncCall(account, callback, 16777473, req.packData(), ImRspTribe.class);
				CmdStatistics.record(16777473);
			} else {
				CrashReporter.debug(TAG, "doTribeOperation ego is invalid");
				callback.onError(0, "doTribeOperation ego is invalid");
			}
		}
	}
	/**
	 * Uses the fixed timeout argument 10, appId and Biz_WX_OTHER. A send failure is logged and
	 * printed, but the callback is not told.
	 */
	private void doAsyncCall(AccountSession account, IWxCallback callback, int reqCmdId, byte[] reqData,  Class<? extends ItfPacker> cls){
		PackerCallback packerCallback = new PackerCallback(callback, reqCmdId, cls);
		try {
			SocketManager.getInstance().send(account.getEgoAccount(), reqCmdId, reqData, 10, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
			CmdStatistics.record(reqCmdId);
			CrashReporter.debug(TAG + "doAsyncCall", "reqCmdId:"+reqCmdId+" reqData:"+reqData+" sAppId:"+appId);
		}catch (Exception e){
			CrashReporter.warn(TAG, e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON body with a version from IMChannel.This(), the reply object and the from and
	 * to ids, then sends it to a fixed site under the caller's siteAppId. The packer is built
	 * before the login check, and an invalid login reports error 2.
	 */
	public void autoReply(AccountSession account, IWxCallback callback,
                          String siteAppId, JSONObject replyObject, String srcCntId,
                          String dstCntId, int outsideSource) {
		if(callback != null)
			callback.onProgress(0);
		// prepare request data
		JSONObject jo = new JSONObject();
		try {
			jo.put("version", IMChannel.This());
			jo.put("data", replyObject);
			jo.put("fromId", srcCntId);
			jo.put("toId", dstCntId);
		} catch (JSONException e) {
			CrashReporter.error("WXException", e.getMessage(), e);
		}
		CascReqSiteApp packer = new CascReqSiteApp();
		packer.setSite("cntaobao");
		packer.setReqData(jo.toString());
		packer.setAppid(siteAppId);
		
		if(!isLoginValid(account)) {
			if(callback != null)
				callback.onError(2, "");
			CrashReporter.debug(TAG, "reqAutoReply invalid");
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 301991425, CascRspSiteApp.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(), 301991425, packer.packData(), outsideSource, appId, MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(301991425);
			}catch (Exception e){
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.info(TAG + ".api", "reqAutoReply");
		}
	}
	/**
	 * Results reach the caller through ModifyNickCallback wrapping callback. That wrapper is
	 * non-null, so the silent-return branch of doTribeOperation only fires for a null account. The
	 * debug log is written whatever the outcome.
	 */
	public void modifyTribeNick(AccountSession account, long tribeId, String longUserId,String userNick, IWxCallback callback){
		TribeUserInfoPacker userInfoPacker=new TribeUserInfoPacker();
		userInfoPacker.setTribeId(tribeId);
		userInfoPacker.setNick(userNick);
		userInfoPacker.setLongUserId(longUserId);
		doTribeOperation(account, new ModifyNickCallback(callback), WXTribeOperation.updateMemberNick.name(), userInfoPacker.packData(), null);
		CrashReporter.debug(TAG," modifyTribeUserNick: " +
				"tid: " +  tribeId+" longUserId:"+longUserId +
				 "  userNick: " +  userNick);
	}

	/**
	 * 设置群消息接收方式
	 * @param account 用户会话
	 * @param tribeId 群的id
	 * @param flag 接收方式
	 * @param atFlag @消息的标识
	 * @param outsideSource 消息超时时间
	 * @param callback 请求回调
	 */
	public void configTribeMsgReceiveSettings(AccountSession account, long tribeId , int flag ,int atFlag , int outsideSource , IWxCallback callback){
		// A null account throws when IMChannel.This is true and otherwise reports error 6 if a
		// callback exists. Example: tribe 42, flag 1 and atFlag 0 give
		// {"tribe":[{"tid":42,"flag":1,"atFlag":0}]}.
		if(account == null) {
			if (IMChannel.This)
				throw new IllegalArgumentException("egoAccount object is null.");
			else if (callback != null)
				callback.onError(6, "egoAccount object is null.");
			return;
		}
		JSONObject reqObj = new JSONObject();
		JSONArray groupArray = new JSONArray();
		JSONObject groupApid = new JSONObject();
		try {
			groupApid.put("tid",tribeId);
			groupApid.put("flag",flag);
			groupApid.put("atFlag",atFlag);
			groupArray.put(groupApid);
			reqObj.put("tribe",groupArray);
		} catch (JSONException e) {
			CrashReporter.error(TAG, "JSONException in configTribeMsgReceiveSettings():" + e.getMessage());
		}
		CascReqSiteApp siteApp = new CascReqSiteApp();
		siteApp.setSite("openim");
		siteApp.setReqData(reqObj.toString());
		siteApp.setAppid("openim_profile");

		// An invalid login reports error 2 with a message. A send failure is only warned and never
		// reaches the callback.
		if (!isLoginValid(account)) {
			if (callback != null) {
				callback.onError(2, "登录状态出错了，请检查是否掉线！");
			}
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 301991425, CascRspSiteApp.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(),
						301991425, siteApp.packData(), outsideSource, appId,
						MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(301991425);
			} catch (Exception e) {
				CrashReporter.warn(TAG, e);
			}
			CrashReporter.debug(TAG, ".api configTribeMsgReceiveSettings");
		}
	}

    /**
     * 获取个人/群的设置
     * @param account 用户session
     * @param callback 回调
     * @param settype 设置类型 tribe/peer/extra
     * @param param 指定的设置对象id
     * @param timeout 请求的超时时间
     */
	public void getSetting(AccountSession account, IWxCallback callback, String settype, List<Object> param, int timeout){
		// settype must be non-null, because equals is called on it. Example: "tribe" with params
		// [7, 8] gives {"query":[{"name":"tribe","tid":[7,8]}]}. "peer" uses the key nick and
		// "extra" the key item, and any other settype sends only its name. A null param list still
		// adds an empty array for those three types.
		if(account == null) {
			if (IMChannel.This)
				throw new IllegalArgumentException("egoAccount object is null.");
			else if (callback != null)
				callback.onError(6, "egoAccount object is null.");
			return;
		}
		JSONObject reqObj = new JSONObject();
        JSONArray queryarray = new JSONArray();
        try {
            JSONObject infoObj = new JSONObject();
            JSONArray groupArray = new JSONArray();
            infoObj.put("name",settype);
            if(settype.equals("tribe")) {
                if(param != null)
                    for (Object loop : param)
                        groupArray.put(loop);
                infoObj.put("tid",groupArray);
            }
            if(settype.equals("peer")){
                if(param != null)
                    for (Object loop : param)
                        groupArray.put(loop);
                infoObj.put("nick",groupArray);
            }
            if(settype.equals("extra")){
                if(param != null)
                    for (Object loop : param)
                        groupArray.put(loop);
                infoObj.put("item",groupArray);
            }
            queryarray.put(infoObj);
            reqObj.put("query", queryarray);
            CrashReporter.debug(TAG, "query param:" + reqObj.toString());
        } catch (JSONException e) {
            CrashReporter.error("WXException", e.getMessage(), e);
        }
		CascReqSiteApp siteApp = new CascReqSiteApp();
        siteApp.setSite("openim");
		siteApp.setReqData(reqObj.toString());
		siteApp.setAppid("openim_profile");

		// As in configTribeMsgReceiveSettings, a null account was handled above with error 6, and
		// here an invalid login gives error 2.
		if (!isLoginValid(account)) {
			if (callback != null) {
				callback.onError(2, "登录状态出错了，请检查是否掉线！");
			}
		} else {
			PackerCallback packerCallback = new PackerCallback(callback, 301991425, CascRspSiteApp.class);
			try {
				SocketManager.getInstance().send(account.getEgoAccount(),
						301991425, siteApp.packData(), timeout, appId,
						MsgCollectionType.Biz_WX_OTHER.getValue(), 0, packerCallback);
				CmdStatistics.record(301991425);
			} catch (Exception e) {
				CrashReporter.warn(TAG, e);
				CrashReporter.error("WxException", e.getMessage(), e);
			}
			CrashReporter.debug(TAG, ".api asyncGetSetting");
		}
	}

	/** Same as getSetting: the settings of this type for these ids. */
	public void requestContacts(AccountSession account, IWxCallback callback, String settype, List<Object> param, int timeout) {
		getSetting(account, callback, settype, param, timeout);
	}

	/** Same as getBlackList. */
	public void fetchBlacklist(AccountSession account, IWxCallback callback, int timestamp, int version, int pullCount, int sourceAppId) {
		// Arguments pass through in order, so version still ends up in the request's count field.
		getBlackList(account, callback, timestamp, version, pullCount, sourceAppId);
	}

	/** Same as addBlack. */
	public void updateBlacklist(AccountSession account, IWxCallback callback, String blackId, byte flag, String msg, int sourceAppId) {
		// Routes to addBlack and sends the same request that addBlacklist sends.
		addBlack(account, callback, blackId, flag, msg, sourceAppId);
	}

	/** Same as delBlack. */
	public void deleteBlacklist(AccountSession account, IWxCallback callback, String userId, byte flag, String msg, int sourceAppId) {
		delBlack(account, callback, userId, flag, msg, sourceAppId);
	}

	/** Same as configTribeMsgReceiveSettings. */
	public void setTribeFlag(AccountSession account, long tribeId, int flag, int atFlag, int outsideSource, IWxCallback callback) {
		configTribeMsgReceiveSettings(account, tribeId, flag, atFlag, outsideSource, callback);
	}

	/** Same as sendTribeAtMsg. */
	public void sendChunkedMessage(AccountSession account, IWxCallback callback, long tribeId, IMsg msg, int atType, List<String> atMemberList, int timeoutSeconds) {
		// One packed tribe message is sent; nothing on this path splits the message.
		sendTribeAtMsg(account, callback, tribeId, msg, atType, atMemberList, timeoutSeconds);
	}

	/** Same as sendTribeAtMsgMaps. */
	public void sendChunkedMessageWithMaps(AccountSession account, IWxCallback callback, long tribeId, IMsg msg, int atType, List<HashMap<String, String>> atMembers, int timeoutSeconds) {
		sendTribeAtMsgMaps(account, callback, tribeId, msg, atType, atMembers, timeoutSeconds);
	}

	/** Same as getGroup. */
	public void queryWwGroups(AccountSession account, IWxCallback callback, int timeStamp, int outsideSource) {
		getGroup(account, callback, timeStamp, outsideSource);
	}

	/** Same as getContact. */
	public void queryUnionContacts(AccountSession account, IWxCallback callback, int timestamp, int count, int outsideSource) {
		// Goes through getContact, so the appId-dependent flag applies here too.
		getContact(account, callback, timestamp, count, outsideSource);
	}

	/** Same as addBlack. */
	public void addBlacklist(AccountSession account, IWxCallback callback, String blackId, byte flag, String msg, int sourceAppId) {
		addBlack(account, callback, blackId, flag, msg, sourceAppId);
	}

	/** Same as autoReply. */
	public void requestAutoReply(AccountSession account, IWxCallback callback, String siteAppId, JSONObject replyObject,
			String srcCntId, String dstCntId, int outsideSource) {
		autoReply(account, callback, siteAppId, replyObject, srcCntId, dstCntId, outsideSource);
	}
}
