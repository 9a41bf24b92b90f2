/*
 * Lets the user choose the visualiser's background image, either from an online scene picker or
 * from the local gallery, and reports the chosen path to the host. The path lives in the static
 * ImageClass.imagePath, which both initView and onImageLayerChanged read to show that image or a
 * default drawable. Tapping the preview opens a bottom sheet with the two sources and a seek bar.
 * Results return through onActivityResult. A scene result (REQUEST_SCENE) is parsed from JSON. A
 * gallery pick (request 1) is scaled, cached and sent to a crop screen (request 2), and the crop
 * screen's output path becomes the new image. Chosen paths and seek-bar progress are forwarded to
 * the SettingsListener.
 */
package com.valtara.avee.ui.visualaudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.download.exception.ApiException;
import com.syrira.common.rx.observer.BaseObserver;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.image.ImageLoader;
import com.valtara.avee.R;
import com.valtara.avee.bean.ImageLayerBean;
import com.valtara.avee.bean.TextSceneImage;
import com.valtara.avee.callback.ImageLayerListener;
import com.valtara.avee.callback.SettingsListener;
import com.valtara.avee.engine.com.aveeopen.comp.AlbumArt.ImageClass;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;
import com.valtara.avee.c.BitmapCacheSaver;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 图片图形页
 */
public class ImageShapeFragment extends Fragment implements ImageLayerListener {
    /**
     * Request code for the scene picker; it differs from the 1 used for the gallery and the 2 used
     * for cropping.
     */
    public static int REQUEST_SCENE=1004;
    private SettingsListener listener;
    private ImageView imageView;
    /**
     * Captured in onAttach and used as the context for image loading and inflation.
     */
    private Activity activity;
    /**
     * Built in initData and shown or re-shown by onClick.
     */
    private BottomSheetDialog dialog;
    /**
     * Path of the cached, scaled bitmap that is handed to the crop screen.
     */
    private String filePath;
    public ImageShapeFragment() {
        new ArrayList<>();
    }

    public static ImageShapeFragment newInstance() {
        ImageShapeFragment fragment = new ImageShapeFragment();
        return fragment;
    }


