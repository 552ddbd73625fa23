// Stand-in for the IM kit's outside type IDynamicDataEncryptComponent (security SDK; outside code that can't be had).
package com.alibaba.wireless.security.open.dynamicdataencrypt;

/** Encrypts and decrypts stored text with a device-bound key. */
public interface IDynamicDataEncryptComponent {

	String dynamicEncrypt(String text);

	String dynamicDecrypt(String text);
}
