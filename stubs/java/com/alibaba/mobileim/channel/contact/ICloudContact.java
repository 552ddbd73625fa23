// Stand-in for the IM SDK type ICloudContact (outside code that can't be had).
package com.alibaba.mobileim.channel.contact;

public interface ICloudContact {
}