    @Override
    public void onImageLayerChanged(ImageLayerBean data) {

        // A null or empty path shows the bundled default drawable instead.
        if (TextUtils.isEmpty(ImageClass.imagePath)) {
            ImageLoader.getInstance().loadImage(activity, R.drawable.visual_audio_bg).into(imageView);
        } else {
            ImageLoader.getInstance().loadImage(activity, ImageClass.imagePath).into(imageView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves the image as it was.
        if(resultCode==Activity.RESULT_OK) {
            if (requestCode == REQUEST_SCENE) {
                if (data != null) {
                    String textSceneImageJson = data.getStringExtra("textSceneImageJson");
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the generic list type, so the JSON array is parsed
                    // into TextSceneImage objects.
                    ArrayList<TextSceneImage> list = gson.fromJson(textSceneImageJson, new TypeToken<List<TextSceneImage>>() {
                    }.getType());
                    if (list!=null){
                        // Only the first element's image is taken, and it becomes the shared path.
                        ImageClass.imagePath=list.get(0).image;
                        if (listener != null) {
                            listener.onModeSelected(ImageClass.imagePath);
                        }


                    }
                }
            }else if(requestCode==1){
                // Matisse returns the selected file paths under this extra; forResult(1) ties the
                // pick to this branch.
                List<String> paths = data.getStringArrayListExtra("extra_result_selection_path");
                if (paths != null && paths.size() >= 1) {
                    // Emits the first path only when it is non-empty, so an empty path produces no
                    // crop step.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            String filePath = paths.get(0);
                            Log.i("VisualAudioPictureFragm", "subscribe: " + filePath);
                            if (!filePath.isEmpty()) {
                                emitter.onNext(filePath);
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            //选择后先裁剪图片
                            Bitmap bitmap = ImageUtils.getBitmap(s, 1080, 1080);
                            filePath = BitmapCacheSaver.saveBitmapToCache(bitmap, true);
                            // The crop screen gets the cached path, is asked to return a result,
                            // and uses a 9/16 (0.5625) crop ratio.
                            Postcard postcard = ARouter.getInstance().
                                    build("/app/cropImage").
                                    withString("filePath", filePath).
                                    withBoolean("backResult", true).
                                    withFloat("cropRatio", 9f / 16);
                            // completion resolves the route's destination class and extras, so a
                            // plain Intent can be started for result and the answer arrives in
                            // this fragment with request code 2.
                            LogisticsCenter.completion(postcard);
                            Intent dataintent = new Intent(getContext(), postcard.getDestination());
                            dataintent.putExtras(postcard.getExtras());
                            startActivityForResult(dataintent, 2);
                        }

                        @Override
                        public void onApiError(ApiException e) {

                        }

                    });
                } else {
                    // Shown when the gallery returned no path.
                    ToastUtils2.showShort("图片不支持");
                }
            }else if(requestCode==2){
                // The crop output path replaces the shared path, is displayed at once and is then
                // reported to the host.
                ImageClass.imagePath=data.getStringExtra("resFilePath");
                ImageLoader.getInstance().loadImage(activity, ImageClass.imagePath).into(imageView);
                if (listener != null) {
                    listener.onModeSelected(ImageClass.imagePath);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        // The host activity must implement SettingsListener, or this cast throws.
        listener = (SettingsListener) context;
    }
 private   void  initData() {
     // requireNonNull throws if the fragment is not attached when the sheet is built.
     dialog = new BottomSheetDialog(Objects.requireNonNull(getContext()));
     View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_dialog_picture_select, null, false);
     dialog.setContentView(dialogView);
     SeekBar seekBar = dialogView.findViewById(R.id.seek_single);
     ImageView ivLocalImg = dialogView.findViewById(R.id.iv_local_picture);
     ImageView ivnetImg = dialogView.findViewById(R.id.iv_online_picture);
     ivnetImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             // The scene route is asked to return a result, and that result comes back under
             // REQUEST_SCENE.
             Postcard postcard=ARouter.getInstance()
                     .build("/app/scene")
                     .withInt("screenSize", 8)
                     .withBoolean("backResult",true)
                     .withBoolean("isShortVideo",false);
             LogisticsCenter.completion(postcard);
             Intent intent = new Intent(getContext(), postcard.getDestination());
             intent.putExtras(postcard.getExtras());
             startActivityForResult(intent,REQUEST_SCENE);
         }
     });
     //选择素材
     ivLocalImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // A single photo is allowed (min and max both 1) with original-size output disabled.
             Matisse.from(ImageShapeFragment.this)
                     .choose(MimeType.ofPhoto(), false)
                     .countable(true)
                     .minSelectable(1)
                     .maxSelectable(1)
                     .thumbnailScale(0.5f)
                     .originalEnable(false)
                     .isCrop(FromType.NORMAL)
                     .imageEngine(new GlideEngine())
                     .theme(R.style.Matisse_Dracula)
                     .tipString("选择背景")
                     .forResult(1);
         }
     });
     seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
             // Only user drags are forwarded, with the raw progress passed as the index.
             if (fromUser && listener != null) {
                 listener.onIndexSelected(progress);
             }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {

         }
     });
 }


 private void initView(){
    // The same view is both the preview and a click target that opens the sheet.
    imageView= getView().findViewById(R.id.tv_visual_audio_picture_value);
     getView().findViewById(R.id.tv_visual_audio_picture).setOnClickListener(this::onClick);
     getView().findViewById(R.id.tv_visual_audio_picture_value).setOnClickListener(this::onClick);
     // Same default-or-path choice as onImageLayerChanged, so the preview is correct even before
     // any layer update.
     if (TextUtils.isEmpty(ImageClass.imagePath)) {
         ImageLoader.getInstance().loadImage(activity, R.drawable.visual_audio_bg).into(imageView);
     } else {
         ImageLoader.getInstance().loadImage(activity, ImageClass.imagePath).into(imageView);
     }
 }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, using the activity captured in onAttach.
        View view = LayoutInflater.from(activity).inflate(R.layout.visual_audio_fragment_image_shape, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed so the sheet's window does not outlive the fragment.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both run before any click can happen, so onClick always finds the dialog already built.
        initView();
        initData();
    }

    @Override
    public void onCustomizationChanged(Element.CustomizationList customizations) {

    }

    public void onClick(View view) {
        // Taps that ClickAndTimeUtils reports as too fast are ignored.
        if (ClickAndTimeUtils.isFastClick()) {
            return;
        }
        // A sheet that is already visible is hidden first and then shown again.
        if (dialog.isShowing()) {
            dialog.hide();
        }
        dialog.show();
    }
}
