// Stand-in for the IM SDK type IGifMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

public interface IGifMessage {
}
