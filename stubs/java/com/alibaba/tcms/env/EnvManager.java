// Stand-in for the IM SDK type EnvManager (outside code that can't be had).
package com.alibaba.tcms.env;

public class EnvManager {
}
