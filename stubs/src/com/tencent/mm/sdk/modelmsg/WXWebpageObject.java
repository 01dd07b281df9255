// Stand-in for the WeChat SDK's web page message body.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
