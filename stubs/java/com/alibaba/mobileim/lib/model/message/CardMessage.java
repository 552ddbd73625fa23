// Stand-in for the IM SDK type CardMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

public class CardMessage {
}
