// Stand-in for the IM SDK type CloudSyncRequestTimeDuration (outside code that can't be had).
package com.alibaba.mobileim.channel.cloud.itf;

public class CloudSyncRequestTimeDuration {
}
