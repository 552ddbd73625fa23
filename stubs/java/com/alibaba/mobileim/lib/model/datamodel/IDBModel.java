// Stand-in for the IM SDK type IDBModel (outside code that can't be had).
package com.alibaba.mobileim.lib.model.datamodel;

public interface IDBModel {
}
