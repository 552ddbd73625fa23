/*
 * Gives the app one object through which it calls a remote HTTP API rooted at
 * ServerConfig.baseUrl, with one public method per endpoint. Each method takes one of three
 * shapes: a GET whose arguments are joined into the URL path, a POST whose arguments become a
 * UTF-8 JSON object body, or a multipart POST (register and uploadImg) sent directly through
 * DefaultHttpClient with identity headers read from AppPrefs. Gson turns the server's JSON reply
 * into a bean of the method's return type. The only shared state is the lazily created singleton,
 * and every call builds its own client and Gson. Exceptions from RestClient.execute are printed
 * and swallowed, and an unparseable reply yields null, while the two multipart methods let
 * IOException from the HTTP exchange reach the caller.
 */
package unnamed;

import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.AdsListInfo;
import com.belmetix.android.bean.AttentionFansList;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.BasicInformationInfo;
import com.belmetix.android.bean.CmmtListInfo;
import com.belmetix.android.bean.EnterpriseInfoData;
import com.belmetix.android.bean.EnterpriseTypeData;
import com.belmetix.android.bean.FansListInfo;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.HrDetail;
import com.belmetix.android.bean.HrList;
import com.belmetix.android.bean.ImgInfo;
import com.belmetix.android.bean.JobDetailInfo;
import com.belmetix.android.bean.JobFiltereInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.MsgCmmtDetailInfo;
import com.belmetix.android.bean.MsgCountInfo;
import com.belmetix.android.bean.MsgHrRetInfo;
import com.belmetix.android.bean.MsgIntsInfo;
import com.belmetix.android.bean.MyAttentionData;
import com.belmetix.android.bean.MyAttention_Data;
import com.belmetix.android.bean.PerDetailInfo;
import com.belmetix.android.bean.PerListInfo;
import com.belmetix.android.bean.ResumeInfo;
import com.belmetix.android.bean.ResumeUpdateInfo;
import com.belmetix.android.bean.RevResumeInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.bean.UpdOperInfo;
import com.belmetix.android.bean.UserCmmtListInfo;
import com.belmetix.android.bean.UserHomePageInfoData;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.bean.UserInfoMore;
import com.belmetix.android.bean.WorkExpInfo;
import com.belmetix.android.webservice.RestClient;
import com.belmetix.android.webservice.RestClient.RequestMethod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerApi {

	/**
	 * Single shared instance, created on the first call to createInstance. It stays null until
	 * then, and nothing in this class resets it afterwards.
	 */
	private static ServerApi instance;

	/**
	 * Private, so createInstance is the only way to get an object. The class holds no per-instance
	 * fields, so each instance method depends only on its arguments and on static app
	 * configuration.
	 */
	private ServerApi() {
	}

	/**
	 * Turns one value into text that fits inside a single URL path segment. URLEncoder does form
	 * encoding and writes a space as '+', so replacing '+' with '%20' gives the path form. A
	 * literal '+' in the input was already written as '%2B' and is left alone. Example: "java
	 * dev/c++" becomes "java+dev%2Fc%2B%2B" and then "java%20dev%2Fc%2B%2B". String.valueOf maps
	 * null to the text "null", which is then encoded unchanged. Only getJobList calls this helper.
	 */
	private static String encodePathSegment(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, the raw, unencoded text would go into the path.
			return String.valueOf(value);
		}
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot both see null and each
	 * build an instance. The check inside the lock makes every later call return the same object.
	 */
	public static synchronized ServerApi createInstance() {
		if (instance == null) {
			instance = new ServerApi();
		}
		return instance;
	}

	/**
	 * Reads the field without taking the lock, so callers skip synchronization once the instance
	 * exists. Only calls that still see null go through the synchronized createInstance, and its
	 * own check decides whether to construct.
	 */
	public static ServerApi getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	/**
	 * 获取基础数据
	 * @param androidVersion
	 * @param channel
	 * @param deviceId
	 * @param macAddr
	 * @param openUDID
	 * @param deviceMLBSN
	 * @param userId
	 * @return
	 */
	public BasicInformationInfo getBaseData(String androidVersion, String channel, String deviceId, String macAddr, String openUDID, String deviceMLBSN, String userId) {
		
		// Seven values are appended as raw path segments in a fixed positional order. None is
		// encoded, so a '/' inside any identifier would split it into extra segments. An empty
		// value leaves "//" in the path, and a null becomes the text "null".
		RestClient client = new RestClient(ServerConfig.baseUrl + "getBaseData/" + androidVersion + "/" + channel + "/" + deviceId + "/" + macAddr + "/" + openUDID + "/" + deviceMLBSN + "/" + userId);
		// A GET sends no entity, so this header describes no body. The other path-segment GET
		// methods here set the same header.
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");

		try {
			// Exceptions are printed and swallowed rather than rethrown. The method then reads
			// whatever getResponse holds, and the null check below is the only guard before
			// parsing.
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String response = client.getResponse();
		if (response == null)
			return null;
		// Stays null if Gson throws on malformed JSON. That exception is dropped without being
		// printed, unlike in login, which prints it.
		BasicInformationInfo res = null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass gives Gson the target type. For a non-generic class
			// like this one, passing BasicInformationInfo.class would select the same type.
			res = gson.fromJson(response,
					new TypeToken<BasicInformationInfo>() {
					}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 登录
	 * @param loginInfo
	 * @param password
	 * @param appToken
	 * @return
	 */
	public UserInfo login(String loginInfo, String password, String appToken) {
		// Sends the credentials as a JSON POST body, with the password placed in the body exactly
		// as passed in. register, by contrast, runs its password through PasswordEncryptor.encrypt
		// before sending.
		RestClient client = new RestClient(ServerConfig.baseUrl + "login");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("loginInfo", loginInfo);
			jsonObject.addProperty("password", password);
			jsonObject.addProperty("appToken", appToken);
			// StringEntity with "UTF-8" encodes the JSON text as UTF-8 bytes, so non-ASCII
			// characters in the values are sent intact. JsonObject.toString escapes quotes and
			// backslashes inside the values.
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		// A null response skips parsing. A parse failure is printed and falls through to the final
		// return null, so callers see the same null in both cases.
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<UserInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 第三方登录
	 * @param accountType
	 * @param uid
	 * @param accessToken
	 * @param refreshToken
	 * @param gender
	 * @param userImgUrl
	 * @param nickname
	 * @param appToken
	 * @return
	 */
	public UserInfo thirdLogin(String accountType,String uid,String accessToken,String refreshToken,String gender,String userImgUrl,String nickname,String appToken){
		// The properties are added in a different order from the parameter list. JSON object
		// members are identified by name, so only the key strings have to match what the endpoint
		// reads.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"thirdLogin");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("accountType", accountType);
			jsonObject.addProperty("uid", uid);
			jsonObject.addProperty("accessToken", accessToken);
			jsonObject.addProperty("gender", gender);
			jsonObject.addProperty("userImgUrl", userImgUrl);
			jsonObject.addProperty("refreshToken", refreshToken);
			jsonObject.addProperty("nickname", nickname);
			jsonObject.addProperty("appToken", appToken);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<UserInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 发送邮件
	 * @param iCode
	 * @param email
	 * @param flag
	 * @return
	 */
	public BaseInfo sendEmail(String iCode, String email, String flag) {
		// iCode, email and flag are passed through as JSON string members with no trimming or
		// validation, so an empty email goes out as "". The reply is parsed as BaseInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "sendEmail");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("iCode", iCode);
			jsonObject.addProperty("email", email);
			jsonObject.addProperty("flag", flag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 发送短信
	 * @param iCode
	 * @param phoneNumber
	 * @param sign
	 * @param flag
	 * @return
	 */
	public BaseInfo sendSMS(String iCode, String phoneNumber, String sign, String flag) {
		// Same request shape as sendEmail, with phoneNumber replacing email and an extra sign
		// member. The result is null when there is no response text or the JSON cannot be parsed.
		RestClient client = new RestClient(ServerConfig.baseUrl + "sendSMS");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("iCode", iCode);
			jsonObject.addProperty("phoneNumber", phoneNumber);
			jsonObject.addProperty("sign", sign);
			jsonObject.addProperty("flag", flag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 修改密码
	 * @param loginInfo
	 * @param newPassword
	 * @param oldPassword
	 * @param optType
	 * @return
	 */
	public BaseInfo updatePassword(String loginInfo, String newPassword, String oldPassword, String optType) {
		// Posts to the updPassword endpoint. changePassword further down builds the same
		// four-member body for the same endpoint, so for equal arguments the two send identical
		// requests.
		RestClient client = new RestClient(ServerConfig.baseUrl + "updPassword");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("loginInfo", loginInfo);
			jsonObject.addProperty("newPassword", newPassword);
			jsonObject.addProperty("oldPassword", oldPassword);
			jsonObject.addProperty("optType", optType);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取系统数据
	 * @return
	 */
	public SystemInfo getSysInfo() {
		// Takes no arguments: the endpoint name alone forms the URL, so every call sends the same
		// request.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getSysInfo");
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		SystemInfo res=null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<SystemInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 获取工作经历
	 * @param resumeId
	 * @param userId
	 * @param workExpId
	 * @param flag
	 * @return
	 */
	public WorkExpInfo getWorkExpInfoList(String resumeId, String userId, String workExpId, String flag) {
		// Four raw path segments in the order resumeId, userId, workExpId, flag. An empty value
		// still produces its slash, so the server receives an empty segment at that position
		// rather than a shorter path.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getWorkExpInfoList" + "/" + resumeId + "/" + userId + "/" + workExpId + "/" + flag);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		WorkExpInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<WorkExpInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 修改工作经历
	 * @param resumeId
	 * @param userId
	 * @param workExpId
	 * @param enterpriseName
	 * @param positionInfo
	 * @param workDateStart
	 * @param workDateEnd
	 * @param workExpInfo
	 * @return
	 */
	public BaseInfo updateWorkExpInfo(String resumeId, String userId, String workExpId,
			String enterpriseName, String positionInfo, String workDateStart,
			String workDateEnd, String workExpInfo) {
		// Posts eight fields as one JSON object. The two dates are sent as the caller's strings,
		// with no parsing or formatting here.
		RestClient client = new RestClient(ServerConfig.baseUrl + "updWorkExpInfo");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("resumeId", resumeId);
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("workExpId", workExpId);
			jsonObject.addProperty("enterpriseName", enterpriseName);
			jsonObject.addProperty("positionInfo", positionInfo);
			jsonObject.addProperty("workDateStart", workDateStart);
			jsonObject.addProperty("workDateEnd", workDateEnd);
			jsonObject.addProperty("workExpInfo", workExpInfo);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		// Declared before the null check, so the early return and the parse-failure path both hand
		// back null through this one variable.
		BaseInfo res = null;
		if(response == null) {
			return res;
		}
		
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 删除工作经历
	 * @param workExpId
	 * @return
	 */
	public BaseInfo deleteWorkExpInfo(String workExpId) {
		// The deletion is requested with a GET whose only path segment is workExpId. A null id is
		// sent as the text "null" rather than being rejected here.
		RestClient client = new RestClient(ServerConfig.baseUrl + "delWorkExpInfo" + "/" + workExpId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		BaseInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 查看简历
	 * @param resumeId
	 * @return
	 */
	public ResumeInfo getResumeInfo(String resumeId) {
		// Single raw path segment. The reply is parsed as ResumeInfo, while updateResumeInfo
		// returns the separate ResumeUpdateInfo type.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getResumeInfo" + "/" + resumeId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		ResumeInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<ResumeInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 *　修改简历
	 * @param resumeId
	 * @param userId
	 * @param userName
	 * @param userGender
	 * @param university
	 * @param graduationYear
	 * @param education
	 * @param major
	 * @param workLocationId
	 * @param email
	 * @param phoneNum
	 * @param locationId
	 * @param jobCategoryId
	 * @param salaryId
	 * @return
	 */
	public ResumeUpdateInfo updateResumeInfo(String resumeId, String userId,
			String userName, String userGender, String university,
			String graduationYear, String education, String major,
			String workLocationId, String email, String phoneNum,
			String locationId, String jobCategoryId, String salaryId) {
		// Each of the fourteen parameters is copied to the JSON member of the same name. The
		// addProperty calls run in a different order from the parameter list, which does not
		// change the resulting object. The reply is parsed as ResumeUpdateInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "updResumeInfo");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("resumeId", resumeId);
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("userName", userName);
			jsonObject.addProperty("userGender", userGender);
			jsonObject.addProperty("email", email);
			jsonObject.addProperty("phoneNum", phoneNum);
			jsonObject.addProperty("locationId", locationId);
			jsonObject.addProperty("jobCategoryId", jobCategoryId);
			jsonObject.addProperty("salaryId", salaryId);
			jsonObject.addProperty("university", university);
			jsonObject.addProperty("graduationYear", graduationYear);
			jsonObject.addProperty("education", education);
			jsonObject.addProperty("major", major);
			jsonObject.addProperty("workLocationId", workLocationId);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		ResumeUpdateInfo res = null;
		if(response == null) {
			return res;
		}
		
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<ResumeUpdateInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 注册
	 * @param loginInfo
	 * @param password
	 * @param file
	 * @param nickName
	 * @param fileExtends
	 * @param appToken
	 * @return
	 * @throws IOException
	 */
	public UserInfo register(String loginInfo, String password, File file, String nickName, String fileExtends, String appToken) throws IOException {
		// Bypasses RestClient and sends a multipart POST directly with DefaultHttpClient. Any
		// IOException from the exchange therefore reaches the caller instead of being printed and
		// swallowed.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ServerConfig.baseUrl + "register");
		
		// The app id and token come from AppPrefs with an empty-string default. Before they have
		// been stored, the two headers are still sent, with empty values.
		String userAppId = AppPrefs.getString(ThisApp.instance.getApplicationContext(), "USER_APP_ID", "");
		String userToken = AppPrefs.getString(ThisApp.instance.getApplicationContext(), "USER_TOKEN", "");
		httpPost.addHeader("user-appid", userAppId);
		httpPost.addHeader("user-token", userToken);
		// The user-agent header is a fixed string, the same one uploadImg sends.
		httpPost.addHeader("user-agent", "mobile-android");
		
		MultipartEntity multipartEntity = new MultipartEntity();
		// FileBody reads the file when the request body is written during execute, so the file
		// must still exist and be readable at that point.
		FileBody fileBody = new FileBody(file);
		
		StringBody loginInfo_sBody = new StringBody(loginInfo, Charset.forName("UTF-8"));
		StringBody appToken_sBody = new StringBody(appToken, Charset.forName("UTF-8"));
		// Reassigns the parameter to the output of PasswordEncryptor.encrypt, so the StringBody
		// below and everything after it see only the transformed form, never the caller's plain
		// text.
		password = PasswordEncryptor.encrypt(password);
		StringBody password_sBody = new StringBody(password, Charset.forName("UTF-8"));
		StringBody nickName_sBody = new StringBody(nickName, Charset.forName("UTF-8"));
		StringBody fileExtends_sBody = new StringBody(fileExtends, Charset.forName("UTF-8"));
		
		// Part names become form field names. The image goes under userImg here, whereas uploadImg
		// sends it under file.
		multipartEntity.addPart("userImg", fileBody);
		multipartEntity.addPart("loginInfo", loginInfo_sBody);
		multipartEntity.addPart("password", password_sBody);
		multipartEntity.addPart("nickName", nickName_sBody);
		multipartEntity.addPart("fileExtends", fileExtends_sBody);
		multipartEntity.addPart("appToken", appToken_sBody);
		
		httpPost.setEntity(multipartEntity);
		// Blocks until the server answers. Unlike the RestClient-based methods, there is no try
		// block, so connection failures propagate as IOException.
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		// The body is decoded as UTF-8 whatever charset the response headers declare.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				httpEntity.getContent(), "UTF-8")); 
		// Only the first line of the body is read, so the reply must be single-line JSON to be
		// parsed whole. An empty body makes readLine return null, and the method then returns
		// null.
		String sResponse = reader.readLine();

		UserInfo res = null;
		if(sResponse != null) {
			try {
				Gson gson = new Gson();
				res = gson.fromJson(sResponse, new TypeToken<UserInfo>(){}.getType());
			} catch (Exception e) {
			}
		}
		return res;
	}
	
	/**
	 * 图片上传
	 * @param userId
	 * @param fileExtends
	 * @param file
	 * @param flag
	 * @param roleFlag
	 * @return
	 * @throws IOException
	 */
	public ImgInfo uploadImg(String userId, String fileExtends, File file, String flag, String roleFlag) throws IOException{
		
		// Follows the same direct multipart path as register, with the same AppPrefs headers and
		// the same propagated IOException. No password is involved, and the reply is parsed as
		// ImgInfo.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ServerConfig.baseUrl + "uploadImg");
		
		String userAppId = AppPrefs.getString(ThisApp.instance.getApplicationContext(), "USER_APP_ID", "");
		String userToken = AppPrefs.getString(ThisApp.instance.getApplicationContext(), "USER_TOKEN", "");
		httpPost.addHeader("user-appid", userAppId);
		httpPost.addHeader("user-token", userToken);
		httpPost.addHeader("user-agent", "mobile-android");
		
		MultipartEntity mpEntity = new MultipartEntity();
		// These StringBody parts are built without a charset argument, unlike the ones in
		// register, so the text fields use the library's default encoding instead of explicit
		// UTF-8.
		mpEntity.addPart("userId", new StringBody(userId));
		mpEntity.addPart("fileExtends", new StringBody(fileExtends));
		mpEntity.addPart("file", new FileBody(file));
		mpEntity.addPart("flag", new StringBody(flag));
		mpEntity.addPart("roleFlag", new StringBody(roleFlag));
		
		httpPost.setEntity(mpEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
	    BufferedReader reader = new BufferedReader(new InputStreamReader(
	    		httpEntity.getContent(), "UTF-8")); 
	    // As in register, only the first line of the UTF-8-decoded body reaches Gson.
	    String sResponse = reader.readLine();
	    
	    ImgInfo res = null;
	    if (sResponse != null) {
	    	try {
	    		Gson gson = new Gson();
	    		res = gson.fromJson(sResponse, new TypeToken<ImgInfo>(){}.getType());
			} catch (Exception e) {
			}
		}
	    return res;
	}
	
	/**
	 * 获取工作列表
	 * @param userId
	 * @param jobCategoryId
	 * @param locationId
	 * @param salaryId
	 * @param workYearId  要求经验
	 * @param pageIndex
	 * @param lastTime
	 * @param serachStr
	 * @param enterpriseId
	 * @param hrId
	 * @return
	 */
	public JobInfo getJobListPost(String userId,String jobCategoryId, String locationId, String salaryId, String workYearId, String pageIndex, String lastTime,String serachStr, String enterpriseId,String hrId) {
		// POST form of the job list: the filters and paging values go into a JSON body instead of
		// the path, so the search text needs no URL encoding here.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getJobListPOST");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("jobCategoryId", jobCategoryId);
			jsonObject.addProperty("locationId", locationId);
			jsonObject.addProperty("salaryId", salaryId);
			jsonObject.addProperty("workYearId", workYearId);
			jsonObject.addProperty("pageIndex", pageIndex);
			jsonObject.addProperty("lastTime", lastTime);
			// The parameter is spelled serachStr, but it is sent under the JSON key searchStr.
			jsonObject.addProperty("searchStr", serachStr);
			jsonObject.addProperty("enterpriseId", enterpriseId);
			jsonObject.addProperty("hrId", hrId);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		JobInfo res = null;
		if(response == null) {
			return res;
		}
		
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<JobInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 获取评论列表
	 * @param cmmtType
	 * @param objectType
	 * @param objectId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public CmmtListInfo getCmmtList(String cmmtType, String objectType, String objectId, String pageIndex, String lastTime) {
		// Five raw path segments in the order cmmtType, objectType, objectId, pageIndex, lastTime.
		// None is encoded, so a '/', '?' or '#' inside any of them would change the path the
		// server receives.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getCmmtList" + "/" + 
			cmmtType + "/" + objectType + "/" + objectId + "/" + pageIndex + "/" + lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		CmmtListInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<CmmtListInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;	
	}
	
	/**
	 * 关注或收藏更新
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param type
	 * @param flag
	 * @return
	 */
	public UpdOperInfo updateOper(String userId,String objectId,String objectType,String type,String flag){
		// All five values are passed through unchanged as JSON members. This method gives type and
		// flag no meaning of its own, and the reply is parsed as UpdOperInfo.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updOper");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("objectId", objectId);
			jsonObject.addProperty("objectType", objectType);
			jsonObject.addProperty("type", type);
			jsonObject.addProperty("flag", flag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<UpdOperInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取人才列表
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public PerListInfo getPersonListPost(String pageIndex, String lastTime,String searchContent) {
		// The paging values and the search text travel in the JSON body under pageIndex, lastTime
		// and searchContent.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getPersonListPOST");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("pageIndex", pageIndex);
			jsonObject.addProperty("lastTime", lastTime);
			jsonObject.addProperty("searchContent", searchContent);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		PerListInfo res = null;
		if(response == null) {
			return res;
		}
		
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<PerListInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 获取Hr列表
	 * @param enterpriseId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public HrList getHrListPost(String enterpriseId, String pageIndex, String lastTime,String serachStr) {
		// The search text arrives as serachStr but is sent under the key searchContent, the same
		// key getPersonListPost uses. The URL segment is getHRListPOST, with upper-case HR.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getHRListPOST");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("enterpriseId", enterpriseId);
			jsonObject.addProperty("pageIndex", pageIndex);
			jsonObject.addProperty("lastTime", lastTime);
			jsonObject.addProperty("searchContent", serachStr);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		HrList res = null;
		if(response == null) {
			return res;
		}
		
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<HrList>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}

	/**
	 * 获取职员详情
	 * @param userId
	 * @param personId
	 * @return
	 */
	public PerDetailInfo getPersonInfo(String userId, String personId) {
		// Two path segments: the requesting userId first, then personId. Swapping the arguments
		// would ask for a different path.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getPersonInfo" + "/" + userId + "/" + personId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		PerDetailInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<PerDetailInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;	
	}
	
	/**
	 * 获取HR详情
	 * @param userId
	 * @param hrId
	 * @return
	 */
	public HrDetail getHrInfo(String userId, String hrId) {
		// The URL segment is getHRInfo, spelled differently from the method name, so renaming the
		// method leaves the endpoint unchanged.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getHRInfo" + "/" + userId + "/" + hrId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		HrDetail res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<HrDetail>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 对工作关注
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param flag
	 * @return
	 */
	public FocusInfo addJobFocus(String userId,String objectId,String objectType,String flag){
		// Posts four string members. The reply is parsed as FocusInfo, the same type
		// updateUserFocus returns.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"addJobFocus");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("objectId", objectId);
			jsonObject.addProperty("objectType", objectType);
			jsonObject.addProperty("flag", flag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<FocusInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取公司类别列表
	 * @return
	 */
	public EnterpriseTypeData getEnterpriseTypeList() {
		// Unlike the other GET methods here, this one sets a JSON Content-Type. The request
		// carries no body and no path parameters.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getEnterpriseTypeList");
		client.setHeader("Content-type", "application/json");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		EnterpriseTypeData res = null;
		if(response == null) {
			return res;
		}
		
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<EnterpriseTypeData>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 获取工作详情
	 * @param userId
	 * @param jobId
	 * @return
	 */
	public JobDetailInfo getJobInfo(String userId, String jobId) {
		// Two raw path segments, userId then jobId. The reply is parsed as JobDetailInfo rather
		// than the list type JobInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getJobInfo" + "/" + userId + "/" + jobId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		JobDetailInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<JobDetailInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;	
	}
	
	/**
	 * 获取我的工作列表
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public JobInfo getMyJobList(String userId,String pageIndex,String lastTime){
		// Paging goes into the path as userId, pageIndex, lastTime. Every paged GET here puts
		// pageIndex before lastTime except getInterestMessage.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getMyJobList" + "/" + userId + "/" + pageIndex + "/" + lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		JobInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<JobInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 添加评论或回复
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param rootCmmtId
	 * @param superCmmtId
	 * @param superUserid
	 * @param cmmtContent
	 * @param cmmtType
	 * @return
	 */
	public BaseInfo addComment(String userId,String objectId,String objectType,String rootCmmtId,String superCmmtId,String superUserid,String cmmtContent,String cmmtType){
		// The reply-chain fields rootCmmtId, superCmmtId and superUserid are sent exactly as
		// given. Nothing here fills them in or checks that they agree with each other. The key
		// superUserid has a lower-case i, matching the parameter.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"addComment");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("objectId", objectId);
			jsonObject.addProperty("objectType", objectType);
			jsonObject.addProperty("rootCmmtId", rootCmmtId);
			jsonObject.addProperty("superCmmtId", superCmmtId);
			jsonObject.addProperty("superUserid", superUserid);
			jsonObject.addProperty("cmmtContent", cmmtContent);
			jsonObject.addProperty("cmmtType", cmmtType);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 获取我的关注信息
	 * @param userId
	 * @return
	 */
	public JobFiltereInfo getMyAttention(String userId){		
		// Single path segment userId. The reply is parsed as JobFiltereInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getMyAttention"+"/"+userId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}		
		JobFiltereInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<JobFiltereInfo>(){}.getType());
		} catch (Exception e) {
		}		
		return res;
	}
	
	/**
	 * 更新我的工作关注
	 * @param userId
	 * @param jobTypeId
	 * @param locationId
	 * @param jobCategoryId
	 * @param salaryId
	 * @param workYearId
	 * @return
	 */
	public BaseInfo updateMyAttention(String userId,String jobTypeId,String locationId,String jobCategoryId,String salaryId,String workYearId){
		// Posts six id strings as JSON members, each passed through unchanged. Filling in defaults
		// for an unset filter is left to the caller.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updMyAttention");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("jobTypeId", jobTypeId);
			jsonObject.addProperty("locationId", locationId);
			jsonObject.addProperty("jobCategoryId", jobCategoryId);
			jsonObject.addProperty("salaryId", salaryId);
			jsonObject.addProperty("workYearId", workYearId);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取工作列表
	 * @param userId
	 * @param searchStr
	 * @param jobCategoryId
	 * @param locationId
	 * @param salaryId
	 * @param workYearId
	 * @param enterpriseTypeId
	 * @param financingId
	 * @param industryCategoryId
	 * @param jobHot
	 * @return
	 */
	public JobInfo getJobList(String userId,String searchStr,String jobCategoryId,String locationId, String salaryId,String workYearId,String enterpriseTypeId, String financingId, String industryCategoryId,String jobHot) {
		// Ten values go into the path. Only the free-text searchStr is URL-encoded. A '/', '?' or
		// '#' in any other value changes the path or query the server sees. An empty value
		// leaves an empty segment ("//"), and a null becomes the literal text "null".
		RestClient client = new RestClient(ServerConfig.baseUrl + "getJobList"+"/"+userId+"/"+encodePathSegment(searchStr)+"/"+jobCategoryId+"/"+locationId+"/"+salaryId+"/"+workYearId+"/"+enterpriseTypeId+"/"+financingId+"/"+industryCategoryId+"/"+jobHot);
		// Example of the URL built above: userId "7", searchStr "c++ dev" and the remaining eight
		// ids "1" to "8" give getJobList/7/c%2B%2B%20dev/1/2/3/4/5/6/7/8.
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		JobInfo res=null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<JobInfo>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}

	
	/**
	 * 获取公司列表
	 * @param enterpriseType
	 * @param pageIndex
	 * @param userId
	 * @param lastTime
	 * @param searchContent
	 * @return
	 */
	public MyAttentionData  getEnterpriseListPost(String enterpriseType, String pageIndex, String userId,String lastTime,String searchContent) {
		// The reply type is MyAttentionData, while getEnterpriseFocus parses into
		// MyAttention_Data. The two names differ only by an underscore, so check which one is
		// meant when changing either method.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getEnterpriseListPOST");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("enterpriseType", enterpriseType);
			jsonObject.addProperty("pageIndex", pageIndex);
			jsonObject.addProperty("lastTime", lastTime);
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("searchContent", searchContent);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		MyAttentionData res = null;
		if(response == null) {
			return res;
		}
		
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<MyAttentionData>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * 获取公司详情
	 * @param userId
	 * @param enterpriseId
	 * @return
	 */
	public EnterpriseInfoData getEnterpriseInfo(String userId,String enterpriseId){
		// Two raw path segments, userId then enterpriseId. The reply is parsed as
		// EnterpriseInfoData.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getEnterpriseInfo" + "/" + userId + "/" + enterpriseId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		EnterpriseInfoData res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<EnterpriseInfoData>(){}.getType());
		} catch (Exception e) {
		}
		
		return res;	
	}
	
	/**
	 * 意向
	 * @param name
	 * @param telephone
	 * @param flag
	 * @param addUserId
	 * @return
	 */
	public BaseInfo postApply(String name,String telephone,String flag,String addUserId){
		// Four string members with no validation. name and telephone are sent exactly as typed,
		// and the reply is parsed as BaseInfo.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"postApply");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("name", name);
			jsonObject.addProperty("telephone", telephone);
			jsonObject.addProperty("flag", flag);
			jsonObject.addProperty("addUserId", addUserId);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 关注/收藏某个对象的人员列表
	 * @param type
	 * @param objectId
	 * @param objectType
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public FansListInfo getObjectFansList(String type,String objectId,String objectType,String pageIndex,String lastTime) {
		// Path order is type, objectId, objectType, pageIndex, lastTime, so type comes before the
		// object it refers to. Keep this positional order when editing, because the path carries
		// no names.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getObjectFansList"+"/"+type+"/"+objectId+"/"+objectType+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		FansListInfo res=null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<FansListInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 职员自荐
	 * @param userId
	 * @param jobId
	 * @param hrId
	 * @param interestedInfo
	 * @return
	 */
	public BaseInfo sendSelfRecommend(String userId,String jobId,String hrId,String interestedInfo){
		// interestedInfo is free text, but as a JSON member rather than a path segment it needs no
		// URL encoding.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"sendSelfRecommend");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("jobId", jobId);
			jsonObject.addProperty("hrId", hrId);
			jsonObject.addProperty("interestedInfo", interestedInfo);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 简历投递
	 * @param userId
	 * @param resumeId
	 * @param jobId
	 * @param hrId
	 * @return
	 */
	public BaseInfo sendResume(String userId ,String resumeId,String jobId,String hrId){
		// resumeId comes second in the parameter list but is added after jobId in the body. Member
		// order does not affect the JSON object.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"sendResume");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("jobId", jobId);
			jsonObject.addProperty("resumeId", resumeId);
			jsonObject.addProperty("hrId", hrId);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 用户关注和取消
	 * @param userId
	 * @param userIdB
	 * @param flag
	 * @return
	 */
	public FocusInfo updateUserFocus(String userId, String userIdB, String flag) {
		// userId and userIdB name the two users involved. flag is passed through unchanged, and
		// the reply is parsed as FocusInfo.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updUserFocus");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("userIdB", userIdB);
			jsonObject.addProperty("flag", flag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<FocusInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取消息条数
	 * @param userId
	 * @return
	 */
	public MsgCountInfo getMessageCount(String userId){
		// Single path segment. A null userId is sent as "null" rather than being rejected here.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getMessageCount"+"/"+userId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		MsgCountInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<MsgCountInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
		
	}
	
	/**
	 * 获取用户评论
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public  UserCmmtListInfo getUserCmmtInfo(String userId,String pageIndex,String lastTime){
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as
		// UserCmmtListInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getUserCmmtInfo"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		UserCmmtListInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<UserCmmtListInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 添加分享记录
	 * @param shareSourceId
	 * @param shareUserId
	 * @param shareType
	 * @param sharePlatForm
	 * @return
	 */
	public BaseInfo addShareRecord(String shareSourceId, String shareUserId, String shareType, String sharePlatForm) {
		// Four share fields are posted as JSON. The key sharePlatForm keeps its upper-case F,
		// matching the parameter.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"addShareRecord");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("shareSourceId", shareSourceId);
			jsonObject.addProperty("shareUserId", shareUserId);
			jsonObject.addProperty("shareType", shareType);
			jsonObject.addProperty("sharePlatForm", sharePlatForm);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<FocusInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取HR消息
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public MsgHrRetInfo getHrMessage(String userId,String pageIndex,String lastTime){
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as
		// MsgHrRetInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getHrMessage"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		MsgHrRetInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<MsgHrRetInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 获取用户主页
	 * @param userId
	 * @param targetUserId
	 * @return
	 */
	public UserHomePageInfoData getUserHomePageInfo(String userId,String targetUserId){
		// The requesting userId comes first and targetUserId second. Passing the same id twice
		// asks for the caller's own page.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getUserHomePageInfo"+"/"+userId+"/"+targetUserId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		UserHomePageInfoData res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<UserHomePageInfoData>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 获取意向消息
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public MsgIntsInfo getInterestMessage(String userId,String pageIndex,String lastTime){
		// The path takes lastTime before pageIndex, the reverse of the parameter list and of every
		// other paged GET here. Example: userId "5", pageIndex "2", lastTime "0" give
		// getInterestMessage/5/0/2.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getInterestMessage"+"/"+userId+"/"+lastTime+"/"+pageIndex);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		MsgIntsInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<MsgIntsInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 简历设置
	 * @param resumeId
	 * @param resumeOpenFlag
	 * @return
	 */
	public BaseInfo postResumeSet(String resumeId, String resumeOpenFlag) {
		// Posts two members: the resume id and its open flag, passed through as given.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"postResumeSet");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("resumeId", resumeId);
			jsonObject.addProperty("resumeOpenFlag", resumeOpenFlag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取广告列表
	 * @return
	 */
	public AdsListInfo getAdsList() {
		// Takes no arguments: the endpoint name alone forms the URL. The reply is parsed as
		// AdsListInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getAdsList");
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		
		AdsListInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<AdsListInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 编辑保存
	 * @param userId
	 * @param nickName
	 * @param gender
	 * @param locationId
	 * @param profession
	 * @param workYearsId
	 * @param graduationSchool
	 * @param profile
	 * @param signature
	 * @return
	 */
	public BaseInfo updateMyHomePageInfo(String userId,String nickName,String gender,String locationId,String profession,String workYearsId,String graduationSchool,String profile,String signature) {
		// Nine profile fields are sent as one JSON object. Every member is included on each call,
		// so a field the caller leaves null or empty is still sent.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updMyHomePageInfo");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("nickName", nickName);
			jsonObject.addProperty("gender", gender);
			jsonObject.addProperty("locationId", locationId);
			jsonObject.addProperty("profession", profession);
			jsonObject.addProperty("workYearsId", workYearsId);
			jsonObject.addProperty("graduationSchool", graduationSchool);
			jsonObject.addProperty("profile", profile);
			jsonObject.addProperty("signature", signature);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取关注的HR
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public HrList getHrFocus(String userId,String pageIndex,String lastTime) {
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as HrList,
		// the same type getHrListPost returns.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getHrFocus"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		HrList res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<HrList>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 获取关注和收藏的人员
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public PerListInfo getPersonFocus(String userId,String pageIndex,String lastTime) {
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as
		// PerListInfo, shared with getPersonListPost.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getPersonFocus"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		PerListInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<PerListInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 获取关注和收藏的工作
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public JobInfo getJobFocus(String userId,String pageIndex,String lastTime) {
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as
		// JobInfo, shared with the job list methods and getResumeSubmitRecord.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getJobFocus"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		JobInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<JobInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 获取关注和收藏的公司
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public MyAttention_Data getEnterpriseFocus(String userId,String pageIndex,String lastTime) {
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as
		// MyAttention_Data, with the underscore.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getEnterpriseFocus"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		MyAttention_Data res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<MyAttention_Data>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	/**
	 * 获取关注，粉丝
	 * @param userId
	 * @param targetUserId
	 * @param focusFlag
	 * @param pageIndex
	 * @return
	 */
	public AttentionFansList getAttentionFansList(String userId,String targetUserId,String focusFlag,String pageIndex) {
		// Four segments: userId, targetUserId, focusFlag, pageIndex. There is no lastTime segment,
		// so paging here uses pageIndex alone.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getAttentionFansList"+"/"+userId+"/"+targetUserId+"/"+focusFlag+"/"+pageIndex);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		AttentionFansList res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<AttentionFansList>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	/**
	 * 获取投递记录
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public JobInfo getResumeSubmitRecord(String userId,String pageIndex,String lastTime) {
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as
		// JobInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getResumeSubmitRecord"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		JobInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<JobInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	/**
	 * 修改密码
	 * @param loginInfo
	 * @param newPassword
	 * @param oldPassword
	 * @param optType
	 * @return
	 */
	public BaseInfo changePassword(String loginInfo,String newPassword,String oldPassword,String optType) {
		// Same endpoint and body as updatePassword. Both password strings go out as passed in,
		// with no PasswordEncryptor step.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updPassword");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("loginInfo", loginInfo);
			jsonObject.addProperty("newPassword", newPassword);
			jsonObject.addProperty("oldPassword", oldPassword);
			jsonObject.addProperty("optType", optType);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取用户评论详情
	 * @param userId
	 * @param cmmtId
	 * @return
	 */
	public MsgCmmtDetailInfo getUserCmmtInfoDetail(String userId,String cmmtId) {
		// Two raw path segments, userId then cmmtId. The reply is parsed as MsgCmmtDetailInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getUserCmmtInfoDetail"+"/"+userId+"/"+cmmtId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		MsgCmmtDetailInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<MsgCmmtDetailInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 用户反馈
	 * @param userId
	 * @param feedbackInfo
	 * @param clientVersion
	 * @param platform
	 * @param platformVersion
	 * @param phoneType
	 * @return
	 */
	public BaseInfo feedBack(String userId,String feedbackInfo,String clientVersion,String platform,String platformVersion,String phoneType) {
		// The version, platform and phone details come from the caller. Nothing here reads them
		// from the device.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"feedBack");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("feedbackInfo", feedbackInfo);
			jsonObject.addProperty("clientVersion", clientVersion);
			jsonObject.addProperty("platform", platform);
			jsonObject.addProperty("platformVersion", platformVersion);
			jsonObject.addProperty("phoneType", phoneType);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 修改HR签名
	 * @param hrId
	 * @param motto
	 * @return
	 */
	public BaseInfo updateHrMotto(String hrId,String motto) {
		// Posts hrId and motto. motto is free text and travels in the body, so it needs no URL
		// encoding.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updHRMotto");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("hrId", hrId);
			jsonObject.addProperty("motto", motto);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 推送
	 * @param userId
	 * @param pushFlag
	 * @return
	 */
	public BaseInfo sendPush(String userId, String pushFlag) {
		// Posts userId and pushFlag, with the flag passed through unchanged.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"sendPush");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("userId", userId);
			jsonObject.addProperty("pushFlag", pushFlag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 获取收到的简历
	 * @param userId
	 * @param pageIndex
	 * @param lastTime
	 * @return
	 */
	public RevResumeInfo getResumeList(String userId,String pageIndex,String lastTime) {
		// Paging segments in the order userId, pageIndex, lastTime. The reply is parsed as
		// RevResumeInfo.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getResumeList"+"/"+userId+"/"+pageIndex+"/"+lastTime);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		RevResumeInfo res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<RevResumeInfo>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 更新简历投递状态（已读未读）
	 * @param submissionId
	 * @return
	 */
	public BaseInfo updateResumeSubmission(String submissionId) {
		// Only submissionId comes from the caller. hrReadFlag is always sent as "1", so this
		// method can only send that one value.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updResumeSubmission");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("submissionId", submissionId);
			jsonObject.addProperty("hrReadFlag", "1");
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * HR信息编辑
	 * @param hrId
	 * @param gender
	 * @param locationId
	 * @param motto
	 * @param hrLevel
	 * @param recieveEmail
	 * @param phoneNum
	 * @param showPhoneFlag
	 * @return
	 */
	public BaseInfo updateHrInfo(String hrId,String gender,String locationId,String motto,String hrLevel,String recieveEmail,String phoneNum,String showPhoneFlag) {
		// Eight members are posted. The key recieveEmail uses the same spelling as the parameter,
		// so both must change together if either is renamed.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"updHRInfo");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("hrId", hrId);
			jsonObject.addProperty("gender", gender);
			jsonObject.addProperty("locationId", locationId);
			jsonObject.addProperty("motto", motto);
			jsonObject.addProperty("hrLevel", hrLevel);
			jsonObject.addProperty("recieveEmail", recieveEmail);
			jsonObject.addProperty("phoneNum", phoneNum);
			jsonObject.addProperty("showPhoneFlag", showPhoneFlag);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 回复消息
	 * @param receiceUserId
	 * @param hrId
	 * @param messageContent
	 * @param messageId
	 * @param linkContentId
	 * @return
	 */
	public BaseInfo addHrBackMessage(String receiceUserId,String hrId,String messageContent,String messageId,String linkContentId) {
		// The key receiceUserId has the same spelling as its parameter. messageId and
		// linkContentId are passed through unchanged.
		RestClient client  = new RestClient(ServerConfig.baseUrl+"addHRBackMessage");
		client.setHeader("Content-type", "application/json");
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("receiceUserId", receiceUserId);
			jsonObject.addProperty("hrId", hrId);
			jsonObject.addProperty("messageContent", messageContent);
			jsonObject.addProperty("messageId", messageId);
			jsonObject.addProperty("linkContentId", linkContentId);
			client.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			client.execute(RequestMethod.POST);
			}catch (Exception e) {
				e.printStackTrace();
			}
		String response = client.getResponse();
		if(response != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(response, new TypeToken<BaseInfo>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取个人信息
	 * @param userId
	 * @return
	 */
	public UserInfoMore getUserInfo(String userId) {
		// Single path segment. The reply is parsed as UserInfoMore, a different type from the
		// UserInfo that login and register return.
		RestClient client = new RestClient(ServerConfig.baseUrl + "getUserInfo"+"/"+userId);
		client.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			client.execute(RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if(response == null) {
			return null;
		}
		UserInfoMore res = null;
		try {
			Gson gson = new Gson();
			res = gson.fromJson(response, new TypeToken<UserInfoMore>(){}.getType());
		} catch (Exception e) {
		}
		return res;
	}
}
