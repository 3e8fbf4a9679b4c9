package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK (billing, not rebuilt): WeChat's answer to a request. */
public class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
