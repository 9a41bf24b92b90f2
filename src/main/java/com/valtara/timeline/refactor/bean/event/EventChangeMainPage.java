/*
 * Event object that carries a page index, which is read back through getPage.
 */
package com.valtara.timeline.refactor.bean.event;

public class EventChangeMainPage {
    private int page;

    public EventChangeMainPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
