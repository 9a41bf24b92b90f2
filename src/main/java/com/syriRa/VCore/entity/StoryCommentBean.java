/*
 * Models the comment list that ApiClient.listStoryComments reads. Each top-level comment holds its
 * replies in a nested list, and getBean lets a top-level comment stand in for a reply. Gson fills
 * every private field by name, because no setters exist.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A top-level comment of a story, with its replies in comment_list.
 */
public class StoryCommentBean implements Serializable {

    private String id;
    private String user_id;
    private String user_name;
    private String user_image;
    private String comment;
    private String create_time;
    /**
     * Null when the JSON has no comment_list, and getList() can also be null, so both levels need
     * a check before use.
     */
    private CommentListBean comment_list;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public CommentListBean getComment_list() {
        return comment_list;
    }

    /**
     * This comment as a reply entry whose comment_id is its own id, so that replying to it and to a
     * reply goes through one type.
     */
    public CommentListBean.ListBean getBean() {
        // Builds a new object on each call. The direct writes to ListBean's private fields compile
        // because nested classes share private access within the top-level class.
        CommentListBean.ListBean bean = new CommentListBean.ListBean();
        bean.id = id;
        bean.comment_id = id;
        bean.user_id = user_id;
        bean.user_name = user_name;
        bean.user_image = user_image;
        bean.comment = comment;
        bean.create_time = create_time;
        // comment_user_id and comment_user_name are not set and stay null, since a top-level
        // comment answers no user.
        return bean;
    }

    public static class CommentListBean implements Serializable {

        /**
         * The replies, in the order of the JSON array.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * A reply: comment_id is the top-level comment it belongs to, comment_user_* the user it
         * answers.
         */
        public static class ListBean implements Serializable {
            /**
             * The reply's own id; for a bean from getBean it equals comment_id.
             */
            private String id;
            private String comment_id;
            private String user_id;
            private String user_name;
            private String user_image;
            /**
             * Both this field and comment_user_name are null on beans built by getBean.
             */
            private String comment_user_id;
            private String comment_user_name;
            private String comment;
            private String create_time;

            public String getId() {
                return id;
            }

            public String getComment_id() {
                return comment_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_image() {
                return user_image;
            }

            public String getComment_user_id() {
                return comment_user_id;
            }

            public String getComment_user_name() {
                return comment_user_name;
            }

            public String getComment() {
                return comment;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
