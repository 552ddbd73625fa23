// Stand-in for the IM SDK type TemplateMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

public class TemplateMessage {
	private String summary;

	public String getSummary() {
		return summary;
	}
	private String title;

	public String getTitle() {
		return title;
	}
}
