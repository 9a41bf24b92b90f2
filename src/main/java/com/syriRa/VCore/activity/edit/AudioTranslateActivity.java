/*
 * Takes a media file path from the launching intent, runs an AudioTranslateTask on it with "0" and
 * false as its extra settings, and relays the recognized text to listeners through EventBus under
 * the "data" key of a NotifyEvent. The activity closes itself in every outcome: success, partial
 * result, cancel or failure.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.os.Bundle;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.JsonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioTranslateActivity extends BaseActivity {

    /**
     * Callback handed to AudioTranslateTask alongside its RecognitionCallback; the only reaction
     * here is to close the activity.
     */
    public interface FailureListener {
        void onFailed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_translate);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        String path = intent.getStringExtra("path");
        new AudioTranslateTask(this, path, "0",
                false, new AudioTranslateTask.RecognitionCallback() {
            @Override
            public void onSuccess(List<TimeTxtBean> result, String detectedLanguage) {
                // The full result goes out as the JSON form of the TimeTxtBean list.
                String json = JsonUtils.toJson(result);
                EventBus.getDefault().post(new NotifyEvent(597).put("data", json));
                AudioTranslateActivity.this.finish();
            }

            @Override
            public void onPartialResult(List<TimeTxtBean> results, String detectedLanguage) {
                // Unlike onSuccess, a partial result is sent as plain text: section texts are
                // joined with no separator. Both paths use the same event code, so a receiver gets
                // either form under "data".
                StringBuilder txt = new StringBuilder();
                for (TimeTxtBean item : results) {
                    txt.append(item.getSectionTxt());
                }
                EventBus.getDefault().post(new NotifyEvent(597).put("data", txt.toString()));
                AudioTranslateActivity.this.finish();
            }

            @Override
            public void cancel() {
                AudioTranslateActivity.this.finish();
            }
        }, new FailureListener() {
            @Override
            public void onFailed() {
                AudioTranslateActivity.this.finish();
            }
        });
    }
}
