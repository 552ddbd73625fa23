// Stand-in for the IM SDK type ArgCreator (outside code that can't be had).
package com.alibaba.mobileim.channel.upload.args;

public interface ArgCreator {
}
