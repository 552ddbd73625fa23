/*
 * Maps a login error code to display text: the shared base table in TcmsConstants.ErrorMessages
 * wins when it yields non-empty text, otherwise a login-specific switch supplies it, with a
 * generic unknown-error text for any unlisted code.
 */
package unnamed;

import android.text.TextUtils;

public class LoginErrorMessages extends TcmsConstants.ErrorMessages{

	public static String getMessage(int errorCode){
		String message = TcmsConstants.ErrorMessages.getBaseMessage(errorCode);
		// A null or empty base message counts as no match, so only codes the base table leaves
		// blank reach the switch below.
		if(!TextUtils.isEmpty(message)){
			return message;
		}
		switch (errorCode){
			case -255:
				message = "未知登陆错误,包含子账号过期，二次验证，验证码逻辑等一系列不应该在云旺sdk中出现的错误";
				break;
			case -251:
				message = "登录被服务器禁止";
				break;
			case -4:
				message = "当前已经有账号登陆，请先登出";
				break;
			case -3:
				message = "被其他终端踢下线";
				break;
			case -2:
				message = "登录超时";
				break;
			case 1:
				message = "用户不存在";
				break;
			case 2:
				message = "密码错误";
				break;
			case 3:
				message = "被系统禁止登录";
				break;
			case 18:
				message = "trustToken 过期";
				break;
			case 34:
				message = "版本过老";
				break;
			case 37:
				message = "登错服务器，当前app不支持子账号登陆";
				break;
			default:
				message = "未知错误";
				break;
		}
		return message;
	}
}
