/*
 * checkVersion compares the caller's expected channel version with the one compiled in here, and
 * does so only in debug builds.
 */
package unnamed;

import com.alibaba.wxlib.util.SysUtil;

/**
 * The channel library's version check, run next to VersionChecker in debug builds: the kit must
 * ask for the channel version this tree carries.
 */
public final class ChannelVersionChecker {

	private static final String CHANNEL_VERSION = "1.9.0";

	public static void checkVersion(String expectedVersion) {
		if (SysUtil.isDebug() && !CHANNEL_VERSION.equals(expectedVersion)) {
			// An Error, not an Exception, so catch (Exception) blocks let it through.
			throw new Error("IMChannel version " + CHANNEL_VERSION + " does not match " + expectedVersion);
		}
	}
}
