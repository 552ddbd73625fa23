// Stand-in for the IM SDK type InetIO (outside code that can't be had).
package com.alibaba.mobileim.channel.service;

public class InetIO {
}
