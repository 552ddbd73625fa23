// Stand-in for the IM SDK type YWTribe (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

/** A tribe (group) as the kit hands it out; the project's Tribe is one. */
public interface YWTribe {

	long getTribeId();

	String getTribeName();

	String getTribeIcon();

	YWTribeType getTribeType();
}
