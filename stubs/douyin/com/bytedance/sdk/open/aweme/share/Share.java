package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Stand-in for the Douyin open SDK's Share (com.bytedance.sdk.open.aweme.share): the answer to a
 * share to Douyin.
 */
public class Share {

    public static class Response extends BaseResp {

        @Override
        public int getType() {
            return 4;
        }
    }
}
