/*
 * Stand-in for the app's backend server (not the real one): the data and the rules behind every
 * path that unnamed.ServerApi calls. Written from the app's callers and beans only.
 *
 * Every record is a Map<String,String> in a named table. The seed comes from seed.json; whatever
 * the app sends is kept in memory for the life of the server. Replies are the envelope
 * {resultCode, resultMsg, data}: "0" success, "1" failure or nothing found. All values are
 * Strings, dates are yyyyMMddHHmmss, nulls are left out, but the fields that the app reads as
 * strings come back "" when unset (filled).
 *
 * Lists: the callers replace their whole list with each reply and expect it to hold every row up
 * to the page asked for (pageNo * 10), so page N returns rows 1..N*10. When lastTime is given
 * ("xx", "null" and "" mean absent), only rows with addTime <= lastTime count. Newest first.
 */
package com.belmetix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	/** userType of an HR account, as the app tells HR users apart (UserHelper.isAgentType). */
	static final String HR_TYPE = "04";

	static final int PAGE_SIZE = 10;

	/** Id prefixes: the kind of an id can be told from its first digit. */
	private static final String[][] PREFIX = {
			{ "users", "1" }, { "persons", "2" }, { "enterprises", "3" }, { "jobs", "4" },
			{ "comments", "5" }, { "resumes", "6" }, { "workExps", "7" }, { "submissions", "8" },
			{ "interests", "9" } };

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	private final File uploadDir;
	private String resourceUrl = "http://127.0.0.1";
	private String baseUrl = "http://127.0.0.1/belmetix_ws/";
	private final String startTime;
	private long lastNow;

	public Store(JsonObject seed, File uploadDir) {
		this.uploadDir = uploadDir;
		this.startTime = format(new Date());
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (!e.getValue().isJsonArray()) {
				continue;
			}
			List<Map<String, String>> rows = table(e.getKey());
			for (JsonElement el : e.getValue().getAsJsonArray()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (Map.Entry<String, JsonElement> f : el.getAsJsonObject().entrySet()) {
					row.put(f.getKey(), f.getValue().getAsString());
				}
				rows.add(row);
			}
		}
		for (Map<String, String> u : table("users")) {
			// The seed holds the raw password; the app always sends its MD5 hex.
			u.put("password", md5(u.get("password")));
		}
		for (Map<String, String> c : table("comments")) {
			if (c.get("superUserId") != null && !c.get("superUserId").equals(c.get("userId"))) {
				c.put("notifyUserId", c.get("superUserId"));
			}
			if (!c.containsKey("readFlag")) {
				c.put("readFlag", "0");
			}
		}
		for (String[] p : PREFIX) {
			int max = Integer.parseInt(p[1] + "00000");
			for (Map<String, String> r : table(p[0])) {
				String id = r.get(idKey(p[0]));
				if (id != null && id.matches("\\d+")) {
					max = Math.max(max, Integer.parseInt(id));
				}
			}
			counters.put(p[0], max);
		}
	}

	public static Store load(File uploadDir) throws IOException {
		String path = System.getProperty("belmetix.seed", "stubs/server/seed.json");
		File f = new File(path);
		Reader reader;
		if (f.isFile()) {
			reader = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
		} else {
			InputStream in = Store.class.getResourceAsStream("/seed.json");
			if (in == null) {
				throw new IOException("seed data not found: " + f.getAbsolutePath() + " nor /seed.json");
			}
			reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		}
		try {
			return new Store(JsonParser.parseReader(reader).getAsJsonObject(), uploadDir);
		} finally {
			reader.close();
		}
	}

	void setUrls(String resourceUrl, String baseUrl) {
		this.resourceUrl = resourceUrl;
		this.baseUrl = baseUrl;
	}

	File getUploadDir() {
		return uploadDir;
	}

	// ------------------------------------------------------------------ dispatch

	/** GET paths give their segments in s, POST paths their JSON body in b. */
	public synchronized JsonObject handle(String m, List<String> s, JsonObject b) {
		switch (m) {
		case "getSysInfo": return sysInfo();
		case "getBaseData": return baseData();
		case "login": return login(str(b, "loginInfo"), str(b, "password"), str(b, "appToken"));
		case "thirdLogin": return thirdLogin(b);
		case "sendEmail": return sendCode(str(b, "email"), str(b, "iCode"), str(b, "flag"));
		case "sendSMS": return sendCode(str(b, "phoneNumber"), str(b, "iCode"), str(b, "flag"));
		case "updPassword": return updPassword(str(b, "loginInfo"), str(b, "newPassword"), str(b, "oldPassword"), str(b, "optType"));
		case "sendPush": return sendPush(str(b, "userId"), str(b, "pushFlag"));
		case "getUserInfo": return userInfo(seg(s, 0));
		case "getUserHomePageInfo": return homePage(seg(s, 0), seg(s, 1));
		case "updMyHomePageInfo": return updHomePage(b);
		case "getMessageCount": return messageCount(seg(s, 0));
		case "getEnterpriseTypeList": return ok(rows("enterpriseTypes", "enterpriseTypeId", "enterpriseTypeInfo"));
		case "getAdsList": return listReply(rows("ads", "adInfo", "imgUrl", "linkUrl"));
		case "getJobListPOST": return jobListPost(b);
		case "getJobList": return jobListGet(s);
		case "getJobInfo": return jobInfo(s);
		case "getMyJobList": return myJobList(seg(s, 0), seg(s, 1), seg(s, 2));
		case "getMyAttention": return myAttention(seg(s, 0));
		case "updMyAttention": return updMyAttention(b);
		case "getJobFocus": return focusJobs(seg(s, 0), seg(s, 1), seg(s, 2));
		case "getResumeSubmitRecord": return submitRecord(seg(s, 0), seg(s, 1), seg(s, 2));
		case "getPersonListPOST": return personList(str(b, "pageIndex"), str(b, "lastTime"), str(b, "searchContent"));
		case "getPersonInfo": return personInfo(seg(s, 0), seg(s, 1));
		case "getPersonFocus": return focusPersons(seg(s, 0), seg(s, 1), seg(s, 2));
		case "getHRListPOST": return hrList(b);
		case "getHRInfo": return hrInfo(seg(s, 0), seg(s, 1));
		case "getHrFocus": return focusHrs(seg(s, 0), seg(s, 1), seg(s, 2));
		case "updHRMotto": return updHr(str(b, "hrId"), b);
		case "updHRInfo": return updHr(str(b, "hrId"), b);
		case "getEnterpriseListPOST": return enterpriseList(b);
		case "getEnterpriseInfo": return enterpriseInfo(seg(s, 0), seg(s, 1));
		case "getEnterpriseFocus": return focusEnterprises(seg(s, 0), seg(s, 1), seg(s, 2));
		case "addJobFocus": return addFocus(str(b, "userId"), str(b, "objectId"), str(b, "objectType"), str(b, "flag"));
		case "updUserFocus": return addFocus(str(b, "userId"), str(b, "userIdB"), "1", str(b, "flag"));
		case "getObjectFansList": return objectFans(s);
		case "getAttentionFansList": return attentionFans(seg(s, 0), seg(s, 1), seg(s, 2), seg(s, 3));
		case "addShareRecord": return addShare(b);
		case "getCmmtList": return cmmtList(s);
		case "addComment": return addComment(b);
		case "updOper": return updOper(str(b, "userId"), str(b, "objectId"), str(b, "objectType"), str(b, "type"), str(b, "flag"));
		case "getUserCmmtInfo": return userCmmts(seg(s, 0), seg(s, 1), seg(s, 2));
		case "getUserCmmtInfoDetail": return cmmtDetail(seg(s, 0), seg(s, 1));
		case "getHrMessage": return hrMessages(seg(s, 0), seg(s, 1), seg(s, 2));
		case "getInterestMessage": return interestMessages(s);
		case "addHRBackMessage": return addHrBack(b);
		case "sendSelfRecommend": return selfRecommend(b);
		case "getResumeInfo": return resumeInfo(seg(s, 0));
		case "updResumeInfo": return updResume(b);
		case "postResumeSet": return resumeSet(str(b, "resumeId"), str(b, "resumeOpenFlag"));
		case "sendResume": return sendResume(b);
		case "getResumeList": return resumeList(seg(s, 0), seg(s, 1), seg(s, 2));
		case "updResumeSubmission": return updSubmission(str(b, "submissionId"), str(b, "hrReadFlag"));
		case "getWorkExpInfoList": return workExps(s);
		case "updWorkExpInfo": return updWorkExp(b);
		case "delWorkExpInfo": return delWorkExp(seg(s, 0));
		case "feedBack": return feedBack(b);
		case "postApply": return postApply(b);
		default: return null;
		}
	}

	// ------------------------------------------------------------------ accounts

	private JsonObject sysInfo() {
		String token = UUID.randomUUID().toString().replace("-", "");
		insert("tokens", map("userToken", token));
		JsonObject d = new JsonObject();
		d.addProperty("appName", "Belmetix");
		d.addProperty("appStoreId", "");
		d.addProperty("appIosId", "");
		d.addProperty("appIosVersion", "1.0");
		d.addProperty("appIosUpdFlag", "0");
		d.addProperty("appAndroidVersion", "1.0");
		d.addProperty("appAndroidUpdFlag", "0");
		d.addProperty("androidDownloadUrl", resourceUrl + "/res/html/download.html");
		d.addProperty("userProtocolUrl", resourceUrl + "/res/html/protocol.html");
		d.addProperty("dataServerUrl", baseUrl);
		d.addProperty("resourceServerUrl", resourceUrl);
		d.addProperty("webPageServerUrl", resourceUrl);
		d.addProperty("splashImgUrl", "/res/img/splash.png");
		d.addProperty("hrPhoneNum", "010-88886666");
		d.addProperty("hrUrl", resourceUrl + "/res/html/hr.html");
		d.addProperty("editorPhoneNum", "010-88887777");
		d.addProperty("aboutContent", "本地替身服务：数据来自种子文件与本次运行中提交的内容。");
		d.addProperty("updTime", startTime);
		d.addProperty("userToken", token);
		return ok(d);
	}

	private JsonObject baseData() {
		JsonObject d = new JsonObject();
		d.add("locations", rows("locations", "locationId", "superLocationId", "locationLevel", "locationName", "useFlag", "hotFlag"));
		d.add("workYears", rows("workYears", "workYearsId", "workYearsInfo"));
		d.add("salaries", rows("salaries", "salaryId", "salaryType", "salaryMin", "salaryMax"));
		d.add("words", rows("words", "wordId", "word"));
		d.add("categories", rows("categories", "jobCategoryId", "jobCategoryInfo", "jobCategoryLever", "superJobCategoryId"));
		d.add("jobTypes", rows("jobTypes", "jobTypeId", "jobTypeInfo"));
		d.add("educations", rows("educations", "educationId", "educationInfo"));
		return ok(d);
	}

	private JsonObject login(String loginInfo, String password, String appToken) {
		Map<String, String> u = find("users", "loginInfo", loginInfo);
		if (u == null) {
			return fail("账号不存在");
		}
		if (password == null || !password.equalsIgnoreCase(u.get("password"))) {
			return fail("账号或密码错误");
		}
		putIf(u, "appToken", appToken);
		return ok(userData(u));
	}

	private JsonObject thirdLogin(JsonObject b) {
		String type = str(b, "accountType");
		String uid = str(b, "uid");
		if (type == null || uid == null) {
			return fail("缺少第三方账号信息");
		}
		Map<String, String> u = null;
		for (Map<String, String> r : table("users")) {
			if (type.equals(r.get("thirdType")) && uid.equals(r.get("thirdUid"))) {
				u = r;
			}
		}
		if (u == null) {
			u = map("loginInfo", type + "_" + uid, "thirdType", type, "thirdUid", uid, "userType", "0",
					"pushFlag", "0", "banFlag", "0", "auditFlag", "0");
			String nick = str(b, "nickname");
			u.put("nickname", nick != null ? nick : "用户" + uid);
			putIf(u, "gender", str(b, "gender"));
			putIf(u, "userImg", str(b, "userImgUrl"));
			insert("users", u);
		}
		putIf(u, "accessToken", str(b, "accessToken"));
		putIf(u, "appToken", str(b, "appToken"));
		return ok(userData(u));
	}

	/** register: multipart fields, password already MD5 hex as ServerApi.register sends it. */
	public synchronized JsonObject register(Map<String, String> f, String fileName, byte[] file) throws IOException {
		String loginInfo = blank(f.get("loginInfo"));
		String password = blank(f.get("password"));
		if (loginInfo == null || password == null) {
			return fail("账号和密码不能为空");
		}
		if (find("users", "loginInfo", loginInfo) != null) {
			return fail("该账号已注册");
		}
		Map<String, String> u = map("loginInfo", loginInfo, "password", password, "userType", "0",
				"pushFlag", "0", "banFlag", "0", "auditFlag", "0");
		String nick = blank(f.get("nickName"));
		u.put("nickname", nick != null ? nick : loginInfo);
		putIf(u, "appToken", blank(f.get("appToken")));
		insert("users", u);
		if (file != null && file.length > 0) {
			u.put("userImg", saveUpload(u.get("userId") + "_head", f.get("fileExtends"), fileName, file));
		}
		return ok(userData(u));
	}

	/** uploadImg: flag 10 head, 11 background; roleFlag 1 user, 0 HR (both are accounts here). */
	public synchronized JsonObject uploadImg(Map<String, String> f, String fileName, byte[] file) throws IOException {
		Map<String, String> u = user(blank(f.get("userId")));
		if (u == null) {
			return fail("用户不存在");
		}
		if (file == null || file.length == 0) {
			return fail("没有收到图片");
		}
		boolean bg = "11".equals(blank(f.get("flag")));
		String url = saveUpload(u.get("userId") + (bg ? "_bg" : "_head"), f.get("fileExtends"), fileName, file);
		u.put(bg ? "userBgImg" : "userImg", url);
		JsonObject d = new JsonObject();
		d.addProperty("imgUrl", url);
		return ok(d);
	}

	private String saveUpload(String base, String ext, String fileName, byte[] data) throws IOException {
		ext = blank(ext);
		if (ext == null && fileName != null && fileName.lastIndexOf('.') > 0) {
			ext = fileName.substring(fileName.lastIndexOf('.') + 1);
		}
		if (ext == null || !ext.matches("[A-Za-z0-9]{1,5}")) {
			ext = "png";
		}
		String name = base + "_" + System.currentTimeMillis() + "." + ext.toLowerCase();
		Files.write(new File(uploadDir, name).toPath(), data);
		return "/res/upload/" + name;
	}

	private JsonObject sendCode(String account, String code, String flag) {
		// The app makes and checks the code itself. flag "0" is a registration: the account must
		// be new; flag "1" finds a password back: the account must exist. The SMS and mail
		// gateways can't be had, so the code is kept and printed as the message would bring it.
		if (account == null) {
			return fail("账号不能为空");
		}
		boolean exists = find("users", "loginInfo", account) != null;
		if ("0".equals(flag) && exists) {
			return fail("该账号已注册");
		}
		if ("1".equals(flag) && !exists) {
			return fail("该账号未注册");
		}
		sentCodes.put(account, code);
		System.out.println("Verification code for " + account + ": " + code);
		return ok(null);
	}

	/** The last verification code sent to this phone number or address, or null. */
	synchronized String sentCode(String account) {
		return sentCodes.get(account);
	}

	private JsonObject updPassword(String loginInfo, String newPassword, String oldPassword, String optType) {
		Map<String, String> u = find("users", "loginInfo", loginInfo);
		if (u == null) {
			return fail("账号不存在");
		}
		if (newPassword == null) {
			return fail("新密码不能为空");
		}
		// optType "1" resets a forgotten password (the code was checked by the app); any other
		// value changes it and needs the old one.
		if (!"1".equals(optType) && (oldPassword == null || !oldPassword.equalsIgnoreCase(u.get("password")))) {
			return fail("原密码错误");
		}
		u.put("password", newPassword);
		// The IM account follows: the chat logs in with the app's stored password.
		com.alibaba.mobileim.channel.service.InetIO.getInstance().updatePassword(u.get("userId"), newPassword);
		return ok(null);
	}

	private JsonObject sendPush(String userId, String pushFlag) {
		Map<String, String> u = user(userId);
		if (u == null || pushFlag == null) {
			return fail("用户不存在");
		}
		u.put("pushFlag", pushFlag);
		return ok(null);
	}

	private JsonObject userInfo(String userId) {
		Map<String, String> u = user(userId);
		return u == null ? fail("用户不存在") : ok(userData(u));
	}

	private JsonObject userData(Map<String, String> u) {
		JsonObject d = pick(u, "userId", "nickname", "userImg", "userType", "pushFlag", "banFlag", "loginInfo");
		Map<String, String> r = find("resumes", "userId", u.get("userId"));
		d.addProperty("userResumeFlag", r != null && "1".equals(r.get("resumeFlag")) ? "1" : "0");
		d.addProperty("userInfoFlag", u.get("locationId") != null || u.get("signature") != null ? "1" : "0");
		return filled(d, "userImg");
	}

	private JsonObject homePage(String viewerId, String targetId) {
		Map<String, String> t = user(targetId);
		if (t == null) {
			t = user(viewerId);
			viewerId = targetId;
		}
		if (t == null) {
			return fail("用户不存在");
		}
		String tid = t.get("userId");
		JsonObject d = pick(t, "userImg", "userBgImg", "gender", "signature", "profile", "profession",
				"graduationSchool", "locationId", "workYearsId");
		add(d, "nickName", t.get("nickname"));
		Map<String, String> loc = find("locations", "locationId", t.get("locationId"));
		if (loc != null) {
			add(d, "locationName", loc.get("locationName"));
			Map<String, String> prov = find("locations", "locationId", loc.get("superLocationId"));
			if (prov != null) {
				add(d, "provinceId", prov.get("locationId"));
				add(d, "provinceName", prov.get("locationName"));
			}
		}
		add(d, "workYearsInfo", dict("workYears", "workYearsId", t.get("workYearsId"), "workYearsInfo"));
		add(d, "attentionNums", String.valueOf(followings(tid).size()));
		add(d, "fansNums", String.valueOf(fans("1", tid).size()));
		add(d, "attentionFlag", relation(viewerId, tid));
		Map<String, String> r = find("resumes", "userId", tid);
		add(d, "resumeOpenFlag", r != null ? r.get("resumeOpenFlag") : "1");
		return ok(filled(d, "userImg", "userBgImg", "gender", "signature", "profile", "profession", "graduationSchool",
				"provinceId", "provinceName", "locationId", "locationName", "workYearsId", "workYearsInfo"));
	}

	private JsonObject updHomePage(JsonObject b) {
		Map<String, String> u = user(str(b, "userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		putIf(u, "nickname", str(b, "nickName"));
		for (String k : new String[] { "gender", "locationId", "profession", "workYearsId", "graduationSchool", "profile", "signature" }) {
			putIf(u, k, str(b, k));
		}
		return ok(null);
	}

	private JsonObject messageCount(String userId) {
		if (user(userId) == null) {
			return fail("用户不存在");
		}
		int resumes = count("submissions", "hrId", userId, "hrReadFlag", "0");
		int cmmts = count("comments", "notifyUserId", userId, "readFlag", "0");
		int ints = count("interests", "hrId", userId, "readFlag", "0");
		int replies = count("hrReplies", "receiverUserId", userId, "readFlag", "0");
		JsonObject d = new JsonObject();
		d.addProperty("totalNum", String.valueOf(resumes + cmmts + ints + replies));
		d.addProperty("hrReceiveResumeNum", String.valueOf(resumes));
		d.addProperty("cmmtNum", String.valueOf(cmmts));
		d.addProperty("intrestNum", String.valueOf(ints));
		d.addProperty("hrReplyNum", String.valueOf(replies));
		return ok(d);
	}

	// ------------------------------------------------------------------ jobs

	private JsonObject jobListPost(JsonObject b) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> j : table("jobs")) {
			if (jobMatches(j, str(b, "jobCategoryId"), str(b, "locationId"), str(b, "salaryId"), str(b, "workYearId"), null)
					&& eqIf(str(b, "enterpriseId"), j.get("enterpriseId")) && eqIf(str(b, "hrId"), j.get("hrId"))
					&& jobSearch(j, str(b, "searchStr"))) {
				hits.add(j);
			}
		}
		return jobRows(str(b, "userId"), page(hits, "addTime", str(b, "pageIndex"), str(b, "lastTime")), null);
	}

	/** getJobList: userId,searchStr,jobCategoryId,locationId,salaryId,workYearId,enterpriseTypeId,financingId,industryCategoryId,jobHot; no paging. */
	private JsonObject jobListGet(List<String> s) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> j : table("jobs")) {
			Map<String, String> e = find("enterprises", "enterpriseId", j.get("enterpriseId"));
			if (jobMatches(j, seg(s, 2), seg(s, 3), seg(s, 4), seg(s, 5), null) && jobSearch(j, seg(s, 1))
					&& eqIf(seg(s, 6), e == null ? null : e.get("enterpriseTypeId"))
					&& eqIf(seg(s, 7), e == null ? null : e.get("financingId"))
					&& eqIf(seg(s, 8), e == null ? null : e.get("industryCategoryId"))
					&& eqIf(seg(s, 9), j.get("jobHot"))) {
				hits.add(j);
			}
		}
		return jobRows(seg(s, 0), sorted(hits, "addTime"), null);
	}

	private boolean jobMatches(Map<String, String> j, String category, String location, String salary, String workYear, String jobType) {
		return inTree("categories", "jobCategoryId", "superJobCategoryId", category, j.get("jobCategoryId"))
				&& inTree("locations", "locationId", "superLocationId", location, j.get("locationId"))
				&& eqIf(salary, j.get("salaryId")) && eqIf(workYear, j.get("workYearId")) && eqIf(jobType, j.get("jobTypeId"));
	}

	private boolean jobSearch(Map<String, String> j, String q) {
		if (q == null) {
			return true;
		}
		Map<String, String> e = find("enterprises", "enterpriseId", j.get("enterpriseId"));
		return contains(j.get("jobName"), q) || contains(j.get("jobDescription"), q)
				|| (e != null && contains(e.get("enterpriseName"), q));
	}

	/** Job rows; times overrides addTime per job (focus or submission time) when given. */
	private JsonObject jobRows(String viewerId, List<Map<String, String>> jobs, Map<String, String> times) {
		JsonArray a = new JsonArray();
		for (Map<String, String> j : jobs) {
			JsonObject o = pick(j, "jobId", "jobName", "negotiableFlag", "enterpriseId", "hrId");
			jobCommon(o, j);
			add(o, "flag", isFocused(viewerId, "3", j.get("jobId")) ? "1" : "0");
			add(o, "addTime", times != null ? times.get(j.get("jobId")) : j.get("addTime"));
			a.add(o);
		}
		return listReply(a);
	}

	private void jobCommon(JsonObject o, Map<String, String> j) {
		Map<String, String> e = find("enterprises", "enterpriseId", j.get("enterpriseId"));
		if (e != null) {
			add(o, "enterpriseName", e.get("enterpriseName"));
			add(o, "enterpriseLogo", e.get("enterpriseLogo"));
		}
		add(o, "locationName", dict("locations", "locationId", j.get("locationId"), "locationName"));
		add(o, "salaryMin", dict("salaries", "salaryId", j.get("salaryId"), "salaryMin"));
		add(o, "salaryMax", dict("salaries", "salaryId", j.get("salaryId"), "salaryMax"));
		add(o, "workYearsInfo", dict("workYears", "workYearsId", j.get("workYearId"), "workYearsInfo"));
	}

	private JsonObject jobInfo(List<String> s) {
		String viewerId = seg(s, 0);
		Map<String, String> j = find("jobs", "jobId", seg(s, 1));
		if (j == null) {
			j = find("jobs", "jobId", seg(s, 0));
			viewerId = seg(s, 1);
		}
		if (j == null) {
			return fail("职位不存在");
		}
		JsonObject d = pick(j, "jobId", "jobName", "jobDuty", "jobAddress", "jobDescription", "addTime", "negotiableFlag", "hrId", "enterpriseId");
		jobCommon(d, j);
		add(d, "jobFlag", isFocused(viewerId, "3", j.get("jobId")) ? "1" : "0");
		boolean interested = false;
		for (Map<String, String> i : table("interests")) {
			interested |= j.get("jobId").equals(i.get("jobId")) && viewerId != null && viewerId.equals(i.get("userId"));
		}
		add(d, "interestedFlag", interested ? "1" : "0");
		Map<String, String> hr = user(j.get("hrId"));
		add(d, "hrInfoFlag", hr != null ? "1" : "0");
		if (hr != null) {
			add(d, "hrName", hr.get("nickname"));
			add(d, "hrImg", hr.get("userImg"));
			add(d, "hrLevel", hr.get("hrLevel"));
			add(d, "hrEmail", hr.get("recieveEmail"));
			add(d, "hrCompanyName", dict("enterprises", "enterpriseId", hr.get("enterpriseId"), "enterpriseName"));
		}
		JsonArray tags = new JsonArray();
		if (j.get("jobTags") != null) {
			for (String t : j.get("jobTags").split(",")) {
				if (t.trim().length() > 0) {
					tags.add(obj("tagInfo", t.trim()));
				}
			}
		}
		d.add("jobTags", tags);
		return ok(d);
	}

	private JsonObject myAttention(String userId) {
		Map<String, String> a = find("attentions", "userId", userId);
		if (a == null) {
			return fail("尚未设置职位定制");
		}
		JsonObject d = pick(a, "jobTypeId", "locationId", "jobCategoryId", "salaryId", "workYearId");
		add(d, "jobTypeInfo", dict("jobTypes", "jobTypeId", a.get("jobTypeId"), "jobTypeInfo"));
		add(d, "locationName", dict("locations", "locationId", a.get("locationId"), "locationName"));
		add(d, "jobCategoryInfo", dict("categories", "jobCategoryId", a.get("jobCategoryId"), "jobCategoryInfo"));
		add(d, "salaryType", dict("salaries", "salaryId", a.get("salaryId"), "salaryType"));
		add(d, "salaryMin", dict("salaries", "salaryId", a.get("salaryId"), "salaryMin"));
		add(d, "salaryMax", dict("salaries", "salaryId", a.get("salaryId"), "salaryMax"));
		add(d, "workYearInfo", dict("workYears", "workYearsId", a.get("workYearId"), "workYearsInfo"));
		return ok(d);
	}

	private JsonObject updMyAttention(JsonObject b) {
		String userId = str(b, "userId");
		if (user(userId) == null) {
			return fail("用户不存在");
		}
		Map<String, String> a = find("attentions", "userId", userId);
		if (a == null) {
			a = map("userId", userId);
			table("attentions").add(a);
		}
		// Each criterion is replaced, so "xx" clears it.
		for (String k : new String[] { "jobTypeId", "locationId", "jobCategoryId", "salaryId", "workYearId" }) {
			a.remove(k);
			putIf(a, k, str(b, k));
		}
		a.put("updTime", now());
		return ok(null);
	}

	private JsonObject myJobList(String userId, String pageIndex, String lastTime) {
		Map<String, String> a = find("attentions", "userId", userId);
		if (a == null) {
			// "1" means no job matches; the feed screen reads any other code as "criteria not set".
			JsonObject o = fail("尚未设置职位定制");
			o.addProperty("resultCode", "2");
			return o;
		}
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> j : table("jobs")) {
			if (jobMatches(j, a.get("jobCategoryId"), a.get("locationId"), a.get("salaryId"), a.get("workYearId"), a.get("jobTypeId"))) {
				hits.add(j);
			}
		}
		return jobRows(userId, page(hits, "addTime", pageIndex, lastTime), null);
	}

	private JsonObject submitRecord(String userId, String pageIndex, String lastTime) {
		List<Map<String, String>> subs = page(where("submissions", "userId", userId), "addTime", pageIndex, lastTime);
		List<Map<String, String>> jobs = new ArrayList<Map<String, String>>();
		Map<String, String> times = new HashMap<String, String>();
		for (Map<String, String> sub : subs) {
			Map<String, String> j = find("jobs", "jobId", sub.get("jobId"));
			if (j != null && !times.containsKey(j.get("jobId"))) {
				jobs.add(j);
				times.put(j.get("jobId"), sub.get("addTime"));
			}
		}
		return jobRows(userId, jobs, times);
	}

	// ------------------------------------------------------------------ people, HRs, enterprises

	private JsonObject personList(String pageIndex, String lastTime, String q) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : table("persons")) {
			if (q == null || contains(p.get("personName"), q) || contains(p.get("company"), q)
					|| contains(p.get("jobPosition"), q) || contains(p.get("storyTitle"), q)) {
				hits.add(p);
			}
		}
		return personRows(page(hits, "addTime", pageIndex, lastTime), null);
	}

	private JsonObject personRows(List<Map<String, String>> persons, Map<String, String> times) {
		JsonArray a = new JsonArray();
		for (Map<String, String> p : persons) {
			JsonObject o = pick(p, "personId", "personName", "personImgUrl", "company", "jobPosition", "storyTitle", "storySummary");
			add(o, "addTime", times != null ? times.get(p.get("personId")) : p.get("addTime"));
			a.add(o);
		}
		return listReply(a);
	}

	private JsonObject personInfo(String viewerId, String personId) {
		Map<String, String> p = find("persons", "personId", personId);
		if (p == null) {
			p = find("persons", "personId", viewerId);
			viewerId = personId;
		}
		if (p == null) {
			return fail("人物不存在");
		}
		JsonObject d = pick(p, "personId", "personName", "personImgUrl", "country", "nation", "gender", "birthYear",
				"birthProvinceName", "birthCityName", "company", "jobPosition", "jobTitle", "workExperience", "languages",
				"graduationSchool", "honors", "achievement");
		add(d, "storyUrl", resourceUrl + "/belmetix/Person/html/" + p.get("personId") + "_main.html");
		add(d, "followNum", String.valueOf(fans("0", p.get("personId")).size()));
		add(d, "focusFlag", isFocused(viewerId, "0", p.get("personId")) ? "1" : "0");
		add(d, "commentFlag", "1");
		return ok(d);
	}

	private JsonObject hrList(JsonObject b) {
		String lastTime = str(b, "lastTime");
		String q = str(b, "searchContent");
		// CompHRListFragment passes ("xx", addTime) into (lastTime, searchContent).
		if (lastTime == null && q != null && q.matches("\\d{14}")) {
			lastTime = q;
			q = null;
		}
		String ent = str(b, "enterpriseId");
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : table("users")) {
			String entName = dict("enterprises", "enterpriseId", u.get("enterpriseId"), "enterpriseName");
			if (HR_TYPE.equals(u.get("userType")) && eqIf(ent, u.get("enterpriseId"))
					&& (q == null || contains(u.get("nickname"), q) || contains(entName, q) || contains(u.get("hrLevel"), q))) {
				hits.add(u);
			}
		}
		List<Map<String, String>> before = page(hits, "addTime", "1000000", lastTime);
		JsonObject r = hrRows(page(hits, "addTime", str(b, "pageIndex"), lastTime), null);
		r.addProperty("resultCount", String.valueOf(before.size()));
		return r;
	}

	private JsonObject hrRows(List<Map<String, String>> hrs, Map<String, String> times) {
		JsonArray a = new JsonArray();
		for (Map<String, String> u : hrs) {
			JsonObject o = new JsonObject();
			add(o, "hrId", u.get("userId"));
			add(o, "hrName", u.get("nickname"));
			add(o, "hrImg", u.get("userImg"));
			add(o, "hrLevel", u.get("hrLevel"));
			add(o, "motto", u.get("motto"));
			add(o, "enterpriseName", dict("enterprises", "enterpriseId", u.get("enterpriseId"), "enterpriseName"));
			add(o, "auditFlag", u.get("auditFlag"));
			add(o, "addTime", times != null ? times.get(u.get("userId")) : u.get("addTime"));
			a.add(o);
		}
		return listReply(a);
	}

	private Map<String, String> hr(String id) {
		Map<String, String> u = user(id);
		return u != null && HR_TYPE.equals(u.get("userType")) ? u : null;
	}

	private JsonObject hrInfo(String viewerId, String hrId) {
		Map<String, String> h = hr(hrId);
		if (h == null && hr(viewerId) != null) {
			h = hr(viewerId);
			viewerId = hrId;
		}
		if (h == null) {
			return fail("HR不存在");
		}
		String id = h.get("userId");
		JsonObject d = pick(h, "hrLevel", "motto", "gender", "locationId", "phoneNum", "recieveEmail", "showPhoneFlag", "auditFlag");
		add(d, "hrId", id);
		add(d, "hrName", h.get("nickname"));
		add(d, "hrImg", h.get("userImg"));
		add(d, "hrBgImg", h.get("userBgImg"));
		add(d, "enterpriseId", h.get("enterpriseId"));
		add(d, "enterpriseName", dict("enterprises", "enterpriseId", h.get("enterpriseId"), "enterpriseName"));
		Map<String, String> loc = find("locations", "locationId", h.get("locationId"));
		if (loc != null) {
			add(d, "locationName", loc.get("locationName"));
			add(d, "locationParentId", loc.get("superLocationId"));
			add(d, "locationParentName", dict("locations", "locationId", loc.get("superLocationId"), "locationName"));
		}
		add(d, "attentionNum", String.valueOf(followings(id).size()));
		add(d, "focusNum", String.valueOf(fans("1", id).size()));
		add(d, "flag", relation(viewerId, id));
		return ok(filled(d, "hrImg", "hrBgImg", "hrLevel", "motto", "gender", "enterpriseName", "locationId", "locationName",
				"locationParentId", "locationParentName", "phoneNum", "recieveEmail", "showPhoneFlag", "auditFlag"));
	}

	private JsonObject updHr(String hrId, JsonObject b) {
		Map<String, String> h = hr(hrId);
		if (h == null) {
			return fail("HR不存在");
		}
		for (String k : new String[] { "gender", "locationId", "motto", "hrLevel", "recieveEmail", "phoneNum", "showPhoneFlag" }) {
			putIf(h, k, str(b, k));
		}
		return ok(null);
	}

	private JsonObject enterpriseList(JsonObject b) {
		String type = str(b, "enterpriseType");
		String q = str(b, "searchContent");
		// With a userId (TabMyAttentionFragment) only the companies that user follows, by the
		// time of the follow.
		String userId = str(b, "userId");
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> e : table("enterprises")) {
			Map<String, String> f = userId == null ? null : focusRow(userId, "2", e.get("enterpriseId"));
			if (eqIf(type, e.get("enterpriseTypeId")) && (userId == null || f != null)
					&& (q == null || contains(e.get("enterpriseName"), q) || contains(e.get("enterpriseSummary"), q))) {
				hits.add(f == null ? e : merged(e, "addTime", f.get("addTime")));
			}
		}
		JsonArray a = new JsonArray();
		for (Map<String, String> e : page(hits, "addTime", str(b, "pageIndex"), str(b, "lastTime"))) {
			// MyAttentionInfo spells these two keys without the r.
			JsonObject o = pick(e, "addTime", "enterpriseName", "enterpriseSummary");
			add(o, "enterpiseId", e.get("enterpriseId"));
			add(o, "enterpiseLogo", e.get("enterpriseLogo"));
			a.add(o);
		}
		return listReply(a);
	}

	private JsonObject enterpriseInfo(String viewerId, String entId) {
		Map<String, String> e = find("enterprises", "enterpriseId", entId);
		if (e == null) {
			e = find("enterprises", "enterpriseId", viewerId);
			viewerId = entId;
		}
		if (e == null) {
			return fail("企业不存在");
		}
		JsonObject d = pick(e, "enterpriseId", "enterpriseName", "enterpriseLogo", "enterpriseBgImg", "enterpriseProfile", "enterpriseSummary");
		add(d, "focusFlag", isFocused(viewerId, "2", e.get("enterpriseId")) ? "1" : "0");
		add(d, "focusNums", String.valueOf(fans("2", e.get("enterpriseId")).size()));
		return ok(d);
	}

	// ------------------------------------------------------------------ focus, fans, shares

	/** objectType 0 person, 1 HR or any user, 2 enterprise, 3 job; flag 0 add, 1 cancel. */
	private JsonObject addFocus(String userId, String objectIds, String objectType, String flag) {
		if (user(userId) == null) {
			return fail("请先登录");
		}
		if (objectIds == null || objectType == null) {
			return fail("缺少关注对象");
		}
		String last = null;
		for (String objectId : objectIds.split(",")) {
			objectId = objectId.trim();
			if (object(objectType, objectId) == null) {
				return fail("关注对象不存在");
			}
			if ("1".equals(objectType) && objectId.equals(userId)) {
				return fail("不能关注自己");
			}
			Map<String, String> f = focusRow(userId, objectType, objectId);
			if ("1".equals(flag)) {
				if (f != null) {
					table("focus").remove(f);
				}
			} else if (f == null) {
				table("focus").add(map("userId", userId, "objectType", objectType, "objectId", objectId, "addTime", now()));
			}
			last = objectId;
		}
		JsonObject d = new JsonObject();
		d.addProperty("focusNums", String.valueOf(fans(objectType, last).size()));
		return ok(d);
	}

	private Map<String, String> focusRow(String userId, String type, String objectId) {
		for (Map<String, String> f : table("focus")) {
			if (f.get("userId").equals(userId) && f.get("objectType").equals(type) && f.get("objectId").equals(objectId)) {
				return f;
			}
		}
		return null;
	}

	private boolean isFocused(String userId, String type, String objectId) {
		return userId != null && focusRow(userId, type, objectId) != null;
	}

	private List<Map<String, String>> fans(String type, String objectId) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : table("focus")) {
			if (f.get("objectType").equals(type) && f.get("objectId").equals(objectId)) {
				r.add(f);
			}
		}
		return r;
	}

	private List<Map<String, String>> followings(String userId) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : table("focus")) {
			if (f.get("objectType").equals("1") && f.get("userId").equals(userId)) {
				r.add(f);
			}
		}
		return r;
	}

	/** "00" a follows b, "01" b follows a, "02" both, "xx" neither. */
	private String relation(String a, String b) {
		if (a == null || b == null || a.equals(b)) {
			return "xx";
		}
		boolean ab = isFocused(a, "1", b);
		boolean ba = isFocused(b, "1", a);
		return ab && ba ? "02" : ab ? "00" : ba ? "01" : "xx";
	}

	private List<Map<String, String>> focusOf(String userId, String type) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : where("focus", "userId", userId)) {
			Map<String, String> o = object(type, f.get("objectId"));
			if (f.get("objectType").equals(type) && o != null && (!"1".equals(type) || HR_TYPE.equals(o.get("userType")))) {
				r.add(f);
			}
		}
		return r;
	}

	private JsonObject focusJobs(String userId, String pageIndex, String lastTime) {
		Map<String, String> times = new HashMap<String, String>();
		List<Map<String, String>> jobs = objectsOf(page(focusOf(userId, "3"), "addTime", pageIndex, lastTime), "3", times);
		return jobRows(userId, jobs, times);
	}

	private JsonObject focusPersons(String userId, String pageIndex, String lastTime) {
		Map<String, String> times = new HashMap<String, String>();
		return personRows(objectsOf(page(focusOf(userId, "0"), "addTime", pageIndex, lastTime), "0", times), times);
	}

	private JsonObject focusHrs(String userId, String pageIndex, String lastTime) {
		Map<String, String> times = new HashMap<String, String>();
		JsonObject r = hrRows(objectsOf(page(focusOf(userId, "1"), "addTime", pageIndex, lastTime), "1", times), times);
		r.addProperty("resultCount", focusCount(userId, "1", lastTime));
		return r;
	}

	/** How many objects of the type the user follows, up to lastTime: the lists page by it. */
	private String focusCount(String userId, String type, String lastTime) {
		return String.valueOf(page(focusOf(userId, type), "addTime", "1000000", lastTime).size());
	}

	private JsonObject focusEnterprises(String userId, String pageIndex, String lastTime) {
		Map<String, String> times = new HashMap<String, String>();
		JsonArray a = new JsonArray();
		for (Map<String, String> e : objectsOf(page(focusOf(userId, "2"), "addTime", pageIndex, lastTime), "2", times)) {
			JsonObject o = pick(e, "enterpriseId", "enterpriseName", "enterpriseSummary", "enterpriseLogo");
			add(o, "addTime", times.get(e.get("enterpriseId")));
			a.add(o);
		}
		JsonObject r = listReply(a);
		r.addProperty("resultCount", focusCount(userId, "2", lastTime));
		return r;
	}

	private List<Map<String, String>> objectsOf(List<Map<String, String>> focus, String type, Map<String, String> times) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : focus) {
			r.add(object(type, f.get("objectId")));
			times.put(f.get("objectId"), f.get("addTime"));
		}
		return r;
	}

	/** getObjectFansList(type, objectId, objectType, pageIndex, lastTime); callers send (objectId, viewerId, objectType, ...). */
	private JsonObject objectFans(List<String> s) {
		String type = seg(s, 2);
		String objectId = seg(s, 1);
		String viewerId = seg(s, 0);
		// For HR pages both ids are accounts: the second wins unless only the first is an HR.
		boolean second = object(type, seg(s, 1)) != null && (!"1".equals(type) || hr(seg(s, 1)) != null || hr(seg(s, 0)) == null);
		if (!second && object(type, seg(s, 0)) != null) {
			objectId = seg(s, 0);
			viewerId = seg(s, 1);
		}
		if (type == null || object(type, objectId) == null) {
			return fail("对象不存在");
		}
		JsonArray a = new JsonArray();
		for (Map<String, String> f : page(fans(type, objectId), "addTime", seg(s, 3), seg(s, 4))) {
			Map<String, String> u = user(f.get("userId"));
			if (u == null) {
				continue;
			}
			JsonObject o = pick(u, "userId", "profile", "userImg", "userType", "auditFlag");
			add(o, "nickName", u.get("nickname"));
			add(o, "flag", relation(viewerId, u.get("userId")));
			add(o, "addTime", f.get("addTime"));
			a.add(o);
		}
		return listReply(a);
	}

	/** focusFlag "1" the target's fans, "0" the users the target follows. */
	private JsonObject attentionFans(String viewerId, String targetId, String focusFlag, String pageIndex) {
		if (user(targetId) == null) {
			targetId = viewerId;
		}
		if (user(targetId) == null) {
			return fail("用户不存在");
		}
		boolean fansList = !"0".equals(focusFlag);
		List<Map<String, String>> rows = page(fansList ? fans("1", targetId) : followings(targetId), "addTime", pageIndex, null);
		JsonArray a = new JsonArray();
		for (Map<String, String> f : rows) {
			Map<String, String> u = user(fansList ? f.get("userId") : f.get("objectId"));
			if (u == null) {
				continue;
			}
			JsonObject o = pick(u, "signature", "userImg", "userType", "auditFlag");
			add(o, "userIdB", u.get("userId"));
			add(o, "nickName", u.get("nickname"));
			add(o, "followFlag", relation(viewerId, u.get("userId")));
			a.add(o);
		}
		return listReply(a);
	}

	private JsonObject addShare(JsonObject b) {
		String source = str(b, "shareSourceId");
		String sharer = str(b, "shareUserId");
		// Some callers send (userId, objectId): swap when only the first is a known user.
		if (user(sharer) == null && user(source) != null) {
			String t = source;
			source = sharer;
			sharer = t;
		}
		if (source == null) {
			return fail("缺少分享对象");
		}
		insert("shares", map("shareSourceId", source, "shareUserId", sharer == null ? "xx" : sharer,
				"shareType", String.valueOf(str(b, "shareType")), "sharePlatForm", String.valueOf(str(b, "sharePlatForm"))));
		JsonObject d = new JsonObject();
		d.addProperty("focusNums", String.valueOf(where("shares", "shareSourceId", source).size()));
		return ok(d);
	}

	// ------------------------------------------------------------------ comments and ratings

	/**
	 * getCmmtList(cmmtType, objectType, objectId, pageIndex, lastTime) as ServerApi names it; the
	 * callers send (objectId, viewerId, objectType, pageIndex, lastTime). Told apart by where the
	 * one-digit object type sits.
	 */
	private JsonObject cmmtList(List<String> s) {
		String objectId, objectType, viewerId;
		if (seg(s, 2) != null && seg(s, 2).matches("[0-3]")) {
			objectId = seg(s, 0);
			viewerId = seg(s, 1);
			objectType = seg(s, 2);
		} else {
			viewerId = seg(s, 0);
			objectType = seg(s, 1);
			objectId = seg(s, 2);
		}
		if (objectType == null || object(objectType, objectId) == null) {
			return fail("评论对象不存在");
		}
		List<Map<String, String>> roots = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : table("comments")) {
			if (objectId.equals(c.get("objectId")) && objectType.equals(c.get("objectType")) && c.get("cmmtId").equals(c.get("rootCmmtId"))) {
				roots.add(c);
			}
		}
		JsonArray a = new JsonArray();
		for (Map<String, String> r : page(roots, "addTime", seg(s, 3), seg(s, 4))) {
			Map<String, String> u = user(r.get("userId"));
			JsonObject o = new JsonObject();
			add(o, "userObjectCmmtId", r.get("cmmtId"));
			add(o, "rootUserId", r.get("userId"));
			add(o, "rootCmmtContent", r.get("cmmtContent"));
			add(o, "rootAddTime", r.get("addTime"));
			if (u != null) {
				add(o, "rootUserNickName", u.get("nickname"));
				add(o, "rootUserImg", u.get("userImg"));
				add(o, "userType", u.get("userType"));
				add(o, "auditFlag", u.get("auditFlag"));
			}
			JsonArray kids = new JsonArray();
			for (Map<String, String> c : children(r.get("cmmtId"))) {
				Map<String, String> cu = user(c.get("userId"));
				Map<String, String> su = user(c.get("superUserId"));
				JsonObject k = new JsonObject();
				add(k, "childCmmtId", c.get("cmmtId"));
				add(k, "childCmmtContent", c.get("cmmtContent"));
				add(k, "childUserId", c.get("userId"));
				add(k, "childUserNickName", cu == null ? null : cu.get("nickname"));
				add(k, "childUserType", cu == null ? null : cu.get("userType"));
				add(k, "superCmmtId", c.get("superCmmtId"));
				add(k, "superUserId", c.get("superUserId"));
				add(k, "superNickName", su == null ? null : su.get("nickname"));
				add(k, "superUserType", su == null ? null : su.get("userType"));
				kids.add(k);
			}
			o.add("cmmtData", kids);
			a.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("data", a);
		for (int t = 1; t <= 3; t++) {
			add(d, "operType" + t + "Flag", operRow(viewerId, objectType, objectId, String.valueOf(t)) != null ? "1" : "0");
			add(d, "operType" + t + "Num", String.valueOf(operCount(objectType, objectId, String.valueOf(t))));
		}
		return ok(d);
	}

	private List<Map<String, String>> children(String rootId) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : table("comments")) {
			if (rootId.equals(c.get("rootCmmtId")) && !rootId.equals(c.get("cmmtId"))) {
				r.add(c);
			}
		}
		return r;
	}

	private JsonObject addComment(JsonObject b) {
		String userId = str(b, "userId");
		String objectId = str(b, "objectId");
		String objectType = str(b, "objectType");
		String content = str(b, "cmmtContent");
		Map<String, String> u = user(userId);
		if (u == null) {
			return fail("请先登录");
		}
		if ("1".equals(u.get("banFlag"))) {
			return fail("您已被禁言");
		}
		if (content == null) {
			return fail("评论内容不能为空");
		}
		if (objectType == null || object(objectType, objectId) == null) {
			return fail("评论对象不存在");
		}
		Map<String, String> c = map("userId", userId, "objectId", objectId, "objectType", objectType,
				"cmmtContent", content, "readFlag", "0");
		String rootId = str(b, "rootCmmtId");
		Map<String, String> root = rootId == null || "0".equals(str(b, "cmmtType")) ? null : find("comments", "cmmtId", rootId);
		insert("comments", c);
		if (root == null) {
			c.put("cmmtType", "0");
			c.put("rootCmmtId", c.get("cmmtId"));
			// A comment on an HR's page reaches that HR.
			if ("1".equals(objectType) && !objectId.equals(userId)) {
				c.put("notifyUserId", objectId);
			}
		} else {
			c.put("cmmtType", "1");
			c.put("rootCmmtId", root.get("cmmtId"));
			String superId = str(b, "superCmmtId");
			Map<String, String> sup = superId == null ? root : find("comments", "cmmtId", superId);
			if (sup == null) {
				sup = root;
			}
			c.put("superCmmtId", sup.get("cmmtId"));
			String superUser = str(b, "superUserid");
			c.put("superUserId", superUser != null ? superUser : sup.get("userId"));
			if (!c.get("superUserId").equals(userId)) {
				c.put("notifyUserId", c.get("superUserId"));
			}
		}
		return ok(obj("cmmtId", c.get("cmmtId")));
	}

	private Map<String, String> operRow(String userId, String objectType, String objectId, String type) {
		if (userId == null) {
			return null;
		}
		for (Map<String, String> o : table("opers")) {
			if (o.get("userId").equals(userId) && o.get("objectType").equals(objectType) && o.get("objectId").equals(objectId)
					&& o.get("type").equals(type)) {
				return o;
			}
		}
		return null;
	}

	private int operCount(String objectType, String objectId, String type) {
		int n = 0;
		for (Map<String, String> o : table("opers")) {
			if (o.get("objectType").equals(objectType) && o.get("objectId").equals(objectId) && o.get("type").equals(type)) {
				n++;
			}
		}
		return n;
	}

	/** type 01/02/03 (support, talent, trust); flag "1" marks, "0" unmarks. */
	private JsonObject updOper(String userId, String objectId, String objectType, String type, String flag) {
		if (user(userId) == null) {
			return fail("请先登录");
		}
		if (objectType == null || object(objectType, objectId) == null) {
			return fail("对象不存在");
		}
		if (type == null || !type.matches("0?[1-3]")) {
			return fail("操作类型错误");
		}
		type = type.substring(type.length() - 1);
		Map<String, String> o = operRow(userId, objectType, objectId, type);
		if ("1".equals(flag)) {
			if (o == null) {
				insert("opers", map("userId", userId, "objectType", objectType, "objectId", objectId, "type", type));
			}
		} else if (o != null) {
			table("opers").remove(o);
		}
		return ok(obj("commentNums", String.valueOf(operCount(objectType, objectId, type))));
	}

	/** Comments on me: replies to my comments and comments on my HR page. */
	private JsonObject userCmmts(String userId, String pageIndex, String lastTime) {
		if (user(userId) == null) {
			return fail("用户不存在");
		}
		List<Map<String, String>> mine = page(where("comments", "notifyUserId", userId), "addTime", pageIndex, lastTime);
		JsonArray a = new JsonArray();
		for (Map<String, String> c : mine) {
			Map<String, String> u = user(c.get("userId"));
			JsonObject o = pick(c, "userId", "addTime", "cmmtContent", "superUserId", "rootCmmtId", "readFlag");
			if (u != null) {
				add(o, "userImg", u.get("userImg"));
				add(o, "userName", u.get("nickname"));
				add(o, "userType", u.get("userType"));
				add(o, "auditFlag", u.get("auditFlag"));
				add(o, "banFlag", u.get("banFlag"));
			}
			add(o, "superCmmitId", c.get("superCmmtId"));
			Map<String, String> sup = find("comments", "cmmtId", c.get("superCmmtId"));
			add(o, "superCmmtContent", sup == null ? null : sup.get("cmmtContent"));
			linkObject(o, c.get("objectType"), c.get("objectId"));
			add(o, "linkContentId", c.get("cmmtId"));
			// The message screens name the linked object 01 person, 02 HR, 03 company.
			add(o, "linkContentType", "0" + (Integer.parseInt(c.get("objectType")) + 1));
			add(o, "commentFlag", "1");
			// MsgCmmtAdapter reads the commenter's image as a string.
			a.add(filled(o, "userImg"));
		}
		for (Map<String, String> c : mine) {
			c.put("readFlag", "1");
		}
		return listReply(a);
	}

	private void linkObject(JsonObject o, String type, String id) {
		Map<String, String> obj = object(type, id);
		add(o, "linkObjId", id);
		if (obj == null) {
			return;
		}
		if ("0".equals(type)) {
			add(o, "linkObjName", obj.get("personName"));
			add(o, "linkObjImg", obj.get("personImgUrl"));
			// The message screens show a person as "company||position".
			add(o, "linkObjInfo", obj.get("company") + "||" + obj.get("jobPosition"));
		} else if ("1".equals(type)) {
			add(o, "linkObjName", obj.get("nickname"));
			add(o, "linkObjImg", obj.get("userImg"));
			add(o, "linkObjInfo", dict("enterprises", "enterpriseId", obj.get("enterpriseId"), "enterpriseName"));
		} else if ("2".equals(type)) {
			add(o, "linkObjName", obj.get("enterpriseName"));
			add(o, "linkObjImg", obj.get("enterpriseLogo"));
			add(o, "linkObjInfo", obj.get("enterpriseSummary"));
		} else {
			add(o, "linkObjName", obj.get("jobName"));
			add(o, "linkObjImg", dict("enterprises", "enterpriseId", obj.get("enterpriseId"), "enterpriseLogo"));
			add(o, "linkObjInfo", dict("enterprises", "enterpriseId", obj.get("enterpriseId"), "enterpriseName"));
		}
	}

	/** getUserCmmtInfoDetail(userId, cmmtId); either segment may hold the comment id. */
	private JsonObject cmmtDetail(String a, String b) {
		Map<String, String> c = find("comments", "cmmtId", b);
		if (c == null) {
			c = find("comments", "cmmtId", a);
		}
		if (c == null) {
			return fail("评论不存在");
		}
		Map<String, String> root = find("comments", "cmmtId", c.get("rootCmmtId"));
		if (root == null) {
			root = c;
		}
		Map<String, String> u = user(root.get("userId"));
		JsonObject d = new JsonObject();
		add(d, "rootCmmtId", root.get("cmmtId"));
		add(d, "rootUserId", root.get("userId"));
		add(d, "rootCmmtContent", root.get("cmmtContent"));
		add(d, "rootAddTime", root.get("addTime"));
		if (u != null) {
			add(d, "rootUserImg", u.get("userImg"));
			add(d, "rootUserNickName", u.get("nickname"));
			add(d, "userType", u.get("userType"));
			add(d, "auditFlag", u.get("auditFlag"));
		}
		linkObject(d, root.get("objectType"), root.get("objectId"));
		JsonArray kids = new JsonArray();
		for (Map<String, String> k : children(root.get("cmmtId"))) {
			Map<String, String> cu = user(k.get("userId"));
			Map<String, String> su = user(k.get("superUserId"));
			JsonObject o = new JsonObject();
			add(o, "superCmmtId", k.get("superCmmtId"));
			add(o, "superUserId", k.get("superUserId"));
			add(o, "childCmmtId", k.get("cmmtId"));
			add(o, "childUserId", k.get("userId"));
			add(o, "childCmmtContent", k.get("cmmtContent"));
			add(o, "addTime", k.get("addTime"));
			if (su != null) {
				add(o, "superNickname", su.get("nickname"));
				add(o, "superUserImg", su.get("userImg"));
				add(o, "superUserType", su.get("userType"));
			}
			if (cu != null) {
				add(o, "childNickName", cu.get("nickname"));
				add(o, "childUserImg", cu.get("userImg"));
				add(o, "childUserType", cu.get("userType"));
			}
			kids.add(o);
		}
		d.add("cmmtData", kids);
		return ok(d);
	}

	// ------------------------------------------------------------------ messages

	private JsonObject selfRecommend(JsonObject b) {
		String userId = str(b, "userId");
		Map<String, String> j = find("jobs", "jobId", str(b, "jobId"));
		if (user(userId) == null) {
			return fail("请先登录");
		}
		if (j == null) {
			return fail("职位不存在");
		}
		String hrId = str(b, "hrId") != null ? str(b, "hrId") : j.get("hrId");
		String info = str(b, "interestedInfo");
		insert("interests", map("userId", userId, "jobId", j.get("jobId"), "hrId", hrId,
				"cmmtContent", info == null ? "" : info, "readFlag", "0"));
		return ok(null);
	}

	/** getInterestMessage path is userId/lastTime/pageIndex; the 14-digit segment is the time. */
	private JsonObject interestMessages(List<String> s) {
		String hrId = seg(s, 0);
		String lastTime = seg(s, 1);
		String pageIndex = seg(s, 2);
		if ((lastTime != null && lastTime.length() < 14) || (pageIndex != null && pageIndex.length() == 14)) {
			String t = lastTime;
			lastTime = pageIndex;
			pageIndex = t;
		}
		if (user(hrId) == null) {
			return fail("用户不存在");
		}
		List<Map<String, String>> rows = page(where("interests", "hrId", hrId), "addTime", pageIndex, lastTime);
		JsonArray a = new JsonArray();
		for (Map<String, String> m : rows) {
			JsonObject o = pick(m, "userId", "jobId", "cmmtContent", "addTime", "readFlag");
			add(o, "messageId", m.get("interestId"));
			add(o, "linkContentId", m.get("jobId"));
			add(o, "jobName", dict("jobs", "jobId", m.get("jobId"), "jobName"));
			Map<String, String> u = user(m.get("userId"));
			Map<String, String> r = find("resumes", "userId", m.get("userId"));
			if (u != null) {
				add(o, "userName", r != null && r.get("userName") != null ? r.get("userName") : u.get("nickname"));
				add(o, "userImg", u.get("userImg"));
				add(o, "gender", r != null && r.get("userGender") != null ? r.get("userGender") : u.get("gender"));
			}
			if (r != null) {
				add(o, "major", r.get("major"));
				add(o, "locationName", dict("locations", "locationId", r.get("locationId"), "locationName"));
			}
			// MsgIntsAdapter reads these three as strings and hides the empty ones.
			a.add(filled(o, "gender", "locationName", "major"));
		}
		for (Map<String, String> m : rows) {
			m.put("readFlag", "1");
		}
		return listReply(a);
	}

	private JsonObject addHrBack(JsonObject b) {
		String receiver = str(b, "receiceUserId");
		String hrId = str(b, "hrId");
		String content = str(b, "messageContent");
		if (user(receiver) == null || hr(hrId) == null) {
			return fail("用户不存在");
		}
		if (content == null) {
			return fail("回复内容不能为空");
		}
		Map<String, String> m = find("interests", "interestId", str(b, "messageId"));
		String jobId = str(b, "linkContentId") != null ? str(b, "linkContentId") : m == null ? null : m.get("jobId");
		Map<String, String> r = map("receiverUserId", receiver, "hrId", hrId, "cmmtContent", content, "readFlag", "0");
		putIf(r, "jobId", jobId);
		if (m != null) {
			r.put("messageId", m.get("interestId"));
			r.put("interestInfo", m.get("cmmtContent"));
			m.put("replyFlag", "1");
		}
		insert("hrReplies", r);
		return ok(null);
	}

	private JsonObject hrMessages(String userId, String pageIndex, String lastTime) {
		if (user(userId) == null) {
			return fail("用户不存在");
		}
		List<Map<String, String>> rows = page(where("hrReplies", "receiverUserId", userId), "addTime", pageIndex, lastTime);
		JsonArray a = new JsonArray();
		for (Map<String, String> m : rows) {
			JsonObject o = pick(m, "cmmtContent", "jobId", "addTime", "interestInfo", "readFlag", "hrId");
			Map<String, String> h = user(m.get("hrId"));
			if (h != null) {
				add(o, "hrName", h.get("nickname"));
				add(o, "hrImg", h.get("userImg"));
				add(o, "hrLever", h.get("hrLevel"));
				add(o, "hrEmail", h.get("recieveEmail"));
				add(o, "enterpriseId", h.get("enterpriseId"));
				add(o, "enterpriseName", dict("enterprises", "enterpriseId", h.get("enterpriseId"), "enterpriseName"));
			}
			add(o, "jobName", dict("jobs", "jobId", m.get("jobId"), "jobName"));
			a.add(filled(o, "hrLever"));
		}
		for (Map<String, String> m : rows) {
			m.put("readFlag", "1");
		}
		return listReply(a);
	}

	// ------------------------------------------------------------------ resumes and work experience

	/** The resume by its id or by its owner's user id (callers pass the user id); made on first use. */
	private Map<String, String> resume(String id) {
		Map<String, String> r = find("resumes", "resumeId", id);
		if (r == null) {
			r = find("resumes", "userId", id);
		}
		if (r == null && user(id) != null) {
			r = map("userId", id, "resumeOpenFlag", "0", "resumeFlag", "0", "updTime", now());
			insert("resumes", r);
		}
		return r;
	}

	private JsonObject resumeInfo(String id) {
		Map<String, String> r = resume(id);
		if (r == null) {
			return fail("简历不存在");
		}
		JsonObject d = pick(r, "resumeId", "resumeOpenFlag", "userName", "userGender", "email", "phoneNum", "university",
				"graduationYear", "major", "educationId", "locationId", "workLocationId", "jobCategoryId", "salaryId", "resumeFlag");
		add(d, "educationInfo", dict("educations", "educationId", r.get("educationId"), "educationInfo"));
		add(d, "workExpNum", String.valueOf(where("workExps", "resumeId", r.get("resumeId")).size()));
		Map<String, String> loc = find("locations", "locationId", r.get("locationId"));
		if (loc != null) {
			add(d, "locationName", loc.get("locationName"));
			add(d, "locationParentId", loc.get("superLocationId"));
			add(d, "locationParentName", dict("locations", "locationId", loc.get("superLocationId"), "locationName"));
		}
		add(d, "workLocationName", dict("locations", "locationId", r.get("workLocationId"), "locationName"));
		add(d, "jobCategoryName", dict("categories", "jobCategoryId", r.get("jobCategoryId"), "jobCategoryInfo"));
		add(d, "salaryType", dict("salaries", "salaryId", r.get("salaryId"), "salaryType"));
		add(d, "salaryMin", dict("salaries", "salaryId", r.get("salaryId"), "salaryMin"));
		add(d, "salaryMax", dict("salaries", "salaryId", r.get("salaryId"), "salaryMax"));
		return ok(filled(d, "userName", "userGender", "email", "phoneNum", "university", "graduationYear", "major", "educationId",
				"educationInfo", "locationId", "locationName", "locationParentId", "locationParentName", "workLocationId",
				"workLocationName", "jobCategoryId", "jobCategoryName", "salaryId", "salaryType", "salaryMin", "salaryMax"));
	}

	private JsonObject updResume(JsonObject b) {
		Map<String, String> r = str(b, "resumeId") != null ? find("resumes", "resumeId", str(b, "resumeId")) : null;
		if (r == null) {
			r = resume(str(b, "userId"));
		}
		if (r == null) {
			return fail("简历不存在");
		}
		for (String k : new String[] { "userName", "userGender", "email", "phoneNum", "locationId", "jobCategoryId", "salaryId",
				"university", "graduationYear", "major", "workLocationId" }) {
			putIf(r, k, str(b, k));
		}
		putIf(r, "educationId", str(b, "education"));
		r.put("resumeFlag", "1");
		r.put("updTime", now());
		return ok(obj("resumeId", r.get("resumeId"), "resumeFlag", "1"));
	}

	private JsonObject resumeSet(String resumeId, String flag) {
		Map<String, String> r = resume(resumeId);
		if (r == null || flag == null) {
			return fail("简历不存在");
		}
		r.put("resumeOpenFlag", flag);
		return ok(null);
	}

	private JsonObject sendResume(JsonObject b) {
		String userId = str(b, "userId");
		Map<String, String> j = find("jobs", "jobId", str(b, "jobId"));
		if (user(userId) == null) {
			return fail("请先登录");
		}
		if (j == null) {
			return fail("职位不存在");
		}
		Map<String, String> r = str(b, "resumeId") != null ? find("resumes", "resumeId", str(b, "resumeId")) : null;
		if (r == null) {
			r = find("resumes", "userId", userId);
		}
		if (r == null || !"1".equals(r.get("resumeFlag"))) {
			return fail("请先完善简历");
		}
		for (Map<String, String> sub : where("submissions", "userId", userId)) {
			if (j.get("jobId").equals(sub.get("jobId"))) {
				return fail("您已投递过该职位");
			}
		}
		String hrId = str(b, "hrId") != null ? str(b, "hrId") : j.get("hrId");
		Map<String, String> sub = map("userId", userId, "resumeId", r.get("resumeId"), "jobId", j.get("jobId"),
				"hrId", hrId, "hrReadFlag", "0");
		insert("submissions", sub);
		sub.put("updTime", sub.get("addTime"));
		return ok(null);
	}

	private JsonObject resumeList(String hrId, String pageIndex, String lastTime) {
		if (user(hrId) == null) {
			return fail("用户不存在");
		}
		JsonArray a = new JsonArray();
		for (Map<String, String> sub : page(where("submissions", "hrId", hrId), "updTime", pageIndex, lastTime)) {
			JsonObject o = pick(sub, "submissionId", "userId", "updTime", "hrReadFlag");
			Map<String, String> u = user(sub.get("userId"));
			Map<String, String> r = find("resumes", "resumeId", sub.get("resumeId"));
			add(o, "userImg", u == null ? null : u.get("userImg"));
			if (r != null) {
				add(o, "userName", r.get("userName"));
				add(o, "gender", r.get("userGender"));
				add(o, "major", r.get("major"));
				add(o, "locationName", dict("locations", "locationId", r.get("locationId"), "locationName"));
			}
			add(o, "jobName", dict("jobs", "jobId", sub.get("jobId"), "jobName"));
			// HRRevResumeAdapter reads these three as strings and hides the empty ones.
			a.add(filled(o, "gender", "locationName", "major"));
		}
		return listReply(a);
	}

	private JsonObject updSubmission(String submissionId, String hrReadFlag) {
		Map<String, String> sub = find("submissions", "submissionId", submissionId);
		if (sub == null) {
			return fail("投递记录不存在");
		}
		sub.put("hrReadFlag", hrReadFlag == null ? "1" : hrReadFlag);
		return ok(null);
	}

	/**
	 * getWorkExpInfoList(resumeId, userId, workExpId, flag); JobExpListActivity sends (userId,
	 * resumeId, pageNo, addTime). A known work experience id in the third segment returns that one.
	 */
	private JsonObject workExps(List<String> s) {
		Map<String, String> r = find("resumes", "resumeId", seg(s, 0));
		if (r == null) {
			r = find("resumes", "resumeId", seg(s, 1));
		}
		if (r == null) {
			r = user(seg(s, 1)) != null ? resume(seg(s, 1)) : resume(seg(s, 0));
		}
		if (r == null) {
			return fail("简历不存在");
		}
		Map<String, String> one = find("workExps", "workExpId", seg(s, 2));
		List<Map<String, String>> rows = one != null ? Collections.singletonList(one)
				: sorted(where("workExps", "resumeId", r.get("resumeId")), "workDateStart");
		JsonArray a = new JsonArray();
		for (Map<String, String> w : rows) {
			JsonObject o = pick(w, "workExpId", "positionInfo", "addTime", "workDateStart", "workDateEnd", "workExpInfo");
			add(o, "enterpriceName", w.get("enterpriseName"));
			int months = months(w.get("workDateStart"), w.get("workDateEnd"));
			add(o, "workYears", months < 12 ? Math.max(months, 1) + "个月" : (months / 12) + "年" + (months % 12 > 0 ? (months % 12) + "个月" : ""));
			add(o, "workYearsId", months < 12 ? "3" : months < 36 ? "4" : months < 60 ? "5" : months < 120 ? "6" : "7");
			a.add(o);
		}
		return listReply(a);
	}

	private int months(String start, String end) {
		try {
			int s = Integer.parseInt(start.substring(0, 4)) * 12 + Integer.parseInt(start.substring(4, 6));
			String e = end != null && end.matches("\\d{6}.*") ? end : now();
			return Math.max(0, Integer.parseInt(e.substring(0, 4)) * 12 + Integer.parseInt(e.substring(4, 6)) - s);
		} catch (RuntimeException ex) {
			return 0;
		}
	}

	private JsonObject updWorkExp(JsonObject b) {
		String workExpId = str(b, "workExpId");
		Map<String, String> w;
		if (workExpId == null) {
			Map<String, String> r = str(b, "resumeId") != null ? find("resumes", "resumeId", str(b, "resumeId")) : null;
			if (r == null) {
				r = resume(str(b, "userId"));
			}
			if (r == null) {
				return fail("简历不存在");
			}
			if (str(b, "enterpriseName") == null || str(b, "workDateStart") == null) {
				return fail("请填写公司名称和开始时间");
			}
			w = map("resumeId", r.get("resumeId"), "userId", r.get("userId"));
			insert("workExps", w);
		} else {
			w = find("workExps", "workExpId", workExpId);
			if (w == null) {
				return fail("工作经历不存在");
			}
		}
		for (String k : new String[] { "enterpriseName", "positionInfo", "workDateStart", "workDateEnd", "workExpInfo" }) {
			putIf(w, k, str(b, k));
		}
		w.put("updTime", now());
		return ok(obj("workExpId", w.get("workExpId")));
	}

	private JsonObject delWorkExp(String workExpId) {
		Map<String, String> w = find("workExps", "workExpId", workExpId);
		if (w == null) {
			return fail("工作经历不存在");
		}
		table("workExps").remove(w);
		return ok(null);
	}

	// ------------------------------------------------------------------ feedback and applications

	private JsonObject feedBack(JsonObject b) {
		if (str(b, "feedbackInfo") == null) {
			return fail("反馈内容不能为空");
		}
		Map<String, String> f = map();
		for (String k : new String[] { "userId", "feedbackInfo", "clientVersion", "platform", "platformVersion", "phoneType" }) {
			putIf(f, k, str(b, k));
		}
		insert("feedbacks", f);
		return ok(null);
	}

	/** Apply-to-join requests (HR registration, editor contact): flag tells which. */
	private JsonObject postApply(JsonObject b) {
		if (str(b, "name") == null || str(b, "telephone") == null) {
			return fail("请填写姓名和电话");
		}
		Map<String, String> a = map();
		for (String k : new String[] { "name", "telephone", "flag", "addUserId" }) {
			putIf(a, k, str(b, k));
		}
		insert("applies", a);
		return ok(null);
	}

	// ------------------------------------------------------------------ objects for the HTML pages

	/** A stored person, HR, job or enterprise by page kind, for BackendServer's HTML pages. */
	synchronized Map<String, String> pageObject(String kind, String id) {
		if ("Person".equals(kind)) {
			return copy(find("persons", "personId", id));
		} else if ("HR".equals(kind)) {
			Map<String, String> h = copy(hr(id));
			if (h != null) {
				h.put("enterpriseName", dict("enterprises", "enterpriseId", h.get("enterpriseId"), "enterpriseName"));
				h.remove("password");
			}
			return h;
		} else if ("Job".equals(kind)) {
			Map<String, String> j = copy(find("jobs", "jobId", id));
			if (j != null) {
				j.put("enterpriseName", dict("enterprises", "enterpriseId", j.get("enterpriseId"), "enterpriseName"));
				j.put("locationName", dict("locations", "locationId", j.get("locationId"), "locationName"));
			}
			return j;
		} else if ("Company".equals(kind) || "Enterprise".equals(kind)) {
			return copy(find("enterprises", "enterpriseId", id));
		}
		return null;
	}

	private static Map<String, String> merged(Map<String, String> m, String k, String v) {
		Map<String, String> r = new LinkedHashMap<String, String>(m);
		r.put(k, v);
		return r;
	}

	private static Map<String, String> copy(Map<String, String> m) {
		return m == null ? null : new LinkedHashMap<String, String>(m);
	}

	// ------------------------------------------------------------------ helpers

	private List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			tables.put(name, t);
		}
		return t;
	}

	private static String idKey(String table) {
		switch (table) {
		case "users": return "userId";
		case "persons": return "personId";
		case "enterprises": return "enterpriseId";
		case "jobs": return "jobId";
		case "comments": return "cmmtId";
		case "resumes": return "resumeId";
		case "workExps": return "workExpId";
		case "submissions": return "submissionId";
		case "interests": return "interestId";
		default: return table + "Id";
		}
	}

	/** Adds a row with a fresh id (for the tables that have one) and addTime now. */
	private void insert(String tableName, Map<String, String> row) {
		Integer n = counters.get(tableName);
		if (n == null) {
			n = 0;
		}
		counters.put(tableName, n + 1);
		row.put(idKey(tableName), String.valueOf(n + 1));
		if (!row.containsKey("addTime")) {
			row.put("addTime", now());
		}
		table(tableName).add(row);
	}

	private Map<String, String> find(String tableName, String key, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, String> r : table(tableName)) {
			if (value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	private List<Map<String, String>> where(String tableName, String key, String value) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(tableName)) {
			if (value != null && value.equals(row.get(key))) {
				r.add(row);
			}
		}
		return r;
	}

	private int count(String tableName, String k1, String v1, String k2, String v2) {
		int n = 0;
		for (Map<String, String> r : where(tableName, k1, v1)) {
			if (v2.equals(r.get(k2))) {
				n++;
			}
		}
		return n;
	}

	private Map<String, String> user(String id) {
		return find("users", "userId", id);
	}

	private Map<String, String> object(String type, String id) {
		if ("0".equals(type)) {
			return find("persons", "personId", id);
		} else if ("1".equals(type)) {
			return user(id);
		} else if ("2".equals(type)) {
			return find("enterprises", "enterpriseId", id);
		} else if ("3".equals(type)) {
			return find("jobs", "jobId", id);
		}
		return null;
	}

	private String dict(String tableName, String key, String value, String field) {
		Map<String, String> r = find(tableName, key, value);
		return r == null ? null : r.get(field);
	}

	/** True when want is absent, equals have, or is an ancestor of have in the parent tree. */
	private boolean inTree(String tableName, String idKey, String parentKey, String want, String have) {
		int guard = 0;
		while (want != null && have != null && guard++ < 5) {
			if (want.equals(have)) {
				return true;
			}
			have = dict(tableName, idKey, have, parentKey);
		}
		return want == null;
	}

	private static boolean eqIf(String want, String have) {
		return want == null || want.equals(have);
	}

	private static boolean contains(String text, String q) {
		return text != null && text.toLowerCase().contains(q.toLowerCase());
	}

	/** Rows newest first by timeKey (later insertions first on equal times). */
	private static List<Map<String, String>> sorted(List<Map<String, String>> rows, final String timeKey) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>(rows);
		Collections.reverse(r);
		Collections.sort(r, (x, y) -> String.valueOf(y.get(timeKey)).compareTo(String.valueOf(x.get(timeKey))));
		return r;
	}

	/** Rows with timeKey <= lastTime, newest first, rows 1 .. pageIndex * 10. */
	static List<Map<String, String>> page(List<Map<String, String>> rows, String timeKey, String pageIndex, String lastTime) {
		int pageNo = 1;
		try {
			pageNo = Math.max(1, Integer.parseInt(pageIndex));
		} catch (RuntimeException e) {
			pageNo = 1;
		}
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : sorted(rows, timeKey)) {
			String t = row.get(timeKey);
			if (lastTime == null || (t != null && t.compareTo(lastTime) <= 0)) {
				r.add(row);
			}
		}
		long limit = (long) pageNo * PAGE_SIZE;
		return r.size() > limit ? new ArrayList<Map<String, String>>(r.subList(0, (int) limit)) : r;
	}

	private JsonArray rows(String tableName, String... keys) {
		JsonArray a = new JsonArray();
		for (Map<String, String> r : table(tableName)) {
			a.add(pick(r, keys));
		}
		return a;
	}

	private static JsonObject pick(Map<String, String> row, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			add(o, k, row.get(k));
		}
		return o;
	}

	/** The fields the app reads as strings, "" where unset, as its callers expect. */
	private static JsonObject filled(JsonObject o, String... keys) {
		for (String k : keys) {
			if (!o.has(k)) {
				o.addProperty(k, "");
			}
		}
		return o;
	}

	private static void add(JsonObject o, String k, String v) {
		if (v != null) {
			o.addProperty(k, v);
		}
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			add(o, kv[i], kv[i + 1]);
		}
		return o;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put(kv[i], kv[i + 1]);
			}
		}
		return m;
	}

	private static void putIf(Map<String, String> m, String k, String v) {
		if (v != null) {
			m.put(k, v);
		}
	}

	static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", "0");
		o.addProperty("resultMsg", "成功");
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", "1");
		o.addProperty("resultMsg", msg);
		return o;
	}

	/** An empty list is "1" (nothing found), still with an empty data list. */
	private static JsonObject listReply(JsonArray a) {
		if (a.size() > 0) {
			return ok(a);
		}
		JsonObject o = fail("暂无数据");
		o.add("data", a);
		return o;
	}

	/** "xx", "null" and "" mean absent. */
	static String blank(String v) {
		if (v == null) {
			return null;
		}
		String t = v.trim();
		return t.isEmpty() || "xx".equals(t) || "null".equals(t) ? null : v;
	}

	private static String seg(List<String> s, int i) {
		return s != null && i < s.size() ? blank(s.get(i)) : null;
	}

	private static String str(JsonObject b, String k) {
		if (b == null || !b.has(k) || b.get(k).isJsonNull()) {
			return null;
		}
		JsonElement e = b.get(k);
		return blank(e.isJsonPrimitive() ? e.getAsString() : e.toString());
	}

	/** A fresh yyyyMMddHHmmss time, never earlier than the last one handed out. */
	private String now() {
		long t = Math.max(System.currentTimeMillis(), lastNow);
		lastNow = t;
		return format(new Date(t));
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(d);
	}

	static String md5(String raw) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(raw.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : h) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
