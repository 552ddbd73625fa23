// Stand-in for the push SDK type JsonParser (outside code that can't be had).
package com.alibaba.tcms.parser;

/** Converts a value to and from its JSON text. */
public interface JsonParser {

	Object unPackData(String str);

	String packData(Object object);
}
