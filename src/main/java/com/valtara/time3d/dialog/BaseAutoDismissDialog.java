/*
 * Panel base that follows the editor's element selection over the event bus. It registers in
 * bindView and unregisters in onDestroy. On event code 21041 it either closes itself when no
 * element is current or hands the current element to the subclass through onNewEleSelected.
 */
package com.valtara.time3d.dialog;

import android.view.View;

import com.brareto.magic_common.config.event.BaseEvent;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.event.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseAutoDismissDialog extends AbsFunctionDialogV2 implements View.OnClickListener {
    @Override
    protected void bindView() {
        super.bindView();
        EventBusUtil.register(this);
    }

    public IMainSupportListener getMainSupportListener() {
        // Returns the host context only when it implements IMainSupportListener and null
        // otherwise, so callers must check the result.
        if (getContext() != null && getContext() instanceof IMainSupportListener) {
            return (IMainSupportListener) getContext();
        }
        return null;
    }

    @Subscribe
    public void handleEvent(BaseEvent event) {
        switch (event.getCode()) {
            // a new element was selected
            case 21041:
                if (Time3dManager.getInstance().getCurElement() == null) {
                    dismiss();
                    return;
                }
                onNewEleSelected(Time3dManager.getInstance().getCurElement());
                break;
        }
    }

    public abstract void onNewEleSelected(BaseElement element);

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }


}
