// Stand-in for the IM SDK type ITemplateMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.template;

public interface ITemplateMsg {
	String getTmpid();
	String getTmp();
	String getTitle();
	String getSummary();
	String getIcon();
	String getGroupid();
	int getGroupType();
	String getDegreeText();
	int getDegreeType();
	long getExpiretime();
	String getAction();
	String getUsertrackArgs();
	String getData();
	String getLayout();
}
