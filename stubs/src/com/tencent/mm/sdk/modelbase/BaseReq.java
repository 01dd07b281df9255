// Stand-in for the WeChat SDK's base of a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
