/*
 * Extends a comment with timing data and a head flag; the copying constructor takes only the name
 * and text, leaving commentTimeBean null and isHead false.
 */
package com.brareto.wechat_moments.bean;

public class SubCommentBean extends MomentsDataBean.Comment {
    CommentTimeBean commentTimeBean;
    boolean isHead = false;

    public CommentTimeBean getCommentTimeBean() {
        return commentTimeBean;
    }

    public void setCommentTimeBean(CommentTimeBean commentTimeBean) {
        this.commentTimeBean = commentTimeBean;
    }

    /**
     * Throws NullPointerException if comment is null.
     */
    public SubCommentBean(MomentsDataBean.Comment comment) {
        this.setComment(comment.getComment());
        this.setName(comment.getName());
    }

    public SubCommentBean() {
    }

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        isHead = head;
    }
}
