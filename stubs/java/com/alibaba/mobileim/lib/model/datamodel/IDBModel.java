// Stand-in for the IM SDK type IDBModel (outside code that can't be had).
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

public interface IDBModel {
	ContentValues getContentValues();
}
