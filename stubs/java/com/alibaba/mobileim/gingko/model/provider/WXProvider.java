// Stand-in for the IM SDK type WXProvider (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.provider;

public class WXProvider {
}
