// Stand-in for the IM SDK type YWCloudManager (outside code that can't be had).
package com.alibaba.mobileim.cloud;

public interface YWCloudManager {
}
