// Stand-in for the IM SDK type FriendRecommendItem (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class FriendRecommendItem {
}
