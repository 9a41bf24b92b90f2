package com.sina.weibo.sdk.common;

/**
 * Stand-in for the Weibo SDK's UiError (com.sina.weibo.sdk.common): why a share failed.
 */
public class UiError {
}
