// Stand-in for the analytics SDK type TBS (outside code that can't be had); analytics are not sent anywhere.
package com.taobao.statistic;

public class TBS {

	public static class Ext {

		public static void commitEvent(int eventId, Object... args) {
		}

		public static void commitEvent(String page, int eventId, Object... args) {
		}
	}

	public static class Page {

		public static void enter(String page) {
		}

		public static void leave(String page) {
		}
	}

	public static class Adv {

		public static void ctrlClicked(String page, CT type, String control, String... args) {
		}
	}
}
