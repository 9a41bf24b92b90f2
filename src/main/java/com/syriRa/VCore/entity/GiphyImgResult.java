/*
 * Models a paged image list response as plain getters and setters. data holds one DataBean per
 * image, and each DataBean nests an ImagesBean with a fixed_height URL and an original URL plus
 * size. pagination carries a single total_count. No method transforms values: every getter returns
 * the stored reference or number unchanged.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The outer result and PaginationBean do not implement Serializable, so only a DataBean and the
 * beans nested in it can be written with Java object serialization on their own.
 */
public class GiphyImgResult {

    /**
     * Null until setData is called, so callers reading it must handle null as well as an empty
     * list.
     */
    private List<DataBean> data;
    private PaginationBean pagination;

    public List<DataBean> getData() {
        return data;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setPagination(PaginationBean pagination) {
        this.pagination = pagination;
    }


    /**
     * Serializable together with its nested ImagesBean, FixedHeightBean and OriginalBean, so an
     * entry can be passed on its own. No serialVersionUID is declared, so the JVM derives one from
     * the class shape, and changing fields alters it.
     */
    public static class DataBean implements Serializable {

        private String id;

        private String image_local;

        private ImagesBean images;
        private String type;

        public String getId() {
            return id;
        }

        public String getImage_local() {
            return image_local;
        }

        public ImagesBean getImages() {
            return images;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage_local(String image_local) {
            this.image_local = image_local;
        }

        public void setImages(ImagesBean images) {
            this.images = images;
        }

        public void setType(String type) {
            this.type = type;
        }

        public static class ImagesBean implements Serializable {

            private FixedHeightBean fixed_height;

            private OriginalBean original;

            public FixedHeightBean getFixed_height() {
                return fixed_height;
            }

            public OriginalBean getOriginal() {
                return original;
            }

            public void setFixed_height(FixedHeightBean fixed_height) {
                this.fixed_height = fixed_height;
            }

            public void setOriginal(OriginalBean original) {
                this.original = original;
            }

            public static class FixedHeightBean implements Serializable {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public static class OriginalBean implements Serializable {
                /**
                 * size is kept as text, not a number, so comparing sizes needs parsing first.
                 */
                private String size;
                private String url;

                public String getSize() {
                    return size;
                }

                public String getUrl() {
                    return url;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }


    public static class PaginationBean {


        /**
         * Reads 0 when never set, which cannot be told apart from a real count of zero.
         */
        private int total_count;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }
    }


}
