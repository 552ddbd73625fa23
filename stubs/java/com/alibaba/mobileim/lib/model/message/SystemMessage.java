// Stand-in for the IM SDK type SystemMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

import android.database.Cursor;

/** A system notice stored among a conversation's messages (types 2, 16 and 64 when loaded). */
public class SystemMessage extends Message {

	public SystemMessage(Cursor cursor) {
		super(cursor);
	}
}
