// Stand-in for the IM SDK type TcmsCheckVersion (outside code that can't be had).
package com.alibaba.tcms.util;

public class TcmsCheckVersion {
}
