// Stand-in for the IM SDK type YWEnvManager (outside code that can't be had).
package com.alibaba.tcms.env;

public class YWEnvManager {
}
