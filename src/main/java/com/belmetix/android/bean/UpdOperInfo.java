/*
 * BaseInfo subclass whose data holds one commentNums string, kept as set. The data class is
 * non-static, so it needs an enclosing UpdOperInfo.
 */
package com.belmetix.android.bean;

public class UpdOperInfo extends BaseInfo{
	private UpdOperInfoData data;

	public UpdOperInfoData getData() {
		return data;
	}

	public void setData(UpdOperInfoData data) {
		this.data = data;
	}
	
	public class UpdOperInfoData{
		private String commentNums;

		public String getCommentNums() {
			return commentNums;
		}

		public void setCommentNums(String commmentNums) {
			this.commentNums = commmentNums;
		}

	}
}
