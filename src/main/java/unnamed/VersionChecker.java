/*
 * In debug builds, throws an Error when the caller's expected version differs from the built-in
 * 1.9.0; release builds skip the check.
 */
package unnamed;

import com.alibaba.wxlib.util.SysUtil;

public final class VersionChecker {
	public static final void check(String expectedVersion) {
		if(SysUtil.isDebug()){
			if(!"1.9.0".equals(expectedVersion)){
				throw new Error("错误提示: "+"IMCore.jar 版本不匹配,当前版本为:"+"1.9.0"+", 请获取目标版本:"+expectedVersion);
			}
		}
	}
}
