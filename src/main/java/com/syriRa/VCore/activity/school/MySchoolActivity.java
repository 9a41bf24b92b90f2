/*
 * Shows the signed-in user's avatar, name and ID from UserSession, then lists the entries from one
 * page of consume history as paid school courses. The ID row can be copied to the clipboard
 * without its label, and a close button finishes the activity. View bindings are made in onCreate
 * and released in onDestroy.
 */
package com.syriRa.VCore.activity.school;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SchoolCurriculumListBean;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.fragment.main_school.SchoolAdapter;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MySchoolActivity extends BaseActivity {

    @BindView(R.id.iv_time_portrait)
    public ImageView avatar;
    @BindView(R.id.tv_time_name)
    public TextView name;
    @BindView(R.id.tv_time_id)
    public TextView userId;
    @BindView(R.id.tv_cumulative_learning)
    public TextView learnedCount;
    @BindView(R.id.swipeRefreshLayout)
    public SmartRefreshLayout refresh;
    @BindView(R.id.rv_content)
    public RecyclerView list;

    private SchoolAdapter adapter;

    private Unbinder unbinder;

    /**
     * Never assigned in this class, so the request always uses page 0.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_school);

        // Binding must follow setContentView so the annotated views exist; the Unbinder is kept
        // for onDestroy.
        unbinder = ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // UserSession must already hold a user here; a null UserInfo would fail on the first call.
        UserInfo userInfo = UserSession.getUserInfo();
        name.setText(userInfo.getName());
        // The "ID：" prefix is three characters long, so onClick's substring(3) turns "ID：1024"
        // back into "1024".
        userId.setText(String.format("ID：%s", userInfo.getId()));
        Glide.with(this).load(userInfo.getImage()).into(avatar);

        adapter = new SchoolAdapter();
        list.setAdapter(adapter);
        loadCurriculum();
    }

    private void loadCurriculum() {
        ApiClient.listConsumeHistoryPage(pageIndex).subscribe(new ResultObserver<ListResult<ShareItemBean>>() {
            @Override
            public void onResult(ListResult<ShareItemBean> result) {
                if (result != null && result.list != null) {
                    // The count is the size of this returned page's list; a null result or list
                    // leaves the screen unchanged.
                    learnedCount.setText(Integer.toString(result.list.size()));

                    List<SchoolCurriculumListBean> list = new ArrayList<>();
                    // Each history item maps its name to the id and copies the QR, title, content
                    // and preview URLs, and every entry is marked paid.
                    for (ShareItemBean i : result.list) {
                        SchoolCurriculumListBean bean = new SchoolCurriculumListBean();
                        bean.setId(i.name);
                        bean.setQrUrl(i.qrUrl);
                        bean.setTitle(i.itemTitle);
                        bean.setContentUrl(i.contentUrl);
                        bean.setPreImg(i.preImgUrl);
                        bean.setPaid(true);
                        list.add(bean);
                    }
                    // Replaces any data the adapter held rather than appending to it.
                    adapter.setNewData(list);
                }
            }
        });
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.iv_time_copy_click)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_time_copy_click) {
            String idStr = userId.getText().toString();
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Strip the "ID：" prefix before copying
            ClipData clipData = ClipData.newPlainText("用户ID", idStr.substring(3));
            clip.setPrimaryClip(clipData);
            ToastUtils2.showShort("用户ID已复制");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unbinder is null if onCreate stopped before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public static void start(Context context) {
        Intent i = new Intent(context, MySchoolActivity.class);
        context.startActivity(i);
    }
}
