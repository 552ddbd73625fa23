// Stand-in for the IM SDK type IAtMsgDBModel (outside code that can't be had).
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

public interface IAtMsgDBModel {
	ContentValues getAtMsgContentValues();
}
