package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK (billing, not rebuilt): a request to WeChat. */
public class BaseReq {
}
