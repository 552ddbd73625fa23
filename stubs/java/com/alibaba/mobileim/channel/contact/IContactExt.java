// Stand-in for the IM SDK type IContactExt (outside code that can't be had).
package com.alibaba.mobileim.channel.contact;

public interface IContactExt {
}
