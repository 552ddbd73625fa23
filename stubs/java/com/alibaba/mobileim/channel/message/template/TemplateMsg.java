// Stand-in for the IM SDK type TemplateMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.template;

import com.alibaba.mobileim.channel.message.MessageItem;

/**
 * A message item that carries a template: which template, its layout and data, and how it is
 * shown and grouped. The template id, degree type and expiry are set as numbers or text and read
 * in the other form.
 */
public class TemplateMsg extends MessageItem implements ITemplatePackerMsg, ITemplateMsg {

	private int tmpid;
	private String tmp;
	private String layout;
	private String data;
	private String title;
	private String summary;
	private String icon;
	private String action;
	private String degreeType;
	private String degreeText;
	private int expiretime;
	private int groupType;
	private String groupid;
	private String usertrackArgs;

	public TemplateMsg(long msgId) {
		super(msgId);
	}

	@Override
	public void setTmpid(int tmpid) {
		this.tmpid = tmpid;
	}

	@Override
	public String getTmpid() {
		return String.valueOf(tmpid);
	}

	@Override
	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	@Override
	public String getTmp() {
		return tmp;
	}

	@Override
	public void setLayout(String layout) {
		this.layout = layout;
	}

	@Override
	public String getLayout() {
		return layout;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public void setDegreeType(String degreeType) {
		this.degreeType = degreeType;
	}

	/** The degree type as a number; 0 when it is unset or not a number. */
	@Override
	public int getDegreeType() {
		try {
			return degreeType == null ? 0 : Integer.parseInt(degreeType.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void setDegreeText(String degreeText) {
		this.degreeText = degreeText;
	}

	@Override
	public String getDegreeText() {
		return degreeText;
	}

	@Override
	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}

	@Override
	public long getExpiretime() {
		return expiretime;
	}

	@Override
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	@Override
	public int getGroupType() {
		return groupType;
	}

	@Override
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	@Override
	public String getGroupid() {
		return groupid;
	}

	@Override
	public String getUsertrackArgs() {
		return usertrackArgs;
	}
}
