// Stand-in for the IM kit's outside type FlexGridTemplateMsg (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** The body of a flex-grid template message: a layout tree of boxes. */
public class FlexGridTemplateMsg extends BaseTemplateMsg {

	private Box view;

	/** The root box. */
	public Box getView() {
		return view;
	}
}
