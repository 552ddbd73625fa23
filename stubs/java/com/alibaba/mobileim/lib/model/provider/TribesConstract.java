// Stand-in for the IM SDK type TribesConstract (outside code that can't be had).
package com.alibaba.mobileim.lib.model.provider;

public class TribesConstract {
}
