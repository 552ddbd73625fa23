/*
 * Message passed through the dispatch channel. The sender sets an identify string, a type and a
 * notify time, and appends ordered parameters through the IDispatchMsg methods.
 */
package unnamed;

import com.alibaba.mobileim.channel.IDispatchMsg;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.util.ArrayList;

/**
 * IDispatchMsg 的实现
 */
class DispatchMsg implements IDispatchMsg {

	private String msgIdentify;
	private DispatchMsgType msgType;
	private long timeToNotify;

	/**
	 * Parameters keep insertion order and never contain null, because addParam rejects null.
	 */
	private ArrayList<Object> paramList = new ArrayList<Object>();

	/**
	 * Protected, so only this package and subclasses create instances, which start with every
	 * field unset and no parameters.
	 */
	protected DispatchMsg() {
		
	}

	public String getMsgIdentify() {
		return msgIdentify;
	}

	public DispatchMsgType getMsgType() {
		return msgType;
	}

	public void setMsgIdentify(String identify) {
		msgIdentify = identify;
	}

	/**
	 * Returns the live list, so the caller's changes alter this message.
	 */
	public ArrayList<Object> getParamList() {
		return paramList;
	}

	@Override
	public void setDispatchMsgType(DispatchMsgType msgType) {
		this.msgType = msgType;
	}

	@Override
	public void addParam(Object o) {
		if (o == null) {
			// Null is rejected here, before it enters the list, so a receiver can read parameters
			// without null checks.
			throw new WXRuntimeException("param is null");
		}
		// Parameters are read back by position, so the order of addParam calls matters to the
		// receiver.
		paramList.add(o);
	}

	@Override
	public long getTimeToNotify() {
		// Stays 0 until setTimeToNotify is called.
		return timeToNotify;
	}

	@Override
	public void setTimeToNotify(long time) {
		timeToNotify = time;
	}
}
