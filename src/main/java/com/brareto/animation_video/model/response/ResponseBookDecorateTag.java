/*
 * List item that also works as a data bean: it is Serializable, a MultiItemEntity and Parcelable.
 * It carries two separate int discriminators. itemType, returned by getItemType, picks the row
 * kind (normal or title), and type holds one of the TYPE_ constants. The Parcel constructor and
 * writeToParcel must handle the same nine fields in the same order: seven strings first, then
 * type, then itemType.
 */
package com.brareto.animation_video.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ResponseBookDecorateTag implements Serializable,MultiItemEntity,Parcelable {
    //普通
public static final int ITEMTYPE_NORMAL = 0;
/**
 * itemType value for title rows; 0 above is the value for normal rows.
 */
public static final int ITEMTYPE_TITLE = 1;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LATELY = 1;
    /**
     * These values belong to the type field, not itemType; they reuse the numbers 0 and 1, so the
     * two fields must not be mixed up.
     */
    public static final int TYPE_SETTING = 2;
    /**
     * id starts out non-null, but setId or the Parcel constructor can still set it to null.
     */
    private String id="";
    private String name;
    private String media_type;
    private String order_num;
    private String create_time;
    private String update_time;
    private String pre_img;
    private int type;
    /**
     * Drives getItemType; it is kept apart from type, and each constructor sets at most one of the
     * two.
     */
    private int itemType;




    /**
     * The no-argument constructor leaves type and itemType at 0, which are TYPE_NORMAL and
     * ITEMTYPE_NORMAL.
     */
    public ResponseBookDecorateTag(){}
    /**
     * Sets only type; itemType stays 0 (ITEMTYPE_NORMAL) and name stays null.
     */
    public ResponseBookDecorateTag(int type){
        this.type = type;
    }
    /**
     * The first argument goes into itemType and type stays 0. For example, (ITEMTYPE_TITLE, name)
     * gives itemType 1 and type 0.
     */
    public ResponseBookDecorateTag(int type,String name){
        this.itemType = type;
        this.name = name;
    }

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

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later value into the wrong field.
     */
    protected ResponseBookDecorateTag(Parcel in) {
        id = in.readString();
        name = in.readString();
        media_type = in.readString();
        order_num = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        pre_img = in.readString();
        type = in.readInt();
        itemType = in.readInt();
    }

    /**
     * Parcelable unmarshalling looks up this static CREATOR, which builds each instance through
     * the Parcel constructor.
     */
    public static final Creator<ResponseBookDecorateTag> CREATOR = new Creator<ResponseBookDecorateTag>() {
        @Override
        public ResponseBookDecorateTag createFromParcel(Parcel in) {
            return new ResponseBookDecorateTag(in);
        }

        @Override
        public ResponseBookDecorateTag[] newArray(int size) {
            return new ResponseBookDecorateTag[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(media_type);
        dest.writeString(order_num);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(pre_img);
        dest.writeInt(type);
        dest.writeInt(itemType);
    }
}
