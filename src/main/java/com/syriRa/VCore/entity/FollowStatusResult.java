/*
 * A Result with one int follow state, 0 until setFollowState stores a value.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class FollowStatusResult extends Result {
    private int followState;

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }
}
