// Stand-in for the IM SDK type Contact (outside code that can't be had).
package com.alibaba.mobileim.lib.model.contact;

public class Contact {
}
