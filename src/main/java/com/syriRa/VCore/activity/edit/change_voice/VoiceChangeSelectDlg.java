/*
 * Shows a horizontal list of voice effects and applies the chosen one to the music track of the
 * project held by AVFileEditor. onViewCreated fills the list and works out the untouched source
 * path and the current effect from the theme's extras. A tap runs applyVoiceType, which reuses the
 * original, reuses an already converted file, or converts the source with SoundStreamFileWriter on
 * a background thread. Writer callbacks become messages to messageHandler, which drives a progress
 * dialog. On success, applyAndDismiss updates the total time, posts an event and closes the
 * dialog.
 */
package com.syriRa.VCore.activity.edit.change_voice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.AV;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.smp.soundtouchandroid.SoundStreamFileWriter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class VoiceChangeSelectDlg  extends BaseDialogFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    VoiceTypeAdapter voiceAdapter;
    private String originPath;//原声的路径,有一个原声的路径才能进行声音变换
    /**
     * Effect highlighted when the dialog opens; set in onViewCreated from the stored type flag, or
     * VT_NONE when no original path was stored.
     */
    private VoiceType selectedVoiceType;

    /**
     * Created by the first progress message and set back to null on completion or error, so the
     * next conversion builds a fresh one.
     */
    private MaterialDialog progressDialog;
    /**
     * Handler bound to the creating thread's looper; what 1 carries a Double progress from 0 to 1,
     * 2 means finished, and 3 means failed.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://处理中
                {
                    if (progressDialog == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                        builder.progress(false, 100);
                        progressDialog = builder.build();
                        progressDialog.setTitle("正在转换中...");
                    }
                    double progress = (Double) msg.obj;
                    // Scales the fraction to the dialog's 0..100 range, so 0.37 becomes 37; the
                    // cast truncates, so 0.999 shows 99.
                    progressDialog.setProgress((int) (progress * 100));
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
                break;
                case 2://处理完成
                    // The result is applied only while a progress dialog is on screen; the theme
                    // itself was already updated in the writer callback.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;

                        applyAndDismiss();
                    }
                    break;
                case 3://处理错误
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Cleared even when it was not showing, so a dialog left over from this run is
                    // not reused.
                    progressDialog = null;
                    ToastUtils2.showShort("转换失败了");
                    break;
            }
        }
    };


    /**
     * Recomputes the project length from the current music file, so a 12340 ms file gives 12.34 +
     * 0.1 = 12.44 seconds. It then posts NotifyEvent(290) and closes without waiting for state
     * saving.
     */
    private void applyAndDismiss(){
        AV av = AVFileEditor.getInstance().getAv();
        if(av!=null){
            av.setTotalTimeS(
                FFmpegUtil.getDurationMillis(av.getTheme().getMusicFilePath())/1000.0f+0.1f
            );
        }
        EventBus.getDefault().post(new NotifyEvent(290));
        dismissAllowingStateLoss();
    }

    /**
     * Does nothing when no source path is known. Every branch records the original path and the
     * type flag in the theme extras, so reopening the dialog starts from the untouched file rather
     * than an already changed one.
     */
    private void applyVoiceType(VoiceType voiceType){
        if(!TextUtils.isEmpty(originPath)){
            AV av = AVFileEditor.getInstance().getAv();
            // Going back to no effect just points the theme at the original file again.
            if(voiceType==VoiceType.VT_NONE){
                av.getTheme().putExtras("origin_musice_path",originPath,"change_voice_type",voiceType.typeFlag);
                av.getTheme().setMusicFilePath(originPath);
                av.getTheme().setMusicPlayPosition(0);
                applyAndDismiss();
            }else{
                //设定输出文件的路径
                String curPath = originPath;
                String fileName = FileUtils2.getFileName(curPath);
                int index = curPath.lastIndexOf(File.separator);
                // Output sits beside the source, named dir/ + typeFlag + fileName. When the path
                // has no separator, index is -1 and the directory part is empty, so the name is
                // relative.
                String targetPath = curPath.substring(0,index+1)+voiceType.typeFlag+fileName;
                // The writer fills a hidden copy that only becomes the output once it succeeds.
                String partPath = curPath.substring(0,index+1)+"."+voiceType.typeFlag+fileName;
                File outFile = new File(targetPath);
                // A converted file for this source and effect is reused without converting again;
                // output only appears after a successful rename, so an existing file is a finished
                // one.
                if(outFile.exists()){
                    av.getTheme().putExtras("origin_musice_path",originPath,"change_voice_type",voiceType.typeFlag);
                    av.getTheme().setMusicFilePath(targetPath);
                    av.getTheme().setMusicPlayPosition(0);
                    applyAndDismiss();
                }else{
                    //需要重新转换音频

                    try {
                        // Reads the source and writes to the hidden partPath; the constructor can
                        // throw IOException, which is handled below.
                        SoundStreamFileWriter mSSFW = new SoundStreamFileWriter(0,curPath, partPath, voiceType.tempoChange, voiceType.pitchSemi);
                        mSSFW.setFileWritingListener(new SoundStreamFileWriter.FileWritingListener() {
                            @Override
                            public void onFinishedWriting(boolean success) {
                                // A failed rename counts as a failure, so the theme keeps its old
                                // path and message 3 is sent.
                                boolean done = success && new File(partPath).renameTo(outFile);
                                // The project is fetched again because it may be gone by the time
                                // writing ends.
                                AV av = AVFileEditor.getInstance().getAv();
                                if(done && av!=null){
                                    av.getTheme().putExtras("origin_musice_path",originPath,"change_voice_type",voiceType.typeFlag);
                                    av.getTheme().setMusicFilePath(targetPath);
                                    av.getTheme().setMusicPlayPosition(0);
                                }

                                // Callbacks are forwarded as messages so the dialog and toast are
                                // touched on the handler's thread.
                                android.os.Message msg = messageHandler.obtainMessage();
                                msg.what = done ? 2 : 3;
                                messageHandler.sendMessage(msg);
                            }

                            @Override
                            public void onProgressChanged(int trackNo, double progress, long currentPosMSec) {

                                android.os.Message msg = messageHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = progress;
                                messageHandler.sendMessage(msg);
                            }

                            @Override
                            public void onExceptionThrown(String msgStr) {

                                android.os.Message msg = messageHandler.obtainMessage();
                                msg.what = 3;
                                messageHandler.sendMessage(msg);
                            }

                            @Override
                            public void onTrackEnd(int trackNo) {

                            }
                        });
                        // Output is mono; rate, pitch and tempo come from the chosen VoiceType.
                        mSSFW.setChannels(1);
                        mSSFW.setRateChange(voiceType.rateChange);
                        mSSFW.setPitchSemi(voiceType.pitchSemi);
                        mSSFW.setTempoChange(voiceType.tempoChange);

                        // The writer runs as a Runnable on its own thread, which keeps the
                        // conversion off the calling thread.
                        new Thread(mSSFW).start();
                        mSSFW.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A writer that cannot be created reports the same failure as a failed
                        // conversion.
                        messageHandler.sendEmptyMessage(3);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voiceAdapter = new VoiceTypeAdapter();
        // One row per enum constant, in declaration order.
        voiceAdapter.addData(Arrays.asList(VoiceType.values()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(voiceAdapter);
        voiceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                applyVoiceType(voiceAdapter.getData().get(position));
            }
        });

        //准备设置选中的值
        AV av = AVFileEditor.getInstance().getAv();
        // Without a project there is nothing to change, so the dialog closes at once; the list has
        // already been set up by this point.
        if(av==null){
            dismissAllowingStateLoss();
            return;
        }
        // An empty extra means no effect was ever applied, so the current music file is the
        // original.
        originPath = av.getTheme().getExtra("origin_musice_path");
        if(TextUtils.isEmpty(originPath)){
            originPath = av.getTheme().getMusicFilePath();
            selectedVoiceType = VoiceType.VT_NONE;
        }else{
            // A missing or unknown flag falls back to VT_NONE in getByTypeName.
            selectedVoiceType = VoiceType.getByTypeName(av.getTheme().getExtra("change_voice_type"));
        }
        voiceAdapter.setSelectedType(selectedVoiceType);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        // Layout resource id for this dialog.
        return R.layout.dlg_select_change_voice;
    }
}
