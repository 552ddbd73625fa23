// Stand-in for the IM SDK type ReadTimeItem (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public class ReadTimeItem {
}
