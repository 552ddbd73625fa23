// Stand-in for the IM SDK type SecurityGuardManager (outside code that can't be had).
package com.alibaba.wireless.security.open;

public class SecurityGuardManager {
}
