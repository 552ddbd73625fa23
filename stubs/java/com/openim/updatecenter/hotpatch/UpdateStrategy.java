// Stand-in for the IM kit's outside type UpdateStrategy (update center; outside code that can't be had).
package com.openim.updatecenter.hotpatch;

/** When the hot patch is checked again. */
public interface UpdateStrategy {

	boolean needUpdate();

	void setUpdateTime();
}
