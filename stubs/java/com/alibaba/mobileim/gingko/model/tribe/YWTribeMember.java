// Stand-in for the IM SDK type YWTribeMember (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

/** A member of a tribe as the tribe listeners hand it out; WXTribeMember is one. */
public interface YWTribeMember {
}
