/*
 * Fills the texts from the intent extras and loops the sample video when a path is given. It then
 * asks ApiClient for the sales record of "funcId". The reply sets freeCount and its label on the
 * main thread. The start button returns whatever freeCount holds at that moment, and back just
 * finishes.
 */
package com.syriRa.VCore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.VideoView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Introduces a paid function before it is used: "title", "contentTitle", "content" and a sample
 * video ("videoPath"), with the free uses left for "funcId". Starting returns RESULT_OK with
 * "freeCount"; leaving returns RESULT_CANCELED.
 */
public class PrePaidHintActivity extends BaseActivity {
    /**
     * Stays 0 until the server reply arrives, so pressing start before then returns a free count
     * of 0.
     */
    private int freeCount;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_paid_hint);
        ((TextView) findViewById(R.id.tv_pre_paid_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_pre_paid_content_title)).setText(getIntent().getStringExtra("contentTitle"));
        ((TextView) findViewById(R.id.tv_pre_paid_content)).setText(getIntent().getStringExtra("content"));
        TextView tvFreeCount = findViewById(R.id.tv_pre_paid_free_count);
        // Finishing without setResult leaves the activity's default result, RESULT_CANCELED.
        findViewById(R.id.iv_pre_paid_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_pre_paid_start).setOnClickListener(v -> {
            // The result is the launching intent with "freeCount" added, so the caller gets its
            // own extras back too.
            setResult(RESULT_OK, getIntent().putExtra("freeCount", freeCount));
            finish();
        });

        videoView = findViewById(R.id.vv_pre_paid_sample);
        String videoPath = getIntent().getStringExtra("videoPath");
        if (!TextUtils.isEmpty(videoPath)) {
            // Looping is turned on once the player is prepared, the first point where the
            // MediaPlayer can take it.
            videoView.setOnPreparedListener(mp -> mp.setLooping(true));
            videoView.setVideoPath(videoPath);
            videoView.start();
        }

        // Without a "funcId" extra the request asks for id 0.
        ApiClient.listFuncSales(getIntent().getIntExtra("funcId", 0), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                    @Override
                    public void onResult(ListResult<FuncSalesModel> result) {
                        super.onResult(result);
                        // An empty or missing list leaves freeCount at 0 and the label unchanged.
                        if (result.list == null || result.list.isEmpty()) return;
                        try {
                            // Only the first record counts. A null or non-numeric remain count
                            // throws NumberFormatException and is taken as 0.
                            freeCount = Integer.parseInt(result.list.get(0).getRemain_count());
                        } catch (NumberFormatException e) {
                            freeCount = 0;
                        }
                        tvFreeCount.setText(getString(R.string.pre_paid_free_count, freeCount));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player whether or not a video was ever set.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
