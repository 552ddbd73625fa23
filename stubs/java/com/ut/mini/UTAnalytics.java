// Stand-in for the IM SDK type UTAnalytics (outside code that can't be had).
package com.ut.mini;

public class UTAnalytics {
}
