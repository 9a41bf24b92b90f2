/*
 * Loads the effect list through the model. On a non-empty result it inserts a local "none" entry
 * (effect type "0", title "无", the none icon) at index 0 and passes the list to the view. A null
 * or empty result is not shown at all. DanceLifeAdapter treats position 0 as this entry.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.DanceLifeBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.mvp.presenter.BasePresenter;

public class DanceLifePresenter extends BasePresenter<DanceLifeView, DanceLifeModel> {

    public void loadDanceLifeList() {
        model.requestList().subscribe(new ResultObserver<ListResult<DanceLifeBean>>() {
            @Override
            public void onResult(ListResult<DanceLifeBean> data) {
                if (data != null && data.list != null && data.list.size() > 0) {
                    DanceLifeBean danceLifeBean = new DanceLifeBean();
                    danceLifeBean.setTitle("无");
                    danceLifeBean.setEffect_type("0");
                    danceLifeBean.setResId(R.mipmap.dance_life_none);
                    data.list.add(0, danceLifeBean);
                    view.showList(data.list);
                }
            }
        });
    }

}
