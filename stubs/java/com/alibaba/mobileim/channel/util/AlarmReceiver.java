// Stand-in for the IM SDK type AlarmReceiver (outside code that can't be had).
package com.alibaba.mobileim.channel.util;

public class AlarmReceiver {
}
