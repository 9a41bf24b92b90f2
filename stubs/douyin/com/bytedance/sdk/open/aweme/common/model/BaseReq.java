package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK's BaseReq (com.bytedance.sdk.open.aweme): a request that the
 * Douyin app sends to this app.
 */
public abstract class BaseReq {
}
