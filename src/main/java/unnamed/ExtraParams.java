package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Holds no state; neither the constructor nor setParams keeps its arguments.
 */
public class ExtraParams {
	/**
	 * 构造函数（空实现）.
	 * 
	 * @param context
	 *            上下文
	 * @param memId
	 *            会员id
	 */
	public ExtraParams(Context context, String memId) {

	}

	/**
	 * 设置相关参数（空实现）.
	 * 
	 * @param params
	 *            参数列表
	 */
	public void setParams(LinkedHashMap<String, String> params) {

	}
}
