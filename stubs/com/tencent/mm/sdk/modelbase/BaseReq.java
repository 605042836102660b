// Stand-in for the WeChat open SDK's BaseReq (sign-in service, not rebuilt).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty, unlike the SDK's BaseReq, which declares getType.
 */
public abstract class BaseReq {
}
