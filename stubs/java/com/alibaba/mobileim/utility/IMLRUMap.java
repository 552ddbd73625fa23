// Stand-in for the IM SDK type IMLRUMap (outside code that can't be had).
package com.alibaba.mobileim.utility;

public class IMLRUMap {
}
