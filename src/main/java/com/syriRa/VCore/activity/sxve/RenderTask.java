/*
 * Final observer of an export chain: it runs once, after every template item has written its slot
 * in replaceFilePaths and adaptTypes. It turns those arrays into the replace JSON, commits a
 * render template from the activity's folder, attaches the audio tracks, and starts rendering to a
 * new .mp4 path, with RenderListener reporting back. An error from any step of the chain ends in
 * onError, which shows a message and closes both the progress dialog and the loading dialog.
 */
package com.syriRa.VCore.activity.sxve;

import android.text.TextUtils;

import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.net.ApiException;
import com.syrira.common.utils.util.ToastUtils2;
import com.shixing.sxvideoengine.AudioTrack;
import com.shixing.sxvideoengine.SXTemplate;
import com.shixing.sxvideoengine.SXTemplateRender;

import io.reactivex.observers.DisposableObserver;

import org.json.JSONException;

class RenderTask extends DisposableObserver<Boolean> {
    final  TemplateEditActivity activity;
    final String[] replaceFilePaths;
    final int[] adaptTypes;
    final boolean export;

    RenderTask(TemplateEditActivity templateEditActivity, String[] replaceFilePaths, int[] adaptTypes, boolean export){
        activity=templateEditActivity;
      this.replaceFilePaths=replaceFilePaths;
      this.adaptTypes=adaptTypes;
      this.export=export;
    }

    @Override
    public void onComplete(){

    }

    @Override
    public void onError(Throwable e){
        // An ApiException carries its own display message; every other error gets the generic
        // text.
        if(e instanceof ApiException){
            ToastUtils2.showShort(((ApiException) e).getDisplayMessage());

        }
        else{
            ToastUtils2.showShort("合成异常");
        }

        activity.dismissProgress();
        LoadingDialogManager.getInstance().release();
    }

    @Override
    public void onNext(Boolean aBoolean){
        // The export progress dialog is closed before the render's loading dialog opens, so a JSON
        // failure below leaves no dialog open.
        activity.dismissProgress();
        String replaceJson=null;
        try{
            replaceJson = activity.buildReplaceJson(replaceFilePaths,adaptTypes);
        }catch(JSONException e){
            e.printStackTrace();
            return;
        }
        SXTemplate template = new SXTemplate(activity.folderPath, SXTemplate.TemplateUsage.kForRender);
        template.setReplaceableFilePaths(replaceFilePaths);
        template.setReplaceableJson(replaceJson);
        template.commit();


        LoadingDialogManager.getInstance().show(activity);

        String downloadPath = DirectoryManager.getDownloadFilePath( ".mp4");


        SXTemplateRender render = new SXTemplateRender(template, null, downloadPath);


        render.setAddDefaultMusic(false);
        String org = activity.findMusicFile();
        // The template's own music file is added only when its volume is above zero and the file
        // exists in the folder.
        if (activity.originalVolume> 0 && !TextUtils.isEmpty(org)) {
            AudioTrack audioTrack = new AudioTrack(org);
            audioTrack.setVolume(activity.originalVolume);

            render.addAudioTrack(audioTrack);
        }
        if (activity.selectedMusic != null) {
            AudioTrack music = new AudioTrack(activity.selectedMusic.getCut_music());
            music.setVolume(activity.musicVolume);
            // The chosen music loops to fill the template length, duration divided by fps; for
            // example, 250 and 25 give 10.
            music.setDuration(activity.assetGroup.duration / activity.assetGroup.fps);
            music.setLoop(true);
            render.addAudioTrack(music);
        }

        render.setBitrateFactor(0.5f);

        render.setRenderListener(new RenderListener(this,downloadPath));

        render.start();
    }
}
