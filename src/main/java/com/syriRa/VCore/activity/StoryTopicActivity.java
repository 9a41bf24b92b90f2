/*
 * Shows one topic: a collapsing header with the topic's name, description and background image
 * from the intent extras, above a two-column grid of materials fetched from
 * ApiClient.listTopicAeMaterials for the topic id. onCreate binds the views through ButterKnife,
 * fills the header and builds the adapter, and only then starts the request. Each result replaces
 * the adapter's data. The app bar's scroll offset toggles the toolbar, and onDestroy releases the
 * view bindings.
 */
package com.syriRa.VCore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.AeTopicMaterialAdapter;
import com.syriRa.VCore.activity.make_ae.bean.AeTopicMaterial;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;

import io.reactivex.Observable;

import java.util.List;

public class StoryTopicActivity extends BaseActivity {

    /**
     * Null when start got an empty or null id, since the "tagId" extra is then left out; the
     * request is still made with that null.
     */
    String topicId;

    private Unbinder unbinder;

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.closeTv)
    TextView closeTv;
    @BindView(R.id.rv_topic)
    RecyclerView rvTopic;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_background)
    ImageView toolbar_background;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    AeTopicMaterialAdapter topicAdapter;

    private void loadTopicMaterials() {
        // onError and onFailed only defer to ResultObserver; only onResult touches the grid.
        ResultObserver<ListResult<AeTopicMaterial>> resultObserver = new ResultObserver<ListResult<AeTopicMaterial>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(ListResult<AeTopicMaterial> result) {
                super.onResult(result);

                List<AeTopicMaterial> topicMaterialList = result.list;

                // Clears before adding, so each result replaces the grid contents rather than
                // appending to them.
                topicAdapter.getData().clear();
                topicAdapter.addData(topicMaterialList);
            }
        };

        Observable<ListResult<AeTopicMaterial>> observable = ApiClient.listTopicAeMaterials(topicId);
        // The observer is handed to addDisposable before subscribe is called.
        addDisposable(resultObserver);
        observable.subscribe(resultObserver);
    }

    public static void start(Context context, String topicId, String pre_img, String name, String desc) {
        Intent i = new Intent(context, StoryTopicActivity.class);

        // Each extra is put only when present. onCreate checks hasExtra for each one, so an absent
        // value leaves that header view as the layout defines it.
        if (!TextUtils.isEmpty(topicId)) {
            i.putExtra("tagId", topicId);
        }
        if (pre_img != null) {
            i.putExtra("pre_img", pre_img);
        }
        if (name != null) {
            i.putExtra("name", name);
        }
        if (desc != null) {
            i.putExtra("desc", desc);
        }

        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_topic);
        // Must run before any @BindView field, such as closeTv below, is used.
        unbinder = ButterKnife.bind(this);
        if (getIntent().hasExtra("tagId")) {
            topicId = getIntent().getStringExtra("tagId");
        }

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Inflated without a parent and added to the adapter as its header, so it scrolls with the
        // grid.
        View headView = View.inflate(this, R.layout.story_topic_headview, null);
        TextView tv_topic_title = headView.findViewById(R.id.tv_topic_title);
        TextView tv_topic_desc = headView.findViewById(R.id.tv_topic_desc);

        if (getIntent().hasExtra("pre_img")) {
            Glide.with(this).load(getIntent().getStringExtra("pre_img")).into(toolbar_background);
        }

        if (getIntent().hasExtra("name")) {
            toolbar_title.setText(getIntent().getStringExtra("name"));
            tv_topic_title.setText(getIntent().getStringExtra("name"));
        }

        if (getIntent().hasExtra("desc")) {
            tv_topic_desc.setText(getIntent().getStringExtra("desc"));
        }


        // Created before loadTopicMaterials because onResult writes into it.
        topicAdapter = new AeTopicMaterialAdapter(-1);
        topicAdapter.addHeaderView(headView);

        rvTopic.setLayoutManager(new GridLayoutManager(this, 2));
        rvTopic.setAdapter(topicAdapter);

        // show the toolbar once the header has scrolled past half its range
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative while
                // it collapses. With a total scroll range of 400, the toolbar stays hidden down to
                // an offset of -200 and shows from -201. Integer division rounds the half down, so
                // a range of 401 also switches at 200.
                if (Math.abs(verticalOffset) <= (appBarLayout.getTotalScrollRange() / 2)) {
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });

        loadTopicMaterials();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; the null check covers an onCreate that never reached bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
