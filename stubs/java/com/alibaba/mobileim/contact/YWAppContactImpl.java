// Stand-in for the IM SDK type YWAppContactImpl (outside code that can't be had).
package com.alibaba.mobileim.contact;

public class YWAppContactImpl {
}
