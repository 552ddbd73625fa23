/*
 * Wraps one FocusData payload next to the fields inherited from BaseInfo; the nested class holds a
 * single count, focusNums, which is kept as text, is null until set, and has to be parsed by the
 * caller.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class FocusInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private FocusData data;

	public FocusData getData() {
		return data;
	}

	public void setData(FocusData data) {
		this.data = data;
	}

	public static class FocusData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String focusNums;

		public String getFocusNums() {
			return focusNums;
		}

		public void setFocusNums(String focusNums) {
			this.focusNums = focusNums;
		}

	}

}
