// Stand-in for the IM SDK type HttpRequest (outside code that can't be had).
package com.alibaba.wxlib.util.http;

public class HttpRequest {
}
