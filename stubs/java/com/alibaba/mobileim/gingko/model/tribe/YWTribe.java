// Stand-in for the IM SDK type YWTribe (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
}
