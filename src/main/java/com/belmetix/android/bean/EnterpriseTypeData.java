/*
 * A reply whose data is a list of EnterpriseTypeList entries, each holding one enterprise type's
 * id and text; data may be null.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class EnterpriseTypeData extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<EnterpriseTypeList> data;

	public List<EnterpriseTypeList> getData() {
		return data;
	}

	public void setData(List<EnterpriseTypeList> data) {
		this.data = data;
	}

}
