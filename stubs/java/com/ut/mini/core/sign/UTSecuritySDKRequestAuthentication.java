// Stand-in for the IM SDK type UTSecuritySDKRequestAuthentication (outside code that can't be had).
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication {
}
