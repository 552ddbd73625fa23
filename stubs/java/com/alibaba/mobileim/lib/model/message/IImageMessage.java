// Stand-in for the IM SDK type IImageMessage (outside code that can't be had): a message that can
// carry an image, whose upload progress the sender reports.
package com.alibaba.mobileim.lib.model.message;

public interface IImageMessage {
}
