// Stand-in for the analytics SDK type CT (outside code that can't be had); analytics are not sent anywhere.
package com.taobao.statistic;

public enum CT {
	Button
}
