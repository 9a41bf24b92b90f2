/*
 * Holds the state of a background selection: the theme list, the selected index, the carousel and
 * piecewise flags, a duration, and the two callbacks to notify. It has no logic beyond plain reads
 * and writes, so callers set the fields they need and read them back later. Nothing here checks
 * that the selected index lies inside the list.
 */
package com.syrira.green_video.bean;

import com.syrira.green_video.control.background.OnThemeSelectedListener;
import com.syrira.green_video.panel.BackgroundSelectPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackgroundSaveStateBean implements Serializable {

    private List<GreenVideoBackgroundTheme> mSectionBeanList;
    private OnThemeSelectedListener mChangeListener;
    private BackgroundSelectPopup.CarouselCallback mCarouselInterface;
    /**
     * Starts at 5 until setDuration is called, and no unit or range is enforced here.
     */
    private int duration = 5;
    //默认无选中
    private int mSelectedPos = -1;
    /**
     * Starts false, as does isPiecewise below.
     */
    private boolean canCarousel;


    private boolean isPiecewise = false;

    /**
     * Never returns null: a missing list gives a fresh empty ArrayList that is not stored, so
     * adding to it leaves this bean unchanged.
     */
    public List<GreenVideoBackgroundTheme> getSectionBeanList() {
        return mSectionBeanList == null?new ArrayList<>():mSectionBeanList;
    }

    public boolean isCanCarousel() {
        return canCarousel;
    }

    public void setCanCarousel(boolean canCarousel) {
        this.canCarousel = canCarousel;
    }

    public void setSectionBeanList(List<GreenVideoBackgroundTheme> mSectionBeanList) {
        this.mSectionBeanList = mSectionBeanList;
    }

    public OnThemeSelectedListener getChangeListener() {
        return mChangeListener;
    }

    public void setChangeListener(OnThemeSelectedListener mChangeListener) {
        this.mChangeListener = mChangeListener;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setSelectedPos(int mSelectedPos) {
        this.mSelectedPos = mSelectedPos;
    }

    public BackgroundSelectPopup.CarouselCallback getCarouselInterface() {
        return mCarouselInterface;
    }

    public void setCarouselInterface(BackgroundSelectPopup.CarouselCallback mCarouselInterface) {
        this.mCarouselInterface = mCarouselInterface;
    }

    public boolean isPiecewise() {
        return isPiecewise;
    }

    public void setPiecewise(boolean piecewise) {
        isPiecewise = piecewise;
    }

}
