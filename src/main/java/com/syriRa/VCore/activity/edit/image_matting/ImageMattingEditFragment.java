/*
 * Hosts a cut-out editor: a picked image file is base64-encoded and sent through a token request
 * and then a body-segmentation request, and the returned foreground is written as a PNG to the
 * cache directory and shown in the first free of two SuperPhotoView slots. Picks and results
 * arrive as EventBus events; the fragment registers in onCreate and unregisters in onDestroy.
 * applyTheme stores the theme, and each later result is themed with it at once. The host follows
 * progress through EditCallback, which must be set before any result or delete, because
 * addMattingResult, applyTheme and the delete listeners call it without a null check.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BaiduBodySeqBean;
import com.syriRa.VCore.entity.BaiduTokenBean;
import com.syriRa.VCore.entity.ImageMattingTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.observers.DisposableObserver;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//抠图编辑
public class ImageMattingEditFragment extends BaseCompatFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;
    @BindView(R.id.tv_image_matting_material)
    TextView tvImageMattingMaterial;
    @BindView(R.id.pv_image_matting)
    PhotoView pvImageMatting;
    @BindView(R.id.superPhotoView_matting_1)
    SuperPhotoView superPV1;
    @BindView(R.id.superPhotoView_matting_2)
    SuperPhotoView superPV2;
    /**
     * Kept so that onDestroyView can release the view bindings made in onCreateView.
     */
    Unbinder unbinder4;

    /**
     * The last theme given to applyTheme; while it is null, a new result only signals
     * onMattingReady and is not themed.
     */
    private ImageMattingTheme.ListBean theme;
    /**
     * Host-side hooks: onFinish when editing closes, onMattingReady once a result can be
     * previewed, onSuperPhotoDelete with the slot that asked to be deleted.
     */
    interface EditCallback {

        /*
         * 完成编辑
         * */
        void onFinish();

        /*
         * 准备预览图片
         * */
        void onMattingReady();


        /*
         * 要删除图片
         * 数字为删除的下标
         * */
        void onSuperPhotoDelete(int index);
    }

    private EditCallback callback;

    private void initViews(final View view) {
        pvImageMatting.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Slot indices are 1-based: the first view reports 1 and the second reports 2.
        superPV1.setDeleteListener(new SuperPhotoView.onDeleteListener() {
            @Override
            public void onDelete() {
                callback.onSuperPhotoDelete(1);
            }
        });

        superPV2.setDeleteListener(new SuperPhotoView.onDeleteListener() {
            @Override
            public void onDelete() {
                callback.onSuperPhotoDelete(2);
            }
        });

        //设置为不可用
        superPV1.getPhotoView().setEnabled(false);
        // Both photo views stay disabled until applyTheme enables them; applyTheme is the only
        // place that does so.
        superPV2.getPhotoView().setEnabled(false);


        //设置布局后
        superPV1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs at most once per arming. layoutPending starts true and is cleared here only
                // after slot 1 has a source path and a nonzero laid-out width.
                // setLayoutPending(true) arms it again. After 300 ms the host is told to finish
                // and the fragment is hidden, the same as the close button.
                if (layoutPending && superPV1.getLayRect().width()!=0 && superPV1.getSrcPath()!=null){
                    layoutPending = false;

                    superPV1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //通知完成
                            if (callback != null)
                                callback.onFinish();

                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.hide(ImageMattingEditFragment.this);
                            // commitAllowingStateLoss lets the hide be committed even after the
                            // host's state has been saved.
                            transaction.commitAllowingStateLoss();
                        }
                    },300);
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_image_matting_edit, container, false);
        unbinder4 = ButterKnife.bind(this, view);


        initViews(view);
        return view;
    }


    /**
     * The argument Bundle is empty; the fragment gets its data through events and the public
     * setters, not through arguments.
     */
    public static ImageMattingEditFragment newInstance() {
        Bundle args = new Bundle();
        ImageMattingEditFragment fragment = new ImageMattingEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * 添加抠图结果
     * */
    private void addMattingResult(String path) {
        // Slot 1 takes the path while its source is empty; otherwise slot 2 takes it and replaces
        // any path it already had.
        if (TextUtils.isEmpty(superPV1.getSrcPath())) {
            superPV1.setSrcPath(path);
            superPV1.setVisibility(View.VISIBLE);
            resizePreview(superPV1);

        } else {
            superPV2.setSrcPath(path);
            superPV2.setVisibility(View.VISIBLE);
            resizePreview(superPV2);

        }

        // With a stored theme, applyTheme resizes and positions the new result and then signals
        // onMattingReady itself.
        if (theme != null) {
            applyTheme(theme);
        }else {
            callback.onMattingReady();
        }
    }

    /**
     * Pass true to arm the one-shot layout listener again before the next result.
     */
    public void setLayoutPending(boolean layoutPending) {
        this.layoutPending = layoutPending;
    }

    private boolean layoutPending = true;
    /*
     * 调整抠图在预览界面的大小
     * */
    public void resizePreview(SuperPhotoView superPV) {


        //计算原图大小
        float width = superPV.getPhotoView().getDrawable().getIntrinsicWidth();
        // The slot width is half the preview width, and the height keeps the drawable's aspect.
        // Example: a preview 720 wide and a drawable 400×600 give 360×540. The drawable must
        // already be loaded from the source path.
        float height = superPV.getPhotoView().getDrawable().getIntrinsicHeight();
        //宽度设为预览区域的1/2，按原图比例计算高度
        superPV.resize(flPreview.getWidth() / 2, (int) ((flPreview.getWidth() / 2) * (height / width)));
        //不使用蒙版
        superPV.setMaskShapePath("");
    }

    /**
     * Copies only the width and height, so the preview keeps its own margins and gravity.
     */
    public void updatePreviewSize(ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams layoutParams = flPreview.getLayoutParams();
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        flPreview.setLayoutParams(layoutParams);
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }


    /*
     * 应用到预览界面
     * */
    public void applyTheme(ImageMattingTheme.ListBean listBean) {

        // Stored so that results arriving later get the same theme in addMattingResult.
        theme = listBean;

        // Level 1 moves each slot's border view to child index 0, so it is drawn beneath its
        // siblings. Level 0 re-adds it last, so it is drawn on top. Any other level leaves the
        // stacking order as it is.
        if (1 == listBean.getLevel()) {
            ///边框放到最底层
            FrameLayout parent = (FrameLayout) superPV1.getIvBorderStyle().getParent();
            parent.removeView(superPV1.getIvBorderStyle());
            parent.addView(superPV1.getIvBorderStyle(),0);

            FrameLayout parent1 = (FrameLayout) superPV2.getIvBorderStyle().getParent();
            parent1.removeView(superPV2.getIvBorderStyle());
            parent1.addView(superPV2.getIvBorderStyle(),0);

        }else if (listBean.getLevel() == 0){
            ///边框放到最上层
            FrameLayout parent = (FrameLayout) superPV1.getIvBorderStyle().getParent();
            parent.removeView(superPV1.getIvBorderStyle());
            parent.addView(superPV1.getIvBorderStyle());


            FrameLayout parent1 = (FrameLayout) superPV2.getIvBorderStyle().getParent();
            parent1.removeView(superPV2.getIvBorderStyle());
            parent1.addView(superPV2.getIvBorderStyle());

        }

        superPV1.setMaskShapePath(listBean.getMask_shape());
        superPV2.setMaskShapePath(listBean.getMask_shape());
        superPV1.setBorderStylePath(listBean.getFirst_frame());
        superPV2.setBorderStylePath(listBean.getFirst_frame());

        //启用
        superPV1.getPhotoView().setEnabled(true);
        superPV2.getPhotoView().setEnabled(true);
        //设置可以预览了
        callback.onMattingReady();



        ////按边框图尺寸和预览宽度重新计算大小
        BitmapFactory.Options op = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(listBean.getFirst_frame(), op); //获取尺寸信息
        float orginWidth = op.outWidth, orginHeight = op.outHeight;
        // ratio is the frame width divided by the preview width. Example: a frame 1080×1920 and a
        // preview 540 wide give a ratio of 2, so both slots become 540×960.
        float ratio = orginWidth/flPreview.getWidth();   //宽比例


        superPV1.resize((int) (orginWidth/ratio), (int) (orginHeight/ratio));
        superPV2.resize((int) (orginWidth/ratio), (int) (orginHeight/ratio));



        //重新设置一下真实的大小
        int realWidth = (int) (Float.parseFloat(listBean.getW())/ratio);
        // The theme's w, h, x and y are divided by the same ratio, so they are taken as
        // frame-pixel units. A non-numeric string makes parseFloat throw NumberFormatException.
        int realHeight = (int) (Float.parseFloat(listBean.getH())/ratio);
        float realX = Float.parseFloat(listBean.getX())/ratio;
        float realY = Float.parseFloat(listBean.getY())/ratio;
        superPV1.resetRealSize(realWidth,realHeight,realX,realY);
        superPV2.resetRealSize(realWidth,realHeight,realX,realY);


        //计算位置和大小
        float left = (Float.parseFloat(listBean.getShow_x()) - Float.parseFloat(listBean.getShow_w()) / 2.0f)*(flPreview.getWidth()/720.0f);
        // show_x and show_y are centre points. Left and top are the centre minus half the size,
        // scaled by preview width/720 and preview height/1280. Example: show_x 360, show_w 200 and
        // a preview 360 wide give (360−100)×0.5 = 130. w and h use the layout-param size instead,
        // and only superPV1 is moved and scaled here.
        float top = (Float.parseFloat(listBean.getShow_y()) - Float.parseFloat(listBean.getShow_h()) / 2.0f)*(flPreview.getHeight()/1280.0f);
        float w = Float.parseFloat(listBean.getShow_w()) * (flPreview.getLayoutParams().width / 720.0f);
        float h = Float.parseFloat(listBean.getShow_h()) * (flPreview.getLayoutParams().height / 1280.0f);
        superPV1.moveAndScale((int) left, (int) top, (int) w, (int) h);

    }

    /*
     * 显示添加素材对话框
     * */
    public void showAddMaterialDialog() {
        new AddMaterialDialog().showWithLimit(getFragmentManager(), tag, 400);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, so events are still received while the
        // fragment is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the views must not be used after this.
        unbinder4.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        final String path;
        String suffix;

        // Code 306 carries a picked file to cut out, and code 307 carries a finished result path.
        // Other codes are ignored.
        switch (event.getCode()) {
            case 306:
                path = event.getData().getString("path");

                // The extension is lowercased, so JPG or PNG match, but an extension such as jpeg
                // is rejected.
                suffix = FileUtils2.getFileExtension(path).toLowerCase();
                if ("jpg".equals(suffix) || "png".equals(suffix) || "bmp".equals(suffix)) {
                    requestMatting(path);

                } else {
                    ToastUtils2.showShort("不支持该类型的图片");
                }
                break;
            case 307:
                //抠图完成
                addMattingResult(event.getData().getString("path"));
                break;
        }
    }



    @OnClick({R.id.iv_close, R.id.tv_image_matting_material})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                if (callback != null)
                    callback.onFinish();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.hide(this);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tv_image_matting_material:
                // At most two materials: the dialog opens only while at least one slot has no
                // source path.
                if (superPV1.getSrcPath() != null && superPV2.getSrcPath() != null) {
                    ToastUtils2.showShort("最多支持两个素材");
                    return;
                }

                new AddMaterialDialog().showWithLimit(getFragmentManager(), tag, 400);
                break;
        }
    }

    private void requestMatting(final String path) {
        // Each failure branch below dismisses this progress dialog, and so does the success path.
        toggleProgressDialog(false,"正在抠图");

        // The two requests are chained: the segmentation request starts only inside the token
        // observer's onNext, using that access token.
        addDisposable(ApiClient.getBaiduToken().subscribeWith(new DisposableObserver<BaiduTokenBean>() {
            @Override
            public void onNext(BaiduTokenBean baiduTokenBean) {
                try{
                    FileInputStream fis = new FileInputStream(path);
                    // The buffer is sized by available(), and one read call fills it before the
                    // file is base64-encoded.
                    byte[] bytes = new byte[fis.available()];
                    fis.read(bytes);
                    fis.close();
                    String pathBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);

                    addDisposable(ApiClient.getBaiduBodySeg(baiduTokenBean.getAccess_token(), pathBase64).subscribeWith(new DisposableObserver<BaiduBodySeqBean>() {
                        @Override
                        public void onNext(BaiduBodySeqBean bodySeqBean) {
                            // The foreground field is base64 image data. It is decoded and written
                            // to a PNG in the cache directory named with the current millisecond
                            // time.
                            byte[] decode = android.util.Base64.decode(bodySeqBean.getForeground(), android.util.Base64.DEFAULT);
                            String imagePath = DirectoryManager.getInstance().getFileCachesDir() + System.currentTimeMillis() + "_image_matting.png";
                            try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                                fos.write(decode);
                                // The result is added only after the write succeeds; on
                                // IOException the error message is shown instead.
                                addMattingResult(imagePath);

                            }catch (IOException e){
                                e.printStackTrace();
                                dismissProgressDialog();
                                ToastUtils2.showShort(e.getMessage());
                            }finally {
                                // Runs on success and on failure, so the progress dialog is
                                // dismissed whatever the outcome.
                                dismissProgressDialog();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils2.showShort("抠图失败");
                            dismissProgressDialog();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

                }catch (IOException e){
                    e.printStackTrace();
                    ToastUtils2.showShort("抠图失败");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showShort("获取token失败");
                dismissProgressDialog();

            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
