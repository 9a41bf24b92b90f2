/*
 * Collects the settings for a new project and turns them into an InitPack that is handed to
 * MainActivity. onCreate builds the spinner and list adapters, wires the listeners and fetches the
 * scene and role tags; picking a tag reloads the matching scene or role list. Tapping create runs
 * a chain of steps: download the selected scene file, parse it with SceneImageLoader, fetch the
 * first motion of each checked role, and download each role's preview image and asset. It then
 * reads the ratio, resolution and frame rate and starts MainActivity. The create button is
 * disabled while the chain runs, and the failure and cancel handlers re-enable it.
 */
package com.brareto.animation_video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.NameWithIdAdapter;
import com.brareto.animation_video.adapter.RoleAdapter2;
import com.brareto.animation_video.adapter.SceneAdapter2;
import com.brareto.animation_video.databinding.ExportSettingsBinding;
import com.brareto.animation_video.model.InitPack;
import com.brareto.animation_video.model.ItemRole;
import com.brareto.animation_video.model.NameWithId;
import com.brareto.animation_video.model.SceneData;
import com.brareto.animation_video.model.StatusItemRole;
import com.brareto.animation_video.model.response.ResponseRole;
import com.brareto.animation_video.model.response.ResponseRoleMotion;
import com.brareto.animation_video.model.response.ResponseRoleTag;
import com.brareto.animation_video.model.response.ResponseScene;
import com.brareto.animation_video.model.response.ResponseSceneTag;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.utils.SceneImageLoader;
import com.brareto.animation_video.paging.IdentityPageSource;
import com.brareto.animation_video.paging.PagingHelper;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.network.template.result.ResultList;
import com.brareto.ui.decoration.SpaceItemDecoration;
import com.brareto.ui.listener.SimpleItemSelectedListener;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.ToastUtils2;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建作品时默认属性配置
 */
public class InitPropertyActivity extends AppCompatActivity {

    /**
     * Set in onCreate; every view and listener target is reached through this binding.
     */
    private ExportSettingsBinding binding;

    /**
     * Spinner adapters; startMainActivity reads the ids of the selected resolution and frame-rate
     * items from the first two.
     */
    private NameWithIdAdapter resolutionAdapter;
    private NameWithIdAdapter frameRateAdapter;
    private NameWithIdAdapter sceneTagAdapter;
    private NameWithIdAdapter roleTagAdapter;
    /**
     * sceneAdapter holds the scene list whose selected item is downloaded. roleAdapter holds the
     * roles whose checked entries are added to the pack.
     */
    private SceneAdapter2 sceneAdapter;
    private RoleAdapter2 roleAdapter;


