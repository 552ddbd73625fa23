// Stand-in for the IM SDK type SimpleKVStore (outside code that can't be had).
package com.alibaba.wxlib.util;

public class SimpleKVStore {
}
