// Stand-in for the IM kit's outside type IBaseType (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.base;

/** An item that says which kind of item it is. */
public interface IBaseType {

	int getType();
}
