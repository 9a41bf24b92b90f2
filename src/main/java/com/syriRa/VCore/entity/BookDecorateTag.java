/*
 * Decoration tag shown in a multi-type list and passed between Android components. It implements
 * MultiItemEntity so the adapter library can choose a layout from itemType. It implements
 * Parcelable and Serializable so it can travel in a Bundle either way. itemType picks the row kind
 * (ITEMTYPE_*) and type marks the tag's group (TYPE_*); the two fields are independent and their
 * constant values overlap.
 */
package com.syriRa.VCore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BookDecorateTag implements Serializable,MultiItemEntity,Parcelable {
    public static final int TYPE_NORMAL = 0;//普通的
    public static final int TYPE_LATELY = 1;//"最近使用"
    public static final int TYPE_SETTING = 2;//"设置"


    public static final int ITEMTYPE_TITLE = 1;
    public static final int ITEMTYPE_NORMAL = 0;

    private int itemType;
    private int type;
    /**
     * Starts as empty text rather than null, but setId or unparcelling can still make it null.
     */
    private String id="";
    private String name;
    private String pre_img;
    private String create_time;
    private String update_time;
    private String order_num;
    private String media_type;

    public BookDecorateTag() {
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    /**
     * Read by the library's multi-item adapter to pick a row layout; 0 is ITEMTYPE_NORMAL and 1 is
     * ITEMTYPE_TITLE.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getName() {
        return name;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public int getType() {
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Leaves itemType at 0, so such a tag renders as ITEMTYPE_NORMAL.
     */
    public BookDecorateTag(int type) {
        this.type = type;
    }

    /**
     * Leaves type at 0, which equals TYPE_NORMAL.
     */
    public BookDecorateTag(int itemType,String name) {
        this.itemType = itemType;
        this.name = name;
    }


    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings, then two ints. The Parcel constructor must read them back in exactly
     * this order, so any added field needs a matching slot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.media_type);
        dest.writeString(this.order_num);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeString(this.pre_img);
        dest.writeInt(this.type);
        dest.writeInt(this.itemType);
    }

    protected BookDecorateTag(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.media_type = in.readString();
        this.order_num = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.pre_img = in.readString();
        this.type = in.readInt();
        this.itemType = in.readInt();
    }

    /**
     * Android requires a public static CREATOR field to rebuild Parcelable objects; this one
     * defers to the protected Parcel constructor.
     */
    public static final Creator<BookDecorateTag> CREATOR = new Creator<BookDecorateTag>() {
        @Override
        public BookDecorateTag createFromParcel(Parcel source) {
            return new BookDecorateTag(source);
        }

        @Override
        public BookDecorateTag[] newArray(int size) {
            return new BookDecorateTag[size];
        }
    };
}
