/*
 * Receives from DanceLifePresenter the effect list, with the "none" entry first, for display.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import com.syriRa.VCore.entity.DanceLifeBean;
import com.syrira.common.mvp.view.BaseView;

import java.util.List;

public interface DanceLifeView extends BaseView {
    void showList(List<DanceLifeBean> list);
}
