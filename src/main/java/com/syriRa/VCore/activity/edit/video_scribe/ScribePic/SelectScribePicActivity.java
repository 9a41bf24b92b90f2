/*
 * Hosts the scribe picture picker. Once the tag list arrives from ApiClient, it fills a ViewPager
 * with one tab per tag plus a recent tab. It also offers a local photo picker and a search screen.
 * A local photo choice is posted over EventBus with code 582 or 403, chosen by the scribeChange
 * intent extra, and the screen then closes.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribePicTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.zhihu.matisse.FromType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectScribePicActivity extends BaseActivity {

    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Read once from the launching intent and passed to every tag page through
     * ScribePicTabAdapter.
     */
    private boolean scribeChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scribe_pic);
        ButterKnife.bind(this);

        // Defaults to false when the extra is absent.
        scribeChange = getIntent().getBooleanExtra("scribeChange", false);
        loadTags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when a result with request code 1 returns RESULT_OK with
        // non-null data; any other result leaves it open.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    finish();
                }
            }
        }
    }

    private void loadTags() {
        ApiClient.listScribePicTags()
                .subscribe(new ResultObserver2<ListResult<ScribePicTag>>() {
                    @Override
                    public void onResult(ListResult<ScribePicTag> result) {
                        // The adapter inserts a recent tab at the front of this list, so the first
                        // server tag lands at page 1.
                        List<ScribePicTag> scribePicTags = result.list;
                        Log.e("SelectScribePicActivity", "onNext: scribePicTags=\n" + scribePicTags);
                        ScribePicTabAdapter scribePicTabAdapter = new ScribePicTabAdapter(getSupportFragmentManager(), scribePicTags, scribeChange);
                        viewPager.setAdapter(scribePicTabAdapter);
                        xTabLayout.setupWithViewPager(viewPager);
                        // Page 1 is the first server tag; page 0 is the recent tab.
                        viewPager.setCurrentItem(1);
                    }
                });
    }

    @OnClick({ R.id.ivBack, R.id.tvLocalPic,  R.id.tv_pic_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack: {
                finish();
                break;
            }
            case R.id.tvLocalPic: {
                SelectMatissePhotoActivity.startCropPick(this, 1, "", FromType.EDIT_VIDEO_SCRIBE, new SelectMatissePhotoActivity.PhotoPickCallback() {
                    @Override
                    public void onPhotosSelected(List<String> uris) {
                        // Only the first picked uri is used, and that same uri is sent as both
                        // scribePic and scribePicOriginal.
                        String uri = uris.get(0);
                        if (scribeChange){
                            EventBus.getDefault().post(new NotifyEvent(582)
                                    .put("scribePic", uri)
                                    .put("scribePicOriginal", uri));
                        }else {
                            EventBus.getDefault().post(new NotifyEvent(403)
                                    .put("scribePic", uri)
                                    .put("scribePicOriginal", uri));
                        }
                        finish();
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        finish();
                    }
                });
                break;
            }
            case R.id.tv_pic_search: {
                NewSearchScribePicActivity.start(this, 1);
                break;
            }
        }
    }

}
