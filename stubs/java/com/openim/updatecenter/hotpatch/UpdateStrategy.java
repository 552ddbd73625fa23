// Stand-in for the update center type UpdateStrategy (outside code that can't be had).
package com.openim.updatecenter.hotpatch;

/** When the hot patch is checked again. */
public interface UpdateStrategy {

	boolean needUpdate();

	void setUpdateTime();
}
