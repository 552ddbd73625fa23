// Stand-in for the IM SDK type ITemplatePackerMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.template;

public interface ITemplatePackerMsg {
}
