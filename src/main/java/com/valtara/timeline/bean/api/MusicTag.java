/*
 * Carries a music tag's ID and display name, and makes the pair Parcelable so it can travel in
 * Intents and Bundles.
 */
package com.valtara.timeline.bean.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicTag implements Parcelable {
    private String tag;              //标签ID
    private String tagName;          //标签名

    public String getTag() {
        return tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.tagName);
    }

    public MusicTag() {
    }

    protected MusicTag(Parcel in) {
        this.tag = in.readString();
        this.tagName = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and final
     * and keep the name CREATOR.
     */
    public static final Parcelable.Creator<MusicTag> CREATOR = new Parcelable.Creator<MusicTag>() {
        @Override
        public MusicTag createFromParcel(Parcel source) {
            return new MusicTag(source);
        }

        @Override
        public MusicTag[] newArray(int size) {
            return new MusicTag[size];
        }
    };
}
