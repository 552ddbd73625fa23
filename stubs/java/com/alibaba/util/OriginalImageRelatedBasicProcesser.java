// Stand-in for the IM SDK type OriginalImageRelatedBasicProcesser (outside code that can't be had).
package com.alibaba.util;

public class OriginalImageRelatedBasicProcesser {
}
