// Stand-in for the IM SDK type ITemplateMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.template;

public interface ITemplateMsg {
}
