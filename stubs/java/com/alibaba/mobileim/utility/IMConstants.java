// Stand-in for the IM SDK type IMConstants (outside code that can't be had).
package com.alibaba.mobileim.utility;

public class IMConstants {
}
