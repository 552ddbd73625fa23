/*
 * Wraps a set of message counts, all strings, inside a Serializable BaseInfo subclass. The counts
 * are never parsed or added, so totalNum is kept as given rather than computed from the other
 * four. Any value, such as an empty string, survives unchanged.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class MsgCountInfo extends BaseInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private MsgCountInfoData data;

	public MsgCountInfoData getData() {
		return data;
	}

	public void setData(MsgCountInfoData data) {
		this.data = data;
	}
	
	/**
	 * As a non-static inner class, serializing a MsgCountInfoData also writes the enclosing
	 * MsgCountInfo through its hidden outer reference.
	 */
	public class MsgCountInfoData implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String totalNum;
		private String hrReceiveResumeNum;
		private String cmmtNum;
		private String intrestNum;
		private String hrReplyNum;
		
		public String getHrReceiveResumeNum() {
			return hrReceiveResumeNum;
		}
		public void setHrReceiveResumeNum(String hrReceiveResumeNum) {
			this.hrReceiveResumeNum = hrReceiveResumeNum;
		}
		public String getTotalNum() {
			return totalNum;
		}
		public void setTotalNum(String totalNum) {
			this.totalNum = totalNum;
		}
		public String getCmmtNum() {
			return cmmtNum;
		}
		public void setCmmtNum(String cmmtNum) {
			this.cmmtNum = cmmtNum;
		}
		public String getHrReplyNum() {
			return hrReplyNum;
		}
		public void setHrReplyNum(String hrReplyNum) {
			this.hrReplyNum = hrReplyNum;
		}
		public String getIntrestNum() {
			return intrestNum;
		}
		public void setIntrestNum(String intrestNum) {
			this.intrestNum = intrestNum;
		}
		
	}
	
}
