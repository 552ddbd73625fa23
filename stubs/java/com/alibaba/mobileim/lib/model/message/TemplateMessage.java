// Stand-in for the IM SDK type TemplateMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

import android.database.Cursor;

import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;

/** A template message (type 65): a layout the server names, filled with its data. */
public class TemplateMessage extends Message implements ITemplatePackerMsg {

	private String tmpid;
	private String tmp;
	private String title;
	private String summary;
	private String icon;
	private String groupid;
	private int groupType;
	private String degreeText;
	private int degreeType;
	private long expiretime;
	private String action;
	private String usertrackArgs;
	private String data;
	private String layout;

	public TemplateMessage() {
	}

	public TemplateMessage(Cursor cursor) {
		super(cursor);
	}

	public String getTmpid() {
		return tmpid;
	}

	public void setTmpid(String tmpid) {
		this.tmpid = tmpid;
	}

	/** The template id as the packer reads it, a number. */
	public void setTmpid(int tmpid) {
		this.tmpid = String.valueOf(tmpid);
	}

	public String getTmp() {
		return tmp;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getDegreeText() {
		return degreeText;
	}

	public void setDegreeText(String degreeText) {
		this.degreeText = degreeText;
	}

	public int getDegreeType() {
		return degreeType;
	}

	public void setDegreeType(int degreeType) {
		this.degreeType = degreeType;
	}

	/** The degree type as the packer reads it, text; text that is no number counts as 0. */
	public void setDegreeType(String degreeType) {
		try {
			this.degreeType = Integer.parseInt(degreeType);
		} catch (NumberFormatException e) {
			this.degreeType = 0;
		}
	}

	public long getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}

	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUsertrackArgs() {
		return usertrackArgs;
	}

	public void setUsertrackArgs(String usertrackArgs) {
		this.usertrackArgs = usertrackArgs;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}


	private BaseTemplateMsg templateMsg;

	/** The parsed body; null until one is set. */
	public BaseTemplateMsg getTemplateMsg() {
		return templateMsg;
	}
}
