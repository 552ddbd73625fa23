// Stand-in for the Umeng push SDK (outside code that can't be had here): a plain stand-in.
package com.umeng.message;

/** Told the device token once PushAgent.enable has registered it. */
public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
