/*
 * Paged list of matting theme entries on top of Result: page_index, page_size and total_page are
 * ints, while size and status are strings. Each ListBean holds one entry's geometry, with x, y, w,
 * h and their show_ counterparts all kept as text. It also holds a layer level, media URLs, tags,
 * a title and a mask shape. ListBean.clone builds a new entry carrying only the identity,
 * geometry, level, type and title fields of another.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.io.Serializable;
import java.util.List;

public class ImageMattingTheme extends Result {
    /**
     * Null until setList is called; getList hands back the same list reference.
     */
    private List<ListBean> list;
    /**
     * These ints default to 0 when unset, so an absent page_index or total_page reads the same as
     * 0.
     */
    private int page_index;
    private int page_size;
    private String size;
    private String status;
    private int total_page;

    public List<ListBean> getList() {
        return list;
    }

    public int getPage_index() {
        return page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    /**
     * Implements Serializable itself, so an entry can be passed on its own without the outer page.
     */
    public static class ListBean implements Serializable {
        /**
         * h, x, y, w and the show_ fields hold numbers as strings. Any geometry math needs parsing
         * first, and a null field means the value was never set.
         */
        private String h;

        private String x;
        private String y;
        private String show_h;
        private String show_w;
        private String show_x;
        private String show_y;
        private String w;

        private String pre_img;
        private String video_url;
        private String first_frame;
        private String tag_name;
        /**
         * level is the only int among the entry's fields and reads 0 when unset.
         */
        private int level;
        private String tag;
        private String id;
        private String order_num;
        private String video_gray;
        private String video_color;
        private String type;

        public String getFirst_frame() {
            return first_frame;
        }

        public String getH() {
            return h;
        }

        public String getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public String getMask_shape() {
            return mask_shape;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getPre_img() {
            return pre_img;
        }

        public String getShow_h() {
            return show_h;
        }

        public String getShow_w() {
            return show_w;
        }

        public String getShow_x() {
            return show_x;
        }

        public String getShow_y() {
            return show_y;
        }

        public String getTag() {
            return tag;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getVideo_color() {
            return video_color;
        }

        public String getVideo_gray() {
            return video_gray;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getW() {
            return w;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public void setFirst_frame(String first_frame) {
            this.first_frame = first_frame;
        }

        public void setH(String h) {
            this.h = h;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMask_shape(String mask_shape) {
            this.mask_shape = mask_shape;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public void setPre_img(String pre_img) {
            this.pre_img = pre_img;
        }

        public void setShow_h(String show_h) {
            this.show_h = show_h;
        }

        public void setShow_w(String show_w) {
            this.show_w = show_w;
        }

        public void setShow_x(String show_x) {
            this.show_x = show_x;
        }

        public void setShow_y(String show_y) {
            this.show_y = show_y;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVideo_color(String video_color) {
            this.video_color = video_color;
        }

        public void setVideo_gray(String video_gray) {
            this.video_gray = video_gray;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public void setW(String w) {
            this.w = w;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }

        /**
         * title and mask_shape are declared after the accessors but belong to the bean like the
         * other fields; Java allows methods to use fields declared later.
         */
        private String title;

        private String mask_shape;

        /**
         * Explicit no-arg constructor, used by clone to start from an empty entry.
         */
        public ListBean() {
        }


        /**
         * Copies the position, size, level, type and title fields of the given bean into a new one.
         */
        public ListBean clone(ListBean listBean) {
            // Reads only from the argument, never from this, so any instance can serve as the
            // receiver, and a null argument throws NullPointerException at the first getter. It
            // overloads Object.clone rather than overriding it. id and the show_ fields are copied
            // too. pre_img, video_url, first_frame, tag_name, tag, order_num, video_gray,
            // video_color and mask_shape stay null in the copy. Strings are immutable, so sharing
            // them is equivalent to copying.
            ListBean listBean2 = new ListBean();
            listBean2.setId(listBean.getId());
            listBean2.setX(listBean.getX());
            listBean2.setY(listBean.getY());
            listBean2.setH(listBean.getH());
            listBean2.setW(listBean.getW());
            // level is an int and is copied by value, so a later setLevel on the copy leaves the
            // source unchanged.
            listBean2.setLevel(listBean.getLevel());
            listBean2.setType(listBean.getType());
            listBean2.setTitle(listBean.getTitle());
            listBean2.setShow_h(listBean.getShow_h());
            listBean2.setShow_w(listBean.getShow_w());
            listBean2.setShow_x(listBean.getShow_x());
            listBean2.setShow_y(listBean.getShow_y());
            return listBean2;

        }

    }
}
