/*
 * Carries a list of Topic items on top of a Result and can be passed as an Android Parcel.
 * writeToParcel and CREATOR must write and read the same fields in the same order, or the rebuilt
 * object will be corrupted.
 */
package com.syriRa.VCore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.syriRa.VCore.net.Result;

import java.util.List;

/**
 * 描述信息：TopicListResult  <br>
 * 功能概要：TopicListResult<br>
 */

public class TopicListResult extends Result implements Parcelable {
    public List<Topic> list;

    public static final Creator<TopicListResult> CREATOR = new Creator<TopicListResult>() {
        @Override
        public TopicListResult createFromParcel(Parcel source) {
            TopicListResult result = new TopicListResult();
            // readArrayList needs Topic's class loader to rebuild each element. Only the list is
            // restored, matching the single writeList call in writeToParcel.
            result.list = source.readArrayList(Topic.class.getClassLoader());
            return result;
        }

        @Override
        public TopicListResult[] newArray(int size) {
            return null;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
