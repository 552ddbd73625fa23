// Stand-in for the IM kit's outside type EventTrackManager (push SDK; outside code that can't be had).
package com.alibaba.tcms.track;

import android.content.Context;

import java.util.Properties;

/** Tracking of the push client's events; the stand-in keeps nothing and sends nothing. */
public class EventTrackManager {

	/** The event sink. */
	public static class EventTrack {

		public void commitLowEvent(String eventId, String page, String arg1, String arg2, String arg3,
				Properties properties, boolean realTime) {
		}

		public void commitLowEvent(String eventId, String page, String arg1, String arg2, String arg3,
				Properties properties, String stackTrace, boolean realTime) {
		}
	}

	private static final EventTrack eventTrack = new EventTrack();

	public static void init(Context context) {
	}

	public static EventTrack getEventTrack() {
		return eventTrack;
	}
}
