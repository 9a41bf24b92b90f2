/*
 * Immutable event that carries the id of a course whose purchase has succeeded.
 */
package com.syriRa.VCore.fragment.main_school;

/**
 * 课程购买成功的事件
 */
public class CourseBoughtEvent {
    private final String courseId;

    public CourseBoughtEvent(String id) {
        this.courseId = id;
    }

    public String getCourseId() {
        return this.courseId;
    }
}
