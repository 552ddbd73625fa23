// Stand-in for the IM SDK type IProfileContact (outside code that can't be had).
package com.alibaba.mobileim.channel.contact;

public interface IProfileContact {
}
