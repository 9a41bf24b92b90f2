/*
 * Carries one sound effect from ApiClient.listSoundEffects (read inside a ListResult1) to screens
 * through a Parcel. Gson fills the fields from JSON, and the Parcel constructor and writeToParcel
 * copy them across.
 */
package com.syriRa.VCore.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sound effect of the cover screen: sourceUrl on the server, path once it is downloaded.
 */
public class SoundEffects implements Parcelable {

    private String id;
    private String name;
    private String sourceUrl;
    private String path;
    private long duration;

    /**
     * No-arg constructor, for Gson and for building an effect by hand.
     */
    public SoundEffects() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: id, name, sourceUrl, path, duration. A
     * field added on one side must go to the same position on the other, or every later value is
     * read into the wrong field.
     */
    protected SoundEffects(Parcel in) {
        id = in.readString();
        name = in.readString();
        sourceUrl = in.readString();
        path = in.readString();
        duration = in.readLong();
    }

    /**
     * Android looks up this field by name to rebuild instances, so it must stay public, static and
     * final.
     */
    public static final Creator<SoundEffects> CREATOR = new Creator<SoundEffects>() {
        @Override
        public SoundEffects createFromParcel(Parcel in) {
            return new SoundEffects(in);
        }

        @Override
        public SoundEffects[] newArray(int size) {
            return new SoundEffects[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(sourceUrl);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
