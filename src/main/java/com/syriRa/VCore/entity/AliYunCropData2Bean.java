/*
 * Serializable response tree. The top level holds RequestId, status, version and a DataBean, and
 * the DataBean's Elements list holds ElementsBean entries. Each entry is an image URL with an X,
 * Y, Width and Height box. Every class in the chain implements Serializable because Java
 * serialization walks the whole graph. It would fail with NotSerializableException at the first
 * nested object that did not implement it.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class AliYunCropData2Bean implements Serializable{

    /**
     * Field names keep their leading capitals; reflection-based mapping sees these exact
     * spellings, so renaming a field changes the name it maps to.
     */
    private DataBean Data;
    private String RequestId;
    private String status;
    private String version;

    public DataBean getData() {
        return Data;
    }

    public String getRequestId() {
        return RequestId;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static class DataBean implements Serializable {
        private List<ElementsBean> Elements;

        public List<ElementsBean> getElements() {
            return Elements;
        }

        public void setElements(List<ElementsBean> Elements) {
            this.Elements = Elements;
        }

        /**
         * Separate type from AliYunCropDataBean.DataBean.ElementsBean despite having the same
         * fields; the two are not assignable to each other.
         */
        public static class ElementsBean implements Serializable {

            /**
             * Int fields default to 0, so an absent coordinate or size cannot be told apart from a
             * real 0.
             */
            private int Height;
            private String ImageURL;
            private int Width;
            private int X;
            private int Y;

            public int getHeight() {
                return Height;
            }

            public String getImageURL() {
                return ImageURL;
            }

            public int getWidth() {
                return Width;
            }

            public int getX() {
                return X;
            }

            public int getY() {
                return Y;
            }

            public void setHeight(int Height) {
                this.Height = Height;
            }

            public void setImageURL(String ImageURL) {
                this.ImageURL = ImageURL;
            }

            public void setWidth(int Width) {
                this.Width = Width;
            }

            public void setX(int X) {
                this.X = X;
            }

            public void setY(int Y) {
                this.Y = Y;
            }
        }
    }
}