    /**
     * Each spinner listener copies the selected name into its text view. The two tag spinners also
     * reload the list they filter.
     */
    private void bindListeners() {
        binding.close.setOnClickListener(this::onBackClick);
        binding.resolution.setOnItemSelectedListener(new SimpleItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                binding.resolutionText.setText(resolutionAdapter.getItem(position).name);
            }
        });
        binding.frameRate.setOnItemSelectedListener(new SimpleItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                binding.frameRateText.setText(frameRateAdapter.getItem(position).name);
            }
        });
        // roleType is backed by sceneTagAdapter (see initView), so the position indexes scene tags
        // and a change reloads the scene list for that tag.
        binding.roleType.setOnItemSelectedListener(new SimpleItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NameWithId tag = sceneTagAdapter.getItem(position);
                binding.roleTypeText.setText(tag.name);
                loadScenes(tag.id, sceneAdapter);
            }
        });
        // Likewise, sceneType is backed by roleTagAdapter, so a change reloads the role list for
        // the chosen role tag.
        binding.sceneType.setOnItemSelectedListener(new SimpleItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NameWithId tag = roleTagAdapter.getItem(position);
                binding.sceneTypeText.setText(tag.name);
                loadRoles(tag.id, roleAdapter);
            }
        });
        binding.create.setOnClickListener(this::onNextClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onNextClick(View view) {
        downloadScene();
    }

    /**
     * First step of the create chain. The button is disabled up front so repeated taps cannot
     * start parallel chains, and each callback that ends the chain re-enables it.
     */
    private void downloadScene() {
        binding.create.setEnabled(false);
        // With no scenes loaded there is nothing to download, so the button is restored and the
        // chain does not start.
        if (sceneAdapter.getData().isEmpty()) {
            binding.create.setEnabled(true);
            return;
        }
        ResponseScene scene = sceneAdapter.getItem(sceneAdapter.getSelectedPosition());
        File cacheDir = CacheFiles.getCacheFile("scene");
        DownloadListenerAdapter listener = new DownloadListenerAdapter() {
            @Override
            public void onFailure() {
                binding.create.setEnabled(true);
            }

            @Override
            public void onSuccess(List<DownloadRequest> successes) {
                // The task was built from a single request, so the scene file is the first
                // success. A null destination is treated as a failure.
                File file = successes.get(0).getDestFile();
                if (file != null) {
                    parseScene(file);
                } else {
                    binding.create.setEnabled(true);
                }
            }

            @Override
            public void onCancel() {
                binding.create.setEnabled(true);
            }

        };
        // The scene archive is saved under the "scene" cache folder.
        DownloadTask.Builder builder = new DownloadTask.Builder(
                DownloadRequest.createInDir(scene.resource_url, cacheDir.getAbsolutePath())
        );
        builder.cancelAll();
        builder.setListener(listener);
        DownloadTask task = builder.build();
        task.start(this);
    }

    /**
     * Hands the downloaded file to SceneImageLoader, whose listener builds an InitPack from the
     * scene size and element data and continues with fetchRoleMotions. Exceptions thrown
     * synchronously by loadSceneFile are caught here, while failures the loader reports arrive
     * through onFailed; both restore the button.
     */
    private void parseScene(File scene) {
        try {
            SceneImageLoader.loadSceneFile(this, scene, new SceneImageLoader.SceneLoadListener() {
                @Override
                public void onLoaded(int sceneWidth, int sceneHeight, List<SceneData> data) {
                    InitPack pack = new InitPack();
                    pack.sceneWidth = sceneWidth;
                    pack.sceneHeight = sceneHeight;
                    pack.sceneData = data;
                    fetchRoleMotions(pack);
                }

                @Override
                public void onFailed() {
                    binding.create.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showShort("解析场景异常");
            binding.create.setEnabled(true);
        }
    }

    /**
     * Collects the checked roles and requests the motion list for each one in parallel. Each
     * response appends one RoleData to pack.roleList, so the list fills in response order, not
     * selection order. The response that brings the count up to the number of checked roles starts
     * downloadAssets. Example: with three checked roles whose responses arrive for role 2, then 3,
     * then 1, the third append makes the size 3 and triggers the downloads with roleList ordered
     * 2, 3, 1.
     */
    private void fetchRoleMotions(InitPack pack) {
        List<StatusItemRole> l = new ArrayList<>();
        for (StatusItemRole data : roleAdapter.getData()) {
            if (data.checked) {
                l.add(data);
            }
        }
        // The list is created before any request so that every subscriber appends to the same
        // list. With no checked roles, the pack goes straight to startMainActivity with this empty
        // list.
        pack.roleList = new ArrayList<>();
        if (l.isEmpty()) {
            startMainActivity(pack);
        } else {

            for (ItemRole role : l) {
                MainListSubscriber<ResponseRoleMotion> subscriber = new MainListSubscriber<ResponseRoleMotion>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        binding.create.setEnabled(true);
                    }

                    @Override
                    protected void onResult(List<ResponseRoleMotion> list) {
                        // Only the first returned motion is used. An empty list stops the chain
                        // with a hint to choose another role.
                        if (!list.isEmpty()) {
                            ResponseRoleMotion motion = list.get(0);
                            InitPack.RoleData d = new InitPack.RoleData();
                            d.roleId = role.id;
                            d.roleName = role.name;
                            d.motionId = motion.out_id;
                            d.motionName = motion.title;
                            d.previewImgUrl = role.image;
                            d.assetUrl = motion.resource_url;
                            pack.roleList.add(d);
                            if (pack.roleList.size() >= l.size()) {
                                downloadAssets(pack);
                            }
                        } else {
                            ToastUtils2.showLong("角色动作为空,请更换角色");
                            binding.create.setEnabled(true);
                        }
                    }
                };
                Http.create(AnimVideoInterface.class)
                        .getRoleMotion(role.id, 1, 10)
                        .subscribe(subscriber);
            }
        }
    }

    /**
     * Queues two downloads per role into the "role" cache folder, preview image first and asset
     * second, so role i owns requests 2i and 2i+1. Example: two roles give [img0, asset0, img1,
     * asset1], and the loop pass with i = 1 reads indices 2 and 3 into roleList.get(1).
     */
    private void downloadAssets(InitPack pack) {
        List<DownloadRequest> urls = new ArrayList<>();
        String roleDir = CacheFiles.getCacheFile("role").getAbsolutePath();
        for (InitPack.RoleData data : pack.roleList) {
            urls.add(DownloadRequest.createInDir(data.previewImgUrl, roleDir));
            urls.add(DownloadRequest.createInDir(data.assetUrl, roleDir));
        }
        DownloadListenerAdapter listener = new DownloadListenerAdapter() {
            @Override
            public void onFailure() {
                binding.create.setEnabled(true);
            }

            @Override
            public void onSuccess(List<DownloadRequest> successes) {
                // The pairing relies on successes keeping request order. successes.size() / 2
                // rounds down, so an odd trailing entry is ignored.
                for (int i = 0; i < successes.size() / 2; i++) {
                    if (successes.size() < i * 2 + 1) {
                        ToastUtils2.showShort("下载异常");
                        return;
                    }
                    DownloadRequest previewImg = successes.get(i * 2);
                    DownloadRequest assetFile = successes.get(i * 2 + 1);
                    // Both files of a pair need a local destination; otherwise the chain stops and
                    // the button is restored.
                    if (previewImg.getDestFile() != null && assetFile.getDestFile() != null) {
                        InitPack.RoleData d = pack.roleList.get(i);
                        d.previewImg = previewImg.getDestFile().getAbsolutePath();
                        d.assetFilePath = assetFile.getDestFile().getAbsolutePath();
                    } else {
                        ToastUtils2.showShort("下载异常");
                        binding.create.setEnabled(true);
                        return;
                    }
                }
                // Reached only after every pair has written both local paths into its RoleData.
                startMainActivity(pack);
            }

            @Override
            public void onCancel() {
                binding.create.setEnabled(true);
            }
        };
        DownloadTask.Builder builder = new DownloadTask.Builder(urls);
        builder.cancelAll();
        builder.setListener(listener);
        DownloadTask task = builder.build();
        task.start(this);
    }

    /**
     * Fills the remaining pack fields from the form and replaces this screen with MainActivity,
     * passing the pack as the "initPack" extra.
     */
    private void startMainActivity(InitPack pack) {
        // The radio ids map to ratio codes 1 to 6. If no button is checked, no branch matches and
        // pack.ratio keeps the value InitPack gives it.
        int checkedRatio = binding.ratioGroup.getCheckedRadioButtonId();
        if (checkedRatio == R.id.ratio916) {
            pack.ratio = 1;
        } else if (checkedRatio == R.id.ratio169) {
            pack.ratio = 2;
        } else if (checkedRatio == R.id.ratio11) {
            pack.ratio = 3;
        } else if (checkedRatio == R.id.ratio43) {
            pack.ratio = 4;
        } else if (checkedRatio == R.id.ratio34) {
            pack.ratio = 5;
        } else if (checkedRatio == R.id.ratio67) {
            pack.ratio = 6;
        }
        // Spinner items carry their numeric value in the id string. Integer.parseInt throws
        // NumberFormatException if an id is not a decimal integer.
        pack.resolution = Integer.parseInt(resolutionAdapter.getItem(binding.resolution.getSelectedItemPosition()).id);
        pack.frameRate = Integer.parseInt(frameRateAdapter.getItem(binding.frameRate.getSelectedItemPosition()).id);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("initPack", pack);
        startActivity(intent);
        // finish() takes the form off the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    /**
     * Creates every adapter before bindListeners and loadTags run, since both read them.
     * Resolution and frame rate get fixed lists from InitPack and start on their second and third
     * entries. The tag adapters start empty until loadTags fills them.
     */
    private void initView() {
        resolutionAdapter = new NameWithIdAdapter();
        resolutionAdapter.setItems(InitPack.genResolutionList());
        binding.resolution.setAdapter(resolutionAdapter);
        binding.resolution.setSelection(1);

        frameRateAdapter = new NameWithIdAdapter();
        frameRateAdapter.setItems(InitPack.genFrameRate());
        binding.frameRate.setAdapter(frameRateAdapter);
        binding.frameRate.setSelection(2);

        // 16 dp converted to pixels is used as the item spacing for both horizontal lists.
        int space = DensityUtil.dp2px(16.0F);
        sceneAdapter = new SceneAdapter2();
        binding.sceneList.addItemDecoration(new SpaceItemDecoration(space, space, space));
        binding.sceneList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.sceneList.setAdapter(sceneAdapter);

        roleAdapter = new RoleAdapter2();
        binding.roleList.addItemDecoration(new SpaceItemDecoration(space, space, space));
        binding.roleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.roleList.setAdapter(roleAdapter);

        sceneTagAdapter = new NameWithIdAdapter();
        binding.roleType.setAdapter(sceneTagAdapter);
        roleTagAdapter = new NameWithIdAdapter();
        binding.sceneType.setAdapter(roleTagAdapter);
    }

    /**
     * Order matters: views and adapters must exist before the listeners and tag requests reference
     * them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.anim_video_act_init_property);
        initView();
        bindListeners();
        loadTags(sceneTagAdapter, roleTagAdapter);
    }

    /**
     * Fetches scene tags and role tags with two independent requests. Each entry is converted to
     * NameWithId(id, name) and the result replaces the items of the matching spinner adapter.
     */
    private void loadTags(NameWithIdAdapter scene, NameWithIdAdapter role) {
        fetchSceneTags(new MainListSubscriber<ResponseSceneTag>() {
            @Override
            protected void onResult(List<ResponseSceneTag> list) {
                List<NameWithId> tags = new ArrayList<>();
                for (ResponseSceneTag t : list) {
                    tags.add(new NameWithId(t.id, t.name));
                }
                scene.setItems(tags);
            }
        });
        fetchRoleTags(new MainListSubscriber<ResponseRoleTag>() {
            @Override
            protected void onResult(List<ResponseRoleTag> list) {
                List<NameWithId> tags = new ArrayList<>();
                for (ResponseRoleTag t : list) {
                    tags.add(new NameWithId(t.id, t.name));
                }
                role.setItems(tags);
            }
        });
    }

    private void fetchSceneTags(MainListSubscriber<ResponseSceneTag> s) {
        Http.create(AnimVideoInterface.class)
                .getSceneTag()
                .subscribe(s);
    }

    private void fetchRoleTags(MainListSubscriber<ResponseRoleTag> s) {
        Http.create(AnimVideoInterface.class)
                .getRoleTagList()
                .subscribe(s);
    }

    /**
     * Replaces the role list with one request for the tag. Each role is converted to a
     * StatusItemRole, whose checked flag fetchRoleMotions later reads.
     */
    private void loadRoles(String tagId, RoleAdapter2 adapter) {
        MainListSubscriber<ResponseRole> subscriber = new MainListSubscriber<ResponseRole>() {
            @Override
            protected void onResult(List<ResponseRole> list) {
                adapter.setList(StatusItemRole.parseFromRole(list));
            }
        };
        Http.create(AnimVideoInterface.class)
                .getRoleList(tagId, 0, 30)
                .subscribe(subscriber);
    }

    /**
     * Pages the tag's scenes through PagingHelper, which calls loadPage with a page number and
     * size and submits the results to the adapter. The tag id is captured per call, so each tag
     * change builds a new page source.
     */
    private void loadScenes(String tagId, SceneAdapter2 adapter) {
        PagingHelper.observe(this, adapter::submitList, new IdentityPageSource<ResponseScene>() {
            @Override
            public Observable<ResultList<ResponseScene>> loadPage(int page, int size) {
                return Http.create(AnimVideoInterface.class)
                        .getScene(tagId, page, size);
            }
        });
    }

}
