// Stand-in for the IM kit's outside type MultiTextImageMsg (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** The body of a several-item template message: a vertical header and horizontal rows. */
public class MultiTextImageMsg extends BaseTemplateMsg {

	private VImageTextMsg header;
	private HImageTextMsg[] info;

	public VImageTextMsg getHeader() {
		return header;
	}

	public HImageTextMsg[] getInfo() {
		return info;
	}
}
