// Stand-in for the security SDK type IDynamicDataEncryptComponent (outside code that can't be had).
package com.alibaba.wireless.security.open.dynamicdataencrypt;

/** Encrypts and decrypts stored text with a device-bound key. */
public interface IDynamicDataEncryptComponent {

	String dynamicEncrypt(String text);

	String dynamicDecrypt(String text);
}
