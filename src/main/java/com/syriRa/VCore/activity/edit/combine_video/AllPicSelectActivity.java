/*
 * Fetches a list of background tags from the server and shows them in a three-column grid through
 * WebThemeAdapter. onCreate sets the layout and binds views with ButterKnife, then starts the
 * request and wires up the back button, so both views must exist in activity_pic_select. The
 * progress indicator shown before the request is hidden in onComplete.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.WebThemeAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.VideoBackgroundTagListDTO;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

public class AllPicSelectActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    View ib_back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private List<VideoBackgroundTagListDTO> tagList;
    WebThemeAdapter picAdapter;

    /**
     * Each result creates a new adapter and layout manager from result.list, replacing any
     * previous ones.
     */
    private void loadTags() {
        showProgress();
        ApiClient.listPjTags("1")
            .subscribe(new ResultObserver<ListResult<VideoBackgroundTagListDTO>>() {

                @Override
                public void onComplete() {
                    super.onComplete();
                    dismissProgress();
                }

                @Override
                public void onResult(ListResult<VideoBackgroundTagListDTO> result) {
                    super.onResult(result);
                    if (!result.list.isEmpty()) ToastUtils2.showShort(result.list.get(0).getPre_img());
                    tagList = result.list;
                    picAdapter = new WebThemeAdapter(tagList, AllPicSelectActivity.this);
                    recyclerView.setLayoutManager(new GridLayoutManager(AllPicSelectActivity.this, 3, GridLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(picAdapter);
                }
            });
    }

    /**
     * The back button just finishes the activity.
     */
    private void initBackButton() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_select);
        // Must run before loadTags and initBackButton, because both use the bound fields.
        ButterKnife.bind(this);
        loadTags();
        initBackButton();
    }
}
