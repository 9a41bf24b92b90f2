package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK's BaseResp (com.bytedance.sdk.open.aweme): a response that the
 * Douyin app sends back. errorCode 0 is success, -2 a cancel by the user.
 */
public abstract class BaseResp {

    public int errorCode;

    /** The kind of response: 4 answers a share. */
    public abstract int getType();
}
