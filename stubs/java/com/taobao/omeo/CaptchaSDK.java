// Stand-in for the IM kit's outside type CaptchaSDK (captcha SDK; outside code that can't be had).
package com.taobao.omeo;

import org.json.JSONObject;

import java.util.Map;

/**
 * The click captcha service. The stand-in has no captcha server: it fetches no captcha and checks
 * none (both answer null).
 */
public class CaptchaSDK {

	private static final CaptchaSDK instance = new CaptchaSDK();
	private int environment;

	public static CaptchaSDK getInstance() {
		return instance;
	}

	public void setEnvironment(int environment) {
		this.environment = environment;
	}

	public JSONObject getCaptcha(String userId, String appKey, String scene, Map<String, String> extra) {
		return null;
	}

	public JSONObject checkCaptcha(String userId, String appKey, String imgId, float startX, float startY,
			float endX, float endY, Map<String, String> extra) {
		return null;
	}
}
