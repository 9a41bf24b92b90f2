/*
 * Shows the roles for one tag in a paged list, with a footer link for requesting custom roles.
 * Tapping a role opens RoleMotionDialog, and choosing a motion there downloads the motion asset
 * and the role image into the "role" cache folder. When both files arrive, their paths go to the
 * RoleSelectListener given to newInstance, together with the role's id and name and the motion's
 * name and asset id. The tag id travels in the arguments, while the listener is held only in a
 * field.
 */
package com.brareto.animation_video.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.RoleAdapter;
import com.brareto.animation_video.databinding.RoleFragmentBaseBinding;
import com.brareto.animation_video.paging.PageSource;
import com.brareto.animation_video.paging.PagingHelper;
import com.brareto.animation_video.dialog.RoleMotionDialog;
import com.brareto.animation_video.dialog.RoleSelectDialog;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.model.ItemRole;
import com.brareto.animation_video.model.response.ResponseRole;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.ResultList;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * 角色列表
 */
public class RoleListFragment extends LazyInitFragment {
    private RoleFragmentBaseBinding binding;
    private RoleSelectDialog.RoleSelectListener listener;

    public static RoleListFragment newInstance(String roleTagId, RoleSelectDialog.RoleSelectListener listener) {
        Bundle args = new Bundle();
        args.putString("roleTagId", roleTagId);
        RoleListFragment fragment = new RoleListFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RoleFragmentBaseBinding.inflate(inflater);
        return binding.getRoot();
    }


    @Override
    protected void init() {
        String tagId = getArguments() == null ? null : getArguments().getString("roleTagId");

        //设置adapter
        RoleAdapter adapter = new RoleAdapter(item -> showRoleSelectDialog(item));
        binding.recyclerView.setAdapter(adapter);
        // The adapter is attached before this check, so without arguments the list still has an
        // adapter but gets no footer and no data.
        if (getArguments() == null) {
            return;
        }
        View footerView = LinearLayout.inflate(getContext(), R.layout.anim_video_layout_role_liset_footer, null);
        TextView feedback = footerView.findViewById(R.id.tv_feedback);
        feedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedback.setOnClickListener(this::onFeedbackClick);
        adapter.setFooterView(footerView);
        //设置datasource
        PageSource<ResponseRole, ItemRole> dataSource = new PageSource<ResponseRole,ItemRole>() {
            @Override
            public Observable<ResultList<ResponseRole>> loadPage(int page, int pageSize) {
                // Each page request calls getRoleList with the tag id, page number and page size,
                // and transform turns the response into ItemRole entries for the adapter.
                return Http.create(AnimVideoInterface.class).getRoleList(tagId, page, pageSize);
            }

            @Override
            public List<ItemRole> transform(List<ResponseRole> out) {
                return ItemRole.parseFromResponse(out);
            }
        };
        PagingHelper.observe(this, adapter::submitList, dataSource);
    }

    /**
     * 提交定制角色和动作的需求
     */
    private void onFeedbackClick(View view) {
        // Gets the provider registered at this ARouter path and passes it the host activity
        // together with fixed prompt texts for a customization request.
        MainSubscribeAnimVideoProvider provider_mainSubscribeVideo = (MainSubscribeAnimVideoProvider) ARouter.getInstance().build("/main_provider/mainFromVideoAnim").navigation();
        provider_mainSubscribeVideo.exportVideo(
                getActivity(),
                "角色",
                "定制角色动作",
                "请输入您想要定制的角色或动作",
                "如：\n" +
                        "1、我想要增加老师的沙雕角色\n" +
                        "2、我想要增加招手的动作\n" +
                        "\n" +
                        "您也可以上传参考的图片/视频哦~",
                "温馨提示:\n我们会根据您的会员等级，决定您的定制需求;会员等级越高，越优先定制哦~\n" +
                        "\n" +
                        "您也可以添加官方交流学习群: 123456789");
    }

    /**
     * 选完后的效果
     */
    private void submitCustomization(ItemRole role, ItemRole motion) {
        // Without a listener nothing is downloaded, since there is no one to receive the paths.
        if (listener == null) return;

        DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> successList) {
                // successList must hold at least two entries; the absolute paths of entries 0 and
                // 1 become the last two arguments, and nothing is reported if either destination
                // file is null. Other callbacks are left to DownloadListenerAdapter.
                File roleFile = successList.get(0).getDestFile();
                File motionFile = successList.get(1).getDestFile();
                if (roleFile != null && motionFile != null) {
                    if (listener != null) {
                        listener.onRoleSelected(
                                role.id,
                                role.name,
                                motion.name,
                                motion.assetId,
                                roleFile.getAbsolutePath(),
                                motionFile.getAbsolutePath()
                        );
                    }
                }
            }
        };
        downloadAssets(motion.assetUrl, role.image, downloadListener);
    }

    /**
     * 弹出角色选择框
     */
    private void showRoleSelectDialog(ItemRole role) {
        // Without an activity there is no fragment manager to show the dialog on.
        if (getActivity() == null) {
            return;
        }
        // The dialog is opened for this role's id and hands back the chosen motion, which is
        // paired with the role in submitCustomization.
        RoleMotionDialog dialog = RoleMotionDialog.newInstance(role.id, itemRole -> {
            submitCustomization(role, itemRole);
        });
        dialog.show(getActivity().getSupportFragmentManager());
    }


    /**
     * 下载素材
     */
    private void downloadAssets(String url, String image, DownloadListener listener) {
        // Both files go into the "role" cache folder, the first request for url and the second for
        // image, and they start together as one task with the given listener.
        File videoRoot = CacheFiles.getCacheFile("role");

        DownloadRequest request1 = DownloadRequest.createInDir(url, videoRoot.getAbsolutePath());
        DownloadRequest request2 = DownloadRequest.createInDir(image, videoRoot.getAbsolutePath());

        DownloadTask.Builder builder = new DownloadTask.Builder(request1, request2);
        builder.cancelAll();
        builder.setListener(listener);

        DownloadTask task = builder.build();
        task.start(getContext());
    }
}
