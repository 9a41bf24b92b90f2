/*
 * Swaps an effects list for the detail panel of one effect. showExpandView picks a panel by effect
 * type, hides the list and shows the panel. The panel's close or delete callback removes it and
 * shows the list again. setListView must run first, because showing does nothing without a list
 * view.
 */
package com.valtara.time3d.dialog.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.widget.KeyOptView;

public class ExpandContainer extends FrameLayout {
    View mListView;
    ExpandChildView childView;
    public interface IContainerCallBack{
        void onNeedRefreshEffects();
    }
    IContainerCallBack mCallBack;

    public ExpandContainer(Context context) {
        super(context);
    }

    public ExpandContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(View listView,IContainerCallBack callBack){
        mListView=listView;
        mCallBack=callBack;
    }

    public void showExpandView(EffectBase effectBean, KeyOptView keyOptView){
        if(mListView==null){
            return;
        }
        // Any earlier panel is dropped before a new one is chosen. Type 0 gets the saber panel and
        // type 1 the cut-path panel. Other types leave the container empty and the list's
        // visibility unchanged.
        removeAllViews();

        if(effectBean.getEffectType()== 0){
            childView=new EffectSaberView(getContext());
        }else if(effectBean.getEffectType()== 1){
            childView=new EffectCutPathView(getContext());
        }else{
            childView=null;
        }
        if(childView!=null) {
            childView.setCallBack(new ExpandChildView.IExpandChildCallBack(){
                @Override
                public void onClose() {
                    removeView(childView);
                    mListView.setVisibility(VISIBLE);
                }

                @Override
                public void onDel() {
                    // The element is looked up at delete time, and the owner is asked to refresh
                    // its list only after the effect has been removed.
                    BaseElement element=Time3dManager.getInstance().getCurElement();
                    if(element!=null&&element.effectList!=null){
                        element.effectList.remove(effectBean);
                    }
                    removeView(childView);
                    mListView.setVisibility(VISIBLE);
                    if(mCallBack!=null){
                        mCallBack.onNeedRefreshEffects();
                    }
                }
            });
            // The panel is attached before setEffectBean, so its data is filled while it is
            // already in the container. The list is hidden only when a panel exists.
            addView(childView);
            childView.setEffectBean(effectBean, Time3dManager.getInstance().getCurElement(),keyOptView);
            mListView.setVisibility(GONE);
        }
    }




}
