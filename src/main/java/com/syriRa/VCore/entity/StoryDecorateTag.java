/*
 * Describes one decoration tag that also works as a list-adapter row through MultiItemEntity. type
 * separates the normal, lately and setting kinds, while itemType picks the row layout, either
 * normal or title. writeToParcel and the Parcel constructor must read and write the fields in the
 * same order.
 */
package com.syriRa.VCore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class StoryDecorateTag implements Serializable, MultiItemEntity, Parcelable {

    public static final int TYPE_NORMAL=0;
    public static final int TYPE_LATELY=1;
    public static final int TYPE_SETTING=2;

    public static final int ITEMTYPE_NORMAL =0;
    public static final int ITEMTYPE_TITLE =1;

    private int type;//0普通,1最近,2设置
    /**
     * Starts as an empty string rather than null, so getId returns "" until it is set.
     */
    private String id="";

    private String name;//名称

    private String order_num;

    private String create_time;

    private String update_time;

    private int itemType;

    public StoryDecorateTag() {
    }

    public StoryDecorateTag(int type) {
        // Sets only type, so itemType stays 0, which is ITEMTYPE_NORMAL.
        this.type=type;
    }
    public StoryDecorateTag(int type,String s) {
        // The int goes to itemType, not type, so type stays 0 (TYPE_NORMAL); for example, new
        // StoryDecorateTag(ITEMTYPE_TITLE, name) builds a title row.
        this.itemType = type;
        this.name = s;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public String getName() { return this.name; }

    public String getOrder_num() {
        return this.order_num;
    }

    public int getType() {
        return this.type;
    }

    public String getUpdate_time() {
        return this.update_time;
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

    public void setName(String name) { this.name = name; }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five strings, then type and itemType; the constructor below must read them in
        // exactly this order, or the values shift into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.order_num);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeInt(this.type);
        dest.writeInt(this.itemType);
    }

    /**
     * Reads back in the same order writeToParcel used; any new field needs the same position on
     * both sides.
     */
    protected StoryDecorateTag(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.order_num = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.type = in.readInt();
        this.itemType = in.readInt();
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<StoryDecorateTag> CREATOR = new Creator<StoryDecorateTag>() {
        @Override
        public StoryDecorateTag createFromParcel(Parcel source) {
            return new StoryDecorateTag(source);
        }

        @Override
        public StoryDecorateTag[] newArray(int size) {
            return new StoryDecorateTag[size];
        }
    };
}
