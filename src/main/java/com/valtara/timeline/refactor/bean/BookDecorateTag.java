/*
 * Row item for a multi-type list adapter. itemType picks a normal row or a title row. type,
 * independently, marks TYPE_NORMAL, TYPE_LATELY, or TYPE_SETTING entries. The data is plain
 * strings with getters and setters. The object can travel as Serializable or as Parcelable; the
 * parcel form writes seven strings and then two ints, and the Parcel constructor reads them back
 * in that order.
 */
package com.valtara.timeline.refactor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 添加标签界面的实体类
 */

public class BookDecorateTag implements Serializable, MultiItemEntity, Parcelable {
    /**
     * Values for itemType, returned to the adapter through getItemType.
     */
    public static final int ITEMTYPE_NORMAL = 0;
    public static final int ITEMTYPE_TITLE = 1;

    /**
     * Values for type, which is independent of itemType.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LATELY = 1;
    public static final int TYPE_SETTING = 2;

    /**
     * Starts as an empty string, while the other string fields start as null.
     */
    private String id = "";
    private String name;
    private String order_num;
    private String create_time;
    private String update_time;
    private String pre_img;
    private String media_type;

    private int type;
    private int itemType;

    /**
     * Title-row constructor: the title goes into name, and type stays 0, which is TYPE_NORMAL.
     */
    public BookDecorateTag(int itemType, String title) {
        this.itemType = itemType;
        this.name = title;
    }

    /**
     * itemType stays 0 here, which is ITEMTYPE_NORMAL.
     */
    public BookDecorateTag(int type) {
        this.type = type;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getUpdate_time() {
        return update_time;
    }


    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    public String getCreate_time() {
        return create_time;
    }


    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order (media_type is third). The Parcel
        // constructor must read in exactly this order, or the fields get swapped.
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

    /**
     * Leaves id as "", type and itemType as 0, and the other strings as null.
     */
    public BookDecorateTag() {
    }

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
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
     * Android looks up this static CREATOR to rebuild instances, or arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<BookDecorateTag> CREATOR = new Parcelable.Creator<BookDecorateTag>() {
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
