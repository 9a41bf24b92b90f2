/*
 * Reports render-engine progress to the shared loading dialog. When rendering ends it either shows
 * the engine's message or passes the output file and export flag to the activity's publishResult.
 * The dialog is released on cancel and on every finish.
 */
package com.syriRa.VCore.activity.sxve;

import android.util.Log;
import android.widget.Toast;

import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.shixing.sxvideoengine.SXRenderListener;

class RenderListener implements SXRenderListener {
    final RenderTask renderTask;
    final String downloadPath;

    RenderListener(RenderTask renderTask,String downloadPath){
        this.renderTask=renderTask;
        this.downloadPath=downloadPath;
    }
    @Override
    public void onUpdate(int i){
        // i is treated as a percentage, so 45 becomes 0.45.
        LoadingDialogManager.getInstance().updateProgress(i / 100f);
    }

    @Override
    public void onStart(){

    }

    @Override
    public void onCancel(){
        LoadingDialogManager.getInstance().release();
    }

    @Override
    public void onFinish(boolean success, String s){
        if(!success){
            Log.d("TemplateEditActivity", "onFinish: "+s);
            Toast.makeText(renderTask.activity, s, Toast.LENGTH_SHORT).show();
        }else{
            renderTask.activity.publishResult(downloadPath,renderTask.export);
        }
        LoadingDialogManager.getInstance().release();
    }
}
