/*
 * Holds the state of one AI task: ids, payment and sales texts, a remaining count, a paid flag, a
 * URL, a title and a time. Besides getters and setters, reSetData overwrites every field from
 * another instance. Code holding this object keeps the same reference while its contents change.
 */
package com.syrira.dynamicpic.entity;

public class DynamicPicAiTaskInfo {
    private String taskId;
    private int funId;
    private String Remain_count;
    private String pay_mode;
    private String sales_mode;
    private String sales_mode_desc;
    /**
     * Defaults to false. reSetData overwrites it with the source's value, so copying from a fresh
     * instance sets it back to false.
     */
    private boolean isPaid = false;
    private String Url;
    private String title;
    private String time;

    public int getFunId() {
        return funId;
    }

    public boolean getIsPaid() {
        return isPaid;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public String getRemain_count() {
        return Remain_count;
    }

    public String getSales_mode() {
        return sales_mode;
    }

    public String getSales_mode_desc() {
        return sales_mode_desc;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return Url;
    }

    /**
     * Copies all ten fields through the setters, nulls included, so no field keeps its old value.
     * A null argument throws NullPointerException.
     */
    public void reSetData(DynamicPicAiTaskInfo newTaskInfo){
        setTaskId(newTaskInfo.getTaskId());
        setFunId(newTaskInfo.getFunId());
        setRemain_count(newTaskInfo.getRemain_count());
        setPay_mode(newTaskInfo.getPay_mode());
        setSales_mode(newTaskInfo.getSales_mode());
        setSales_mode_desc(newTaskInfo.getSales_mode_desc());
        setIsPaid(newTaskInfo.getIsPaid());
        setUrl(newTaskInfo.getUrl());
        setTitle(newTaskInfo.getTitle());
        setTime(newTaskInfo.getTime());
    }

    public void setFunId(int funId) {
        this.funId = funId;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }

    public void setRemain_count(String remain_count) {
        // The field name is capitalized and the parameter is not, so assigning without this
        // already targets the field; setUrl works the same way.
        Remain_count = remain_count;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public void setSales_mode_desc(String sales_mode_desc) {
        this.sales_mode_desc = sales_mode_desc;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
