/*
 * Response envelope shared by the API interfaces; @Keep protects the fields that Gson fills by
 * name from being stripped or renamed.
 */
package com.dranevex.savingplus.retrofit;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class CommonResult {
    /**
     * 返回状态码
     */
    public String status;

    /**
     * 返回对应信息
     */
    public String msg;

    /**
     * 具体返回数据
     */
    public JsonObject data;
}
