// Stand-in for the IM SDK type IYWP2PPushListener (outside code that can't be had).
package com.alibaba.mobileim;

public interface IYWP2PPushListener {
}
