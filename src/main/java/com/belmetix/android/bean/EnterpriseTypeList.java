/*
 * Despite its name, this holds a single enterprise-type entry, an id and display text as strings;
 * the list itself is EnterpriseTypeData.data. It is Serializable, so entries can travel in an
 * Intent or Bundle.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class EnterpriseTypeList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String enterpriseTypeId;
	private String enterpriseTypeInfo;

	public String getEnterpriseTypeId() {
		return enterpriseTypeId;
	}

	public void setEnterpriseTypeId(String enterpriseTypeId) {
		this.enterpriseTypeId = enterpriseTypeId;
	}

	public String getEnterpriseTypeInfo() {
		return enterpriseTypeInfo;
	}

	public void setEnterpriseTypeInfo(String enterpriseTypeInfo) {
		this.enterpriseTypeInfo = enterpriseTypeInfo;
	}

}
