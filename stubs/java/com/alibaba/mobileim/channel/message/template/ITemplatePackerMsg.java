// Stand-in for the IM SDK type ITemplatePackerMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.template;

/** A template message the template packer fills from a template's JSON, and packs back from its content. */
public interface ITemplatePackerMsg {

	String getContent();

	void setTmpid(int tmpid);

	void setTmp(String tmp);

	void setLayout(String layout);

	void setData(String data);

	void setTitle(String title);

	void setSummary(String summary);

	void setIcon(String icon);

	void setAction(String action);

	void setDegreeType(String degreeType);

	void setDegreeText(String degreeText);

	void setExpiretime(int expiretime);

	void setGroupType(int groupType);

	void setGroupid(String groupid);
}
