/*
 * A reply whose data is a single EnterpriseInfo; data is null when the reply carries none.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class EnterpriseInfoData extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private EnterpriseInfo data;

	public EnterpriseInfo getData() {
		return data;
	}

	public void setData(EnterpriseInfo data) {
		this.data = data;
	}

}
