// Stand-in for the IM SDK type IMUtilConfig (outside code that can't be had).
package com.alibaba.util;

public class IMUtilConfig {
}
