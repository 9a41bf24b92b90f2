/*
 * Acts as a pass-through screen that opens the voice-compose entry screen and asks it for a voice
 * result. On return it hands an existing audio file to the video-animation provider found by route
 * path, then closes itself.
 */
package com.syriRa.VCore.provider;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syriRa.VCore.activity.edit.voice_compose.CopyVoiceComposeEnterActvity;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.provider.anim_video.AnimVideoSubscribeMain;

/**
 * 用来接收传输音频合成页面的传输过来的路径
 */
public class ReceiverVoiceComposeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(ReceiverVoiceComposeActivity.this, CopyVoiceComposeEnterActvity.class);
        intent.putExtra("getVoiceResult",true);
        // Only a fresh start launches the compose screen. After recreation the pending result is
        // still delivered, so launching again would open a second compose screen.
        if (savedInstanceState == null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String voiceFile = data.getStringExtra("voiceFile");
            if (FileUtils2.isFileExists(voiceFile)){
                AnimVideoSubscribeMain videoAnimFromMain = (AnimVideoSubscribeMain) ARouter.getInstance().
                        build("/video_anim/videoAnimFromMain").navigation();
                videoAnimFromMain.openFile(voiceFile);
            }else {
                ToastUtils2.showShort("音频不存在，请换一个音频");
            }
        }
        // Finishes on every result, including a cancel or a path with no file, which only shows a
        // toast.
        finish();
    }
}
