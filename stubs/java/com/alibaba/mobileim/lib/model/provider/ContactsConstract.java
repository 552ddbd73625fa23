// Stand-in for the IM SDK type ContactsConstract (outside code that can't be had).
package com.alibaba.mobileim.lib.model.provider;

public class ContactsConstract {
}
