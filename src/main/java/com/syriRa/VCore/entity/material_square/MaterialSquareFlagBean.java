/*
 * Tag bean that adds a display mode to the inherited id and name and can travel through an Android
 * Parcel. Parceling writes id, name and showType in that order, and the Parcel constructor reads
 * them back in the same order, so the two must change together.
 */
package com.syriRa.VCore.entity.material_square;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialSquareFlagBean extends MaterialSquareTagBaseBean implements Parcelable {

    /**
     * Copies HAS_CONTENT (1) when the object is created, so a new bean starts in the has-content
     * mode.
     */
    private int showType = HAS_CONTENT;

    public static int HAS_CONTENT = 1;
    public static int NEED_ADD = 2;

    /**
     * Sets id and name to empty strings so a new flag never carries null in those fields.
     */
    public MaterialSquareFlagBean() {
        this.setId("");
        this.setName("");
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.showType);
    }

    /**
     * Assigns the inherited id and name fields directly, in the order writeToParcel wrote them.
     */
    protected MaterialSquareFlagBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.showType = in.readInt();
    }

    public static final Creator<MaterialSquareFlagBean> CREATOR = new Creator<MaterialSquareFlagBean>() {
        @Override
        public MaterialSquareFlagBean createFromParcel(Parcel source) {
            return new MaterialSquareFlagBean(source);
        }

        @Override
        public MaterialSquareFlagBean[] newArray(int size) {
            return new MaterialSquareFlagBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
