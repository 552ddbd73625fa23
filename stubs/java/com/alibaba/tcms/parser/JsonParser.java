// Stand-in for the IM kit's outside type JsonParser (push SDK; outside code that can't be had).
package com.alibaba.tcms.parser;

/** Converts a value to and from its JSON text. */
public interface JsonParser {

	Object unPackData(String str);

	String packData(Object object);
}
