/*
 * Dialog offering colour themes read from a bundled JSON asset; picking one sets the AV's
 * background image and recolours its texts. Tapping a theme calls applyTheme, which downloads the
 * theme's background into the picture directory on an io thread. Back on the main thread it writes
 * the local path and four rotating text colours into the AV, posts a NotifyEvent with code 295 and
 * closes. The adapter highlights the theme whose background file name matches the AV's current
 * background path.
 */
package com.syriRa.VCore.activity.edit.text_video;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TextTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.AssetUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TxtVideoThemeDlg extends BaseDialogFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ThemeStyleAdapter themeAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        themeAdapter = new ThemeStyleAdapter();
        try {
            // If the asset JSON cannot be parsed, the exception is printed and the list stays
            // empty.
            JSONObject object = new JSONObject(AssetUtils2.readAssets2String("text_video_styles.json"));
            JSONArray array = object.getJSONArray("TextVideoStyleList");
            List<TextTheme> styleList = JsonUtils.fromJson(array.toString(), new TypeToken<List<TextTheme>>() {
            }.getType());
            themeAdapter.addData(styleList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        themeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                applyTheme(themeAdapter.getItem(position));
            }
        });
        // The highlight path is set before setAdapter, so no notify is needed; without an AV no
        // theme is highlighted.
        if (AVFileEditor.getInstance().getAv() != null) {
            AV av = AVFileEditor.getInstance().getAv();
            themeAdapter.setSelectedPath(av.getBgImgPath());
        }
        recyclerView.setAdapter(themeAdapter);
    }

    /**
     * 修改整个视频的配色
     */
    private void applyTheme(TextTheme theme) {
        Observable.just(theme).map(new Func1<TextTheme, TextTheme>() {
            @Override
            public TextTheme call(TextTheme obj) {
                // The local name is the remote file name under the picture directory, so themes
                // sharing a file name share one local file.
                final String localPath = DirectoryManager.getInstance().getPictureDir() + FileUtils2.getFileName(obj.coverBGPath);
                obj.coverLocalPath = localPath;
                // The download runs only when the local file is absent; the file Glide returns is
                // then copied to localPath.
                if (!FileUtils2.isFileExists(localPath)) {
                    try {
                        File file = Glide.with(getContext()).load(obj.coverBGPath).downloadOnly(1080, 1920).get();
                        FileUtils2.copy(file.getAbsolutePath(), localPath);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag before rethrowing; the RuntimeException ends
                        // the stream with an error.
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }
                return obj;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        dismissProgressDialog();
                    }
                })
                .subscribe(new rx.Observer<TextTheme>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TextTheme textTheme) {
                        AV av = AVFileEditor.getInstance().getAv();
                        if (av != null) {
                            av.setBgImgPath(textTheme.coverLocalPath);
                            // Index 0 is skipped and the colours rotate over the rest in fours,
                            // e.g. i = 1 and i = 5 take textVideoColor0, i = 2 takes
                            // textVideoColor1, i = 4 takes textVideoColor3.
                            int size = av.getShotImageTextStyleList().size();
                            for (int i = 1; i < size; i++) {
                                int which = (i - 1) % 4;
                                ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i);
                                switch (which) {
                                    case 0:
                                        textStyle.setAllWordColor(textTheme.textVideoColor0);
                                        break;
                                    case 1:
                                        textStyle.setAllWordColor(textTheme.textVideoColor1);
                                        break;
                                    case 2:
                                        textStyle.setAllWordColor(textTheme.textVideoColor2);
                                        break;
                                    case 3:
                                        textStyle.setAllWordColor(textTheme.textVideoColor3);
                                        break;
                                }
                            }
                            EventBus.getDefault().post(new NotifyEvent(295));
                            // Dismisses only after the AV has been updated; with no AV the dialog
                            // stays open.
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Shows each theme's icon, plus a border on the theme whose background matches selectedPath.
     */
    class ThemeStyleAdapter extends BaseQuickAdapter<TextTheme, BaseViewHolder> {
        private String selectedPath;

        public ThemeStyleAdapter() {
            super(R.layout.item_txt_video_theme_style);
        }

        @Override
        protected void convert(BaseViewHolder helper, TextTheme item) {
            ImageView imageView = helper.getView(R.id.item_style_img);
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(item.coverIconPath);
            requestBuilder.apply(new RequestOptions().fitCenter());
            requestBuilder.into(imageView);

            // The border is hidden unless selectedPath ends with the theme's background file name,
            // e.g. a local path ending in a.jpg matches a coverBGPath ending in a.jpg; an empty or
            // null path hides every border.
            boolean gone = TextUtils.isEmpty(selectedPath) || !selectedPath.endsWith(FileUtils2.getFileName(item.coverBGPath));
            helper.setGone(R.id.border, gone);
        }

        /**
         * Only stores the path; an adapter that is already showing must be notified separately.
         */
        public void setSelectedPath(String path) {
            selectedPath = path;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_theme_type;
    }
}
