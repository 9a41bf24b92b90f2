/*
 * Holds the client-side state of one AI task: its ids, the remaining count, the payment and sales
 * mode strings, the paid flag, the result URL with its original URL, the image flag, and a title
 * and time. Values are set one by one through the accessors, or all at once by reSetData, which
 * overwrites this instance with another one's values.
 */
package com.brareto.aiqueue.bean;

/**
 *    功能: AI任务
 */
public class AiTaskInfo {
    private String taskId;
    private int funId;
    private String Remain_count;//：剩余次数
    private String pay_mode;//：支付模式
    private String sales_mode;//：销售模式
    private String sales_mode_desc;//：销售模式描述
    /**
     * Stays false until setIsPaid is called.
     */
    private boolean isPaid = false;
    private String Url;
    /**
     * Stays false until setIsImage is called.
     */
    private boolean isImage = false;
    private String title;
    private String time;
    private String originalUrl ;

    /**
     * Copies all twelve fields from bean through the setters, nulls included, so every old value
     * is replaced. The instance keeps its identity, so any code holding a reference to it sees the
     * new values. A null bean throws NullPointerException on the first getter.
     */
    public void reSetData(AiTaskInfo bean){
        setTaskId(bean.getTaskId());
        setFunId(bean.getFunId());
        setRemain_count(bean.getRemain_count());
        setPay_mode(bean.getPay_mode());
        setSales_mode(bean.getSales_mode());
        setSales_mode_desc(bean.getSales_mode_desc());
        setIsPaid(bean.getIsPaid());
        setUrl(bean.getUrl());
        setIsImage(bean.getIsImage());
        setTitle(bean.getTitle());
        setTime(bean.getTime());
        setOriginalUrl(bean.getOriginalUrl());

    }

    public String getOriginalUrl() {
        return this.originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsImage() {
        return this.isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public boolean getIsPaid() {
        return this.isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getFunId() {
        return funId;
    }

    public void setFunId(int funId) {
        this.funId = funId;
    }

    /**
     * Stored as a String, so any numeric use needs parsing by the caller.
     */
    public String getRemain_count() {
        return Remain_count;
    }

    public void setRemain_count(String remain_count) {
        Remain_count = remain_count;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }

    public String getSales_mode() {
        return sales_mode;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public String getSales_mode_desc() {
        return sales_mode_desc;
    }

    public void setSales_mode_desc(String sales_mode_desc) {
        this.sales_mode_desc = sales_mode_desc;
    }
}
