// Stand-in for the IM kit's outside type BaseTemplateMsg (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** The parsed body of a template message; each template id has its own kind. */
public class BaseTemplateMsg {

	private String from;

	/** Where the message comes from, shown under it; may be empty. */
	public String getFrom() {
		return from;
	}
}
