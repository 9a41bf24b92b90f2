/*
 * Adapts SecondResult<D> responses to BaseObserver: the payload is its data field, the status is
 * built from code and msg, and canBodyEmpty returns false.
 */
package com.brareto.network.template.result;

import android.text.TextUtils;

import com.brareto.network.BaseObserver;
import com.brareto.network.BusinessStatus;
import com.brareto.network.SimpleStatus;

public abstract class SecondSubscribe<D> extends BaseObserver<SecondResult<D>, D, BusinessStatus> {
    @Override
    protected D getBodyData(SecondResult<D> secondResult) {
        return secondResult.data;
    }

    @Override
    protected BusinessStatus getStatus(SecondResult<D> secondResult) {
        // Only the exact string "200" maps to "OK". Any other code, such as "201", " 200" or null,
        // becomes "OTHER_ERROR".
        String status = TextUtils.equals("200",secondResult.code)?"OK":"OTHER_ERROR";
        return new SimpleStatus(status,secondResult.msg);
    }

    @Override
    protected boolean canBodyEmpty() {
        return false;
    }
}
