/*
 * A tag record for list display. It is Serializable, is Parcelable for passing between Android
 * components, and is a MultiItemEntity, whose getItemType lets an adapter choose between a normal
 * row and a title row. Plain getters and setters back its fields. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.valtara.time3d.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BookDecorateTag implements Serializable, MultiItemEntity, Parcelable {

    /**
     * Values for type.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LATELY = 1;
    public static final int TYPE_SETTING = 2;

    /**
     * Values for itemType, the field getItemType returns.
     */
    public static final int ITEMTYPE_NORMAL = 0;
    public static final int ITEMTYPE_TITLE = 1;

    /**
     * The id starts as an empty string, while the other strings start as null.
     */
    private String id = "";
    private String name;
    private String media_type;
    private String order_num;
    private String create_time;
    private String update_time;
    private String pre_img;
    private int type;
    private int itemType;//0表示item，1表示title；

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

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

    public BookDecorateTag() {
    }

    /**
     * Builds a tag with only its type set, so itemType is 0, a normal row.
     */
    public BookDecorateTag(int type) {
        this.type = type;
    }

    /**
     * Builds a tag with an item type and a name, for example ITEMTYPE_TITLE to make a header row.
     */
    public BookDecorateTag(int itemType, String name) {
        this.itemType = itemType;
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // It writes seven strings and then two ints. The Parcel constructor reads them back in
        // this order, so a new field has to be added at the same position in both.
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
     * Reads the fields in the order writeToParcel wrote them. A mismatch would put values into the
     * wrong fields.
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
     * Android's Parcelable rules need this static CREATOR to rebuild instances and arrays from a
     * Parcel.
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
