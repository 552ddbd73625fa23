// Stand-in for the IM SDK type SharedPreferencesCompat (outside code that can't be had).
package com.alibaba.wxlib.util;

public class SharedPreferencesCompat {
}
