// Stand-in for the IM SDK type CloudChatSyncUtil (outside code that can't be had).
package com.alibaba.mobileim.channel.cloud.message;

public class CloudChatSyncUtil {
}
