// Stand-in for the IM SDK type ChunkPosition (outside code that can't be had).
package com.alibaba.mobileim.channel.upload;

public class ChunkPosition {
}
