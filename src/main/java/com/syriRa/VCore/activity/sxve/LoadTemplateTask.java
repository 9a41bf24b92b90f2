/*
 * Parses a template folder on a background thread into a UiTemplate, then wires it into the
 * editing activity on the main thread. There it stores the template, feeds the thumbnail adapter,
 * and adds one full-size preview view per layer. The activity is held through a weak reference and
 * is checked before parsing and again before any view is touched, so a finished or destroyed
 * activity makes the task stop with no side effects. Parse failures are logged and produce null,
 * which onPostExecute ignores.
 */
package com.syriRa.VCore.activity.sxve;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syriRa.VCore.activity.animation.model.SceneManager2;
import com.syriRa.VCore.activity.animation.model.UiTemplate;
import com.syriRa.VCore.activity.sxve.view.TemplateView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

class LoadTemplateTask extends AsyncTask<String, Void, UiTemplate> {
    private final WeakReference<TemplateEditActivity> activityRef;



    public LoadTemplateTask(TemplateEditActivity activity) {

        activityRef = new WeakReference<>(activity);

    }

    @Override

    protected UiTemplate doInBackground(String... strings) {
        if(!isActivityAlive()){
            return null;
        }


        // strings[0] is the folder path passed to execute.
        UiTemplate assetGroup = null;
        try{
            assetGroup = new UiTemplate(strings[0],activityRef.get());
        }catch(IOException | JSONException e){
            e.printStackTrace();
            return null;
        }
        return assetGroup;
    }
    private boolean isActivityAlive(){

        TemplateEditActivity activity = activityRef.get();
        if(activity==null||activity.isFinishing()||activity.isDestroyed()){
            return false;
        }
        return true;
    }
    @Override
    protected void onPostExecute(UiTemplate assetGroup) {

        TemplateEditActivity activity= activityRef.get();
        if(assetGroup==null||!isActivityAlive()){
            return;
        }
            activity.assetGroup = assetGroup;

            activity.thumbAdapter.setGroupData(assetGroup);
            // Views are added in layer order, so thumbViews index i matches layer i and the
            // adapter position used by the selection handlers; only the first layer starts
            // visible.
            for (int i = 0; i < assetGroup.getLayers().size(); i++) {
                TemplateView templateView = new TemplateView(activity);
                templateView.setBackgroundColor(0xff000000);
                templateView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                templateView.setAssetGroup(assetGroup.getLayers().get(i));

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                activity.  thumbViews.add(templateView);
                activity.mContainer.addView(templateView, layoutParams);
            }
        // The cutout toggle is shown only for templates with a VIP layer, and multi-import is
        // hidden when there are two or fewer main models.
        activity.tv_cutout.setVisibility(assetGroup.hasVipLayer()?View.VISIBLE:View.GONE);
        if(activity.assetGroup.getMainModels().size() <= 2){
            activity.iv_import.setVisibility(View.GONE);
        }

    }
}
