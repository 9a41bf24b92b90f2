/*
 * Bottom dialog for choosing a moments background. It offers a 6-column grid, which starts with a
 * placeholder entry followed by backgrounds fetched from the server, and a horizontal row of solid
 * colors. A color tap saves a 540x960 PNG of that color and posts a code-18 CodeEvent with its
 * path. A picked photo posts the same event with color position -1. The dialog also subscribes to
 * code-18 events, so both its own posts and outside ones move the highlighted color and background
 * id.
 */
package com.brareto.wechat_moments.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.adapter.BackgroundAdapter;
import com.brareto.wechat_moments.adapter.TextColorAdapter;
import com.brareto.wechat_moments.bean.BgListBean;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.helper.media.MediaCallback;
import com.brareto.wechat_moments.helper.media.MediaPicker;
import com.brareto.wechat_moments.listener.ActionCallback;
import com.brareto.wechat_moments.listener.ItemClickListener;
import com.brareto.wechat_moments.net.MomentsApi;
import com.brareto.wechat_moments.utils.FileUtils3;
import com.brareto.wechat_moments.utils.ImageSaver;
import com.brareto.wechat_moments.utils.TextColorUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BgSelectDialog extends BaseBottomDialog {

    RecyclerView colorList;
    ImageView closeView;
    RecyclerView bgList;
    BackgroundAdapter bgAdapter;
    MediaPicker mediaPicker;
    TextColorAdapter colorAdapter;
    /**
     * Highlighted index in the color row; each code-18 event replaces it, with -1 after a photo
     * pick.
     */
    int colorPosition;
    /**
     * Selected background id; it starts as the placeholder's id "-1" and takes whatever string
     * each code-18 event carries.
     */
    private String picBgId = "-1";
    /**
     * Subscription to the background request, kept so onDestroy can dispose it.
     */
    private Disposable bgDisposable;
    /**
     * Called once from onViewCreated after the views are looked up; fills both lists and makes the
     * close icon dismiss the dialog.
     */
    private void initData() {
        loadBackgrounds();
        setupColorList();
        setupBgList();

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A successful response with a list, or any error, ends in showBackgrounds, so once the
     * request settles the grid shows at least the placeholder.
     */
    private void loadBackgrounds() {
        Http.create(MomentsApi.class)
                .fetchBackgrounds("aestore", "pqbgList")
                .subscribe(new Observer<ResultList<BgListBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        bgDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ResultList<BgListBean> resultList) {
                        // A null list leaves the grid as it was.
                        if (resultList.list != null) {
                            showBackgrounds(resultList.list);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Without the server list, the grid still offers the placeholder entry.
                        showBackgrounds(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds the grid data from scratch: a bean with id "-1" always comes first, then the given
     * backgrounds in order, so 3 server items become 4 cells and an empty list leaves the
     * placeholder alone.
     */
    private void showBackgrounds(List<BgListBean> backgrounds) {
        List<BgListBean> addAll = new ArrayList<>();
        BgListBean bgListBean = new BgListBean();
        bgListBean.setId("-1");
        addAll.add(bgListBean);
        addAll.addAll(backgrounds);
        bgAdapter.setNewInstance(addAll);
        bgAdapter.notifyDataSetChanged();
    }

    /**
     * The picker is created here because both the adapter's action and onActivityResult use it;
     * the action opens the single-photo picker with request code 1.
     */
    private void setupBgList() {
        mediaPicker = new MediaPicker();
        // The adapter gets picBgId as it stands when the view is built; later changes reach it
        // through setSelectedId in onNotifyEvent.
        bgAdapter = new BackgroundAdapter(getContext(), picBgId);
        bgAdapter.addClickListener(new ActionCallback() {
            @Override
            public void onAction() {
                mediaPicker.pickPhoto(getActivity());
            }
        });
        bgList.setAdapter(bgAdapter);
        bgList.setLayoutManager(new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false));
    }

    private void setupColorList() {
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColors(false);
        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setSelectedIndex(colorPosition);
        colorAdapter.setColors(colors);
        colorAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextColorUtil.TextColor textColor = colors.get(position);
                int colorRes = textColor.drawable;
                // A 540x960 portrait frame in RGB_565, filled entirely with the tapped item's
                // color resource.
                Bitmap bitmap1 = Bitmap.createBitmap(540, 960, Bitmap.Config.RGB_565);
                Canvas canvas=new Canvas(bitmap1);
                canvas.drawColor(getContext().getResources().getColor(colorRes));
                String path = ImageSaver.saveBitmapAsPng(getContext(), bitmap1);
                CodeEvent codeEvent = new CodeEvent(18);
                codeEvent.putString("bgPath", path);
                // colorBgPosition carries the tapped index (tapping the third color sends 2),
                // while picBgId goes out empty.
                codeEvent.putInt("colorBgPosition", position);
                codeEvent.putString("picBgId", "");
                EventBus.getDefault().post(codeEvent);

            }
        });
        colorList.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
    }

    /**
     * show() runs first and the fields are assigned after it; they must be in place before
     * onViewCreated, where setupColorList and setupBgList read them.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, int colorPosition, String picBgId) {
        super.show(fragmentManager, tag);
        this.colorPosition = colorPosition;
        this.picBgId = picBgId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wechat_moments_select_bg_dialog;
    }

    /**
     * Results from pickPhoto come back here, and handleResult drops non-OK results and unknown
     * request codes. Only the first Uri is used: it is converted to a file path and posted with
     * color position -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mediaPicker.handleResult(getActivity(), requestCode, resultCode, data, new MediaCallback() {
            @Override
            public void onPicked(@NonNull List<Uri> uris) {
                if (uris.size() > 0) {
                    Uri uri = uris.get(0);
                    String path = FileUtils3.getPathFromUri(getActivity(), uri);
                    CodeEvent codeEvent = new CodeEvent(18);
                    codeEvent.putString("bgPath", path);
                    codeEvent.putInt("colorBgPosition", -1);
                    codeEvent.putString("picBgId", "");
                    EventBus.getDefault().post(codeEvent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters and disposes the pending request so neither the event bus nor the network
        // callback reaches this dialog after destruction.
        EventBus.getDefault().unregister(this);
        if (bgDisposable != null) {
            bgDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Handles only code 18. Registration in onViewCreated comes before initData creates the
     * adapters, hence the null checks. The color adapter is redrawn here, while the background
     * adapter only receives the new id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(CodeEvent codeEvent) {
        if (codeEvent.getCode() ==  18) {
            colorPosition = codeEvent.getData().getInt("colorBgPosition");
            picBgId = codeEvent.getData().getString("picBgId");
            if(colorAdapter!=null){
                colorAdapter.setSelectedIndex(colorPosition);
                colorAdapter.notifyDataSetChanged();
            }
            if(bgAdapter!=null){
                bgAdapter.setSelectedId(picBgId);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        colorList = view.findViewById(R.id.rv_color);
        closeView = view.findViewById(R.id.iv_close);
        bgList = view.findViewById(R.id.rv_bg);
        initData();
    }

}
