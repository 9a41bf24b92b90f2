/*
 * Describes one audio track, with its id, title, album, artist, duration, file path, size and MIME
 * type, and can be passed through an Android Parcel. writeToParcel writes the fields in a fixed
 * order and the CREATOR reads them back in that same order. A field added to one side must be
 * added at the same position on the other, or every later value is misread.
 */
package com.syriRa.VCore.activity.edit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo implements Parcelable {
    private long id;
    private String title;
    private String album;
    private String artist;
    private int duration;
    private String path;
    private long size;
    private String mimeType;
    /**
     * Sets only id and title; the other fields stay null or zero until their setters run, as
     * MusicLoader does for each row.
     */
    public MusicInfo(long id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Empty constructor used by CREATOR, which then fills each field through its setter.
     */
    public MusicInfo()
    {

    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Path is written before duration; createFromParcel reads in exactly this order, so reordering
     * either side shifts every following value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(title);
        parcel.writeString(album);
        parcel.writeString(artist);
        parcel.writeString(path);
        parcel.writeInt(duration);
        parcel.writeLong(size);
        parcel.writeString(mimeType);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable rebuilds instances through this field; newArray returns an array of the requested
     * length with every slot null.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {


        @Override
        public MusicInfo createFromParcel(Parcel parcel) {

            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setId(parcel.readLong());
            musicInfo.setTitle(parcel.readString());
            musicInfo.setAlbum(parcel.readString());
            musicInfo.setArtist(parcel.readString());
            musicInfo.setPath(parcel.readString());
            musicInfo.setDuration(parcel.readInt());
            musicInfo.setSize(parcel.readLong());
            musicInfo.setMimeType(parcel.readString());

            return musicInfo;
        }

        @Override
        public MusicInfo[] newArray(int i) {
            return new MusicInfo[i];
        }
    };
}
