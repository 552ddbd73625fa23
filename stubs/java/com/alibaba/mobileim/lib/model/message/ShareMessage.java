// Stand-in for the IM SDK type ShareMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

public class ShareMessage {
}
