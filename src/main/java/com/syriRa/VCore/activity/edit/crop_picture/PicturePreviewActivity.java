/*
 * Shows a cut-out image next to its original, both passed in by path through the intent, and lets
 * the user refine the mask, add an edge dissolve or stroke, or place the result on a new
 * background, then saves a PNG into the camera folder. The four tabs set editMode: 1 for smart or
 * detail, 2 for edge effects and 3 for background. The tab selection states together with editMode
 * decide, in resolveResultPath and saveImageFile, which image is used. Without a title, saving
 * goes through a VIP, free-count or gold-coin check first. EventBus notices trigger saves after
 * payment and apply backgrounds picked elsewhere.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.crop_picture.stroke.StrokeBitmapUtil;
import com.syriRa.VCore.activity.edit.crop_picture.stroke.StrokeImageView;
import com.syriRa.VCore.activity.edit.crop_picture.stroke.StrokeListener;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.adapter.ColorSwatchAdapter;
import com.syriRa.VCore.adapter.CropBgAdapter;
import com.syriRa.VCore.adapter.CropPictureBgAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.MakeHelper;
import com.syriRa.VCore.entity.CropPictureBgBean;
import com.syriRa.VCore.entity.CropPictureBgTagBean;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SavedGuide;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syriRa.VCore.popwinodw.SavedGuideDialog;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.PhotoController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the stroke, draw-history and gold-coin callback interfaces so the cutout view, the
 * stroke view and the pay dialog can call back into it. The draw and undo/redo callbacks recolor
 * the history buttons, while onSubmit, onRefresh and onLoadError handle payment state.
 */
public class PicturePreviewActivity extends BaseActivity implements StrokeListener, DrawHistory.HistoryListener, GoldCoinView
        {
    @BindView(R.id.tv_edge_stroke_selector_click)
    TextView tvEdgeStrokeSelectorClick;//描边Button
    @BindView(R.id.tv_edge_dissolving_selector_click)
    TextView tvEdgeDissolvingDelectorClick;//溶边Button
    /**
     * Besides undo, the tag of this button holds a Boolean that means the mask has edits. initView
     * and onUndoEmpty set it to false and onDrawChanged sets it to true. The smart and edge tabs
     * cast it to boolean, so it must be set before those clicks.
     */
    @BindView(R.id.iv_revoke_click)
    AppCompatImageView ivRevokeClick;
    @BindView(R.id.iv_redo_click)
    AppCompatImageView ivRedoClick;
    @BindView(R.id.sb_pain_size)
    IndicatorSeekBar sbPainSize;//智能抠图画笔大小
    @BindView(R.id.tv_cut_area_add)
    TextView tvCutAreaAdd;
    @BindView(R.id.tv_cut_area_del)
    TextView tvCutAreaDel;
    @BindView(R.id.tv_cut_original_selector)
    TextView tvCutOriginalSelector;
    @BindView(R.id.iv_edge_dissolving)
    AppCompatImageView ivEdgeDissolving;
    @BindView(R.id.recylerview_color)
    RecyclerView recylerviewColor;
    @BindView(R.id.seekBar_edge_stroke_selector)
    SeekBar sbEdgeStroke;
    @BindView(R.id.seekBar_edge_dissolving_selector)
    SeekBar sbEdgeDissolving;
    @BindView(R.id.tv_small_preview)
    TextView tvSmallPreview;
    @BindView(R.id.iv_small_preview)
    ImageView smallPreview;
    @BindView(R.id.iv_big_preview)
    ImageView bigPreview;
    @BindView(R.id.rl_screenshot_view)
    RelativeLayout rlScreenshotView;
    @BindView(R.id.tv_compose_detail)
    TextView tvComposeDetail;
    @BindView(R.id.tv_compose_smart)
    TextView tvComposeSmart;
    @BindView(R.id.cv_edit)
    CutoutView cvEdit;
    @BindView(R.id.rl_cut_detail)
    RelativeLayout rlCutDetail;
    @BindView(R.id.rl_edge_melting_view)
    LinearLayout rlEdgeMeltingView;
    @BindView(R.id.iv_stroke)
    StrokeImageView strokeImageView;
    @BindView(R.id.tv_scribe_hand)
    TextView tvScribeHand;
    @BindView(R.id.tv_edge_melting_click)
    TextView tvEdgeMeltingClick;
    @BindView(R.id.tv_background_change)
    TextView tvBackgroundChange;
    @BindView(R.id.layout_menu)
    LinearLayout layoutMenu;
    @BindView(R.id.ll_background_change_view)
    LinearLayout llBackgroundChangeView;

    //画布背景与前景
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.ivfg)
    ImageView ivFg;

    @BindView(R.id.rv_bg_change_tag)
    RecyclerView rvBgChangeTag;//背景类别列表
    @BindView(R.id.rv_bg_change_color)
    RecyclerView rvBgChangeColor;//背景颜色列表
    @BindView(R.id.rv_bg_change)
    RecyclerView rvBgChange;//背景图列表
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerView;//文字贴纸view

    @BindView(R.id.rlPreView)
    RelativeLayout rlPreView;
    @BindView(R.id.flPreView)
    FrameLayout flPreView;

    private Unbinder unbinder;
    private String oldPath;//原图path
    private String newPath;//抠好图后的path

    private String defaultPath;//默认的无缝合路径

    private String title;//标题

    String resultPath;//最终结果path
    /**
     * Colors for the stroke picker. The background color click handler also reads drawables from
     * this list by position, so setupStrokePanel must fill it before background colors are tapped.
     */
    private List<TextColorUtil.TextColor> strokeColors;
    private List<TextColorUtil.TextColor> textColors;
    private TextColorAdapter strokeColorAdapter;
    /**
     * Scaled cut result taken from cvEdit when the mask has edits. When it is null, the previews
     * and the dissolve effect fall back to the unedited result from bigPreview or newPath.
     */
    private Bitmap cachedBitmap;
    /**
     * True while the big pane shows the original and the small pane shows the cut result.
     */
    private boolean smallPreviewShown;
    /**
     * Upper bounds for scaleBitmapToScreen. They are fixed on its first call from that call's
     * source size, clamped to the screen. Zero means they have not been computed yet.
     */
    private int maxWidth;
    private int maxHeight;

    //换背景列表
    private CropBgAdapter tagAdapter;
    private ColorSwatchAdapter colorAdapter;
    private CropPictureBgAdapter bgAdapter;

    //需支付时用到的参数
    private int salesPrice = 0;
    private boolean rewardClaimed = false; // 已支付或已记录过一次保存
    /**
     * The current pay dialog, kept so onLoadError can dismiss it before replacing or closing it.
     */
    private GoldCoinPayDlg goldCoinDlg;
    private boolean composeDetailAllowed = false; // 当前可以进行细节抠图

    //[0] 选中的背景类别id，[1] 选中的背景图id
    String[] bgIds = new String[] {"-3","-1"};
    /**
     * These lists back the tag and picture adapters by position. Each load clears and refills
     * them, with synthetic entries placed first.
     */
    List<CropPictureBgTagBean> bgTags = new ArrayList<>();
    List<CropPictureBgBean> bgList = new ArrayList<>();

    /**
     * 0 before any tab is tapped, 1 after the smart or detail tab, 2 after edge effects and 3
     * after background change. resolveResultPath and saveImageFile branch on it.
     */
    private int editMode = 0;
    /**
     * Set by onSubmit and cleared by onRefresh. onResume starts the countdown only while this is
     * non-empty.
     */
    private String payProductId;
    private String payTag;
    private String payName;

    /**
     * Created lazily in onResume. It is stopped and dropped by onSubmit, onRefresh, onDestroy, and
     * by onResume when no product is pending.
     */
    CountdownTimer memberPayHelper = null;
    /**
     * Starts true and becomes false only in onResume. The pay-success dialog callback checks it so
     * no new pay dialog is opened while the activity is paused.
     */
    boolean isPaused = true;

    /**
     * Flips the original-photo layer of cvEdit based on the toggle's selected state. Hiding the
     * original also deselects the add and delete area tools; showing it leaves them as they are.
     */
    private void toggleOriginalPhoto() {
        if (tvCutOriginalSelector.isSelected()) {
            tvCutOriginalSelector.setText("隐藏原图");
            tvCutOriginalSelector.setSelected(false);
            cvEdit.setOriginalPhotoVisible(true);
        } else {
            tvCutAreaAdd.setSelected(false);
            tvCutAreaDel.setSelected(false);
            tvCutOriginalSelector.setText("显示原图");
            tvCutOriginalSelector.setSelected(true);
            cvEdit.setOriginalPhotoVisible(false);
        }
    }

    /**
     * Rebuilds the sticker layer. All controllers are cleared at once, and the initial photo is
     * re-added in a posted runnable. That way it runs after layout params set by fitPreviewSize
     * have been laid out, so addInitialPhoto reads the new frame size.
     */
    private void refreshPreview() {
        textStickerView.clear();
        flPreView.post(new Runnable() {
            public void run() {
                addInitialPhoto();
            }
        });
    }

    /**
     * Chooses one of two sales-mode codes: 47 when title equals one specific label, 16 otherwise,
     * so an empty or null title always gives 16. The same code goes to the save record, the sales
     * lookup and the pay dialog.
     */
    private int getSalesMode() {
        return "增强".equals(title) ? 47 : 16;
    }

    /**
     * Requests read and write storage permission together. RxPermissions emits true only when
     * every requested permission is granted, and only then is the analytics event logged and the
     * file saved; otherwise a toast asks for access.
     */
    private void checkPermissionAndSave() {
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            MobclickAgent.onEvent(getApplicationContext(), "Click_Cutout_Save_Page_Save_Local"); // 点击保存至本地
                            saveImageFile();
                        } else {
                            showToast("请允许VCore美册访问您设备上的照片、媒体内容和文件权限");
                        }
                    }
                });
    }

    /**
     * Writes the current result as a timestamped PNG into DCIM/Camera. The source is the first
     * matching case: the cvEdit mask result, the dissolve bitmap, the stroke view, the composed
     * preview frame, or the file at newPath. The first and last cases scan the file and handle the
     * follow-up themselves. The middle cases hand a bitmap to saveBitmapToFile.
     */
    private void saveImageFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // If the folder is missing and cannot be created, the save is dropped without any message.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name has second precision, giving IMG_yyyyMMdd_HHmmss.png, so two saves within the
        // same second get the same file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE);
        String date = dateFormat.format(new Date());
        String fileName = "IMG" + "_" + date + ".png";
        final File outputFile = new File(dir.getPath() + File.separator + fileName);

        String filePath;
        if (tvComposeDetail.isSelected() || (cachedBitmap != null && tvComposeSmart.isSelected())) {
            // 细节抠图，或智能抠图且有编辑结果
            String tmpPath = cvEdit.saveResultToFile();
            filePath = outputFile.getAbsolutePath();
            FileUtils2.copy(tmpPath, filePath);
            // The file is announced with the scan broadcast, and from Lollipop up also through
            // MediaScannerConnection, so it shows up in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(outputFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaScannerConnection.scanFile(this, new String[]{filePath}, new String[]{"image/png"}, null);
            }
            // With no title, the guide popup or a success toast follows, and the save record is
            // posted at most once per activity instance because rewardClaimed stays true
            // afterwards. With a title, only the toast is shown.
            if (TextUtils.isEmpty(title)) {
                loadSaveGuides();
                if (!rewardClaimed) {
                    rewardClaimed = true;
                    submitSaveRecord();
                }
            } else {
                showToast("保存成功");
            }
        } else if (tvEdgeDissolvingDelectorClick.isSelected() && tvEdgeMeltingClick.isSelected()) {
            //编辑的是溶边后的
            Bitmap eleBitmap = ((BitmapDrawable) ivEdgeDissolving.getDrawable()).getBitmap();
            saveBitmapToFile(outputFile, eleBitmap);
        } else if (tvEdgeStrokeSelectorClick.isSelected() && tvEdgeMeltingClick.isSelected()) {//描边
            Bitmap elsBitmap = StrokeBitmapUtil.viewToBitmap(strokeImageView);
            saveBitmapToFile(outputFile, elsBitmap);
        } else if (editMode == 3) {
            textStickerView.clearAllFocus();
            Bitmap composeBitmap = StrokeBitmapUtil.viewToBitmap(flPreView);
            saveBitmapToFile(outputFile, composeBitmap);
        } else {
            // Unedited smart result. The file copy runs on an io thread and the scan and follow-up
            // are posted back to the UI thread. If the copy fails, showToast delivers its message
            // to the main thread and nothing is scanned.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception
                        {
                            String filePath = outputFile.getAbsolutePath();
                            if (!FileUtils2.copy(newPath,filePath)){
                                showToast("图片异常");
                                return;
                            }
                            //通知媒体库并提示保存结果
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String filePath = outputFile.getAbsolutePath();
                                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(outputFile);
                                    scannerIntent.setData(contentUri);
                                    sendBroadcast(scannerIntent);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        MediaScannerConnection.scanFile(PicturePreviewActivity.this, new String[]{filePath}, new String[]{"image/png"}, null);
                                    }
                                    if (TextUtils.isEmpty(title)) {
                                        loadSaveGuides();
                                        if (!rewardClaimed) {
                                            rewardClaimed = true;
                                            submitSaveRecord();
                                        }
                                    } else {
                                        showToast("保存成功");
                                    }
                                }
                            });

                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }
    }

    /**
     * Reports one save for the current sales mode. Success only runs the base handler, and errors
     * and failures are ignored, so the saved file never depends on this call.
     */
    private void submitSaveRecord() {
        ApiClient.saveFunc(getSalesMode()).compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFailed(Result result) {
                    }
                });
    }

    /**
     * Resizes targetView to the largest box with the bitmap's aspect ratio that fits rlPreView.
     * bWidth holds the bitmap height and bHeight its width, so heightRatio is preview height over
     * bitmap height. Example: a 1000 wide, 2000 tall bitmap in a 500x800 preview gives heightRatio
     * 0.4 and widthRatio 0.5, so the height limits and the view becomes 400x800. Nothing changes
     * if the view has no layout params.
     */
    private void fitPreviewSize(Bitmap bitmap, View targetView) {
        float bWidth = bitmap.getHeight();
        float bHeight = bitmap.getWidth();
        float pHeight = rlPreView.getHeight();
        float pWidth = rlPreView.getWidth();
        float heightRatio = pHeight / bWidth;
        float widthRatio = pWidth / bHeight;
        int scaleWidth;
        int scaleHeight;
        if (heightRatio > widthRatio) {
            //宽先充满，用宽的缩放计算出高
            scaleWidth = (int) pWidth;
            scaleHeight = (int) (widthRatio * bWidth);
        } else {
            //高先充满
            scaleWidth = (int) (heightRatio * bHeight);
            scaleHeight = (int) pHeight;
        }
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = scaleHeight;
            layoutParams.width = scaleWidth;
            targetView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Places resultPath as the first sticker, centered and scaled to the preview frame; nothing is
     * added until resolveResultPath sets resultPath. A params width of -1 is MATCH_PARENT, so the
     * measured size is tried next, then a 400x400 default. Example: params of 400x800 from
     * fitPreviewSize give initScale(400, 800) and a center at (200, 400). This first sticker
     * cannot be deleted or raised, but it can be rotated, mirrored and copied.
     */
    private void addInitialPhoto() {
        if (resultPath == null) {
            return;
        }
        PhotoController photoController = new PhotoController(this, resultPath);
        //这里view长宽可能为-1
        if (flPreView.getLayoutParams().width != -1) {
            photoController.initScale(flPreView.getLayoutParams().width, flPreView.getLayoutParams().height);
            photoController.setLayoutPos(flPreView.getLayoutParams().width / 2, flPreView.getLayoutParams().height / 2);
        } else if (flPreView.getWidth() != 0) {
            photoController.initScale(flPreView.getWidth(), flPreView.getHeight());
            photoController.setLayoutPos(flPreView.getWidth() / 2, flPreView.getHeight() / 2);
        } else {//取不到大小的话，使用默认大小
            photoController.initScale(400, 400);
            photoController.setLayoutPos(200, 200);
        }
        photoController.setEnableRotate(true);
        photoController.setEnableSetTop(false);
        photoController.setEnableDelete(false);
        photoController.setEnableAddOne(true);
        photoController.showMirrorBox(true);
        addTextSticker(photoController);
    }

    /**
     * Builds a SavedGuideDialog for the given guides and wires its callbacks. Closing only logs an
     * analytics event; picking a guide first logs the guide's id.
     */
    private void showSaveGuidePopup(List<SavedGuide> guides) {
        SavedGuideDialog dialog = new SavedGuideDialog(this, guides);
        dialog.setListener(new SavedGuideDialog.SavedGuideListener() {
            @Override
            public void onClose() { // 关闭弹窗点击数据文案
                MobclickAgent.onEvent(getApplicationContext(), "Click_Cutout_Save_Marketing_Shut_Down");
            }

            @Override
            public void onGuideSelected(SavedGuide guide) {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Cutout_Save_Marketing_Function", guide.getId());
                String target = guide.getParam();
                // Choosing a guide launches its target, posts event 579 and closes this screen.
                new MakeHelper(PicturePreviewActivity.this).launch(target);
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.MSG_CROP_EVERYTHING_PREV_FINISH));
                PicturePreviewActivity.this.finish();
            }
        });
    }

    /**
     * Opens the screen without a title, which enables the tab menu, the payment check and the save
     * guides. Both paths travel as intent extras that onCreate reads back.
     */
    public static void start(Context context, String oldPath, String newPath) {
        Intent starter = new Intent(context, PicturePreviewActivity.class);
        starter.putExtra("crop_picture_old_path", oldPath);
        starter.putExtra("crop_picture_new_path", newPath);
        context.startActivity(starter);
    }

    /**
     * Same extras plus a title. A non-empty title hides the tab menu, skips the payment check on
     * save, labels the small preview and picks the sales mode.
     */
    public static void launchWithTitle(Context context, String original, String result, String title) {
        Intent starter = new Intent(context, PicturePreviewActivity.class);
        starter.putExtra("crop_picture_old_path", original);
        starter.putExtra("crop_picture_new_path", result);
        starter.putExtra("crop_picture_title", title);
        context.startActivity(starter);
    }

    /**
     * Adds a controller to the sticker view and invalidates it so it is drawn at once. Used for
     * both the initial photo and copies.
     */
    private void addTextSticker(TextBaseController textController) {
        textStickerView.addTextController(textController);
        textStickerView.invalidate();
    }

    /**
     * Wires views after binding. Without a title, the smart tab is selected, and detail editing is
     * enabled (mask view loaded in mode 4) only when the default cut file exists and matches the
     * original's width and height exactly. Any size mismatch leaves composeDetailAllowed false.
     * Both previews start with the cut result large and the original small, and the undo tag is
     * set to false before any tab click can cast it.
     */
    private void initView() {
        cvEdit.setBeforeListInterface(this);
        strokeImageView.setAnInterface(this);
        if (!TextUtils.isEmpty(title)) {
            layoutMenu.setVisibility(View.GONE);
        } else {
            // 检查是否存在默认的无缝合图片
            tvComposeSmart.setSelected(true);
            tvComposeDetail.setSelected(false);
            tvEdgeMeltingClick.setSelected(false);
            tvBackgroundChange.setSelected(false);
            defaultPath = newPath;
            if (FileUtils2.isFileExists(defaultPath)) {
                int[] newSize = ImageUtils.getSize(defaultPath);
                int[] oldSize = ImageUtils.getSize(oldPath);
                if (newSize[0] == oldSize[0] && newSize[1] == oldSize[1]) {
                    cvEdit.setPhoto(defaultPath, oldPath);
                    cvEdit.setMode(4);
                    composeDetailAllowed = true;
                }
            }
        }

        ImageLoader.loadImageWithBlackPlaceholder(this, newPath, bigPreview);
        ImageLoader.loadImageWithBlackPlaceholder(this, oldPath, smallPreview);

        // The brush-change flag on cvEdit is held only while the thumb is dragged, and sizes are
        // applied only for user-driven progress, not programmatic changes.
        sbPainSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                cvEdit.setChangePainSize(true);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                cvEdit.setChangePainSize(false);
            }

           @Override
            public void onSeeking(SeekParams seekParams) {
                //不断更新 如果要停止的时候去更新 需要在外面监听onStopTrackingTouch方法
                if (seekParams.fromUser) {
                    //改变笔 手动
                    cvEdit.setPainSize(seekParams.progress);
                }

            }

        });
        // Dissolve is the default edge effect, and both history buttons start dimmed.
        tvEdgeDissolvingDelectorClick.setSelected(true);
        ivRedoClick.setColorFilter(getResources().getColor(R.color.color_black_6));
        ivRevokeClick.setColorFilter(getResources().getColor(R.color.color_black_6));
        ivRevokeClick.setTag(false);

        setupBgPanel();

        textStickerView.setOnHelperBoxClickListener(new TextStickerView.OnHelperBoxClickListener() {
            @Override
            public void onAddOne(TextBaseController controller) {
                // Copying is refused once more than four controllers exist, so at most five
                // stickers can be reached this way. Example: the initial photo plus four copies
                // makes five, and the next tap shows the limit toast.
                if (textStickerView.getmTextControllers().size() > 4) {
                    ToastUtils2.showShort("最多只能复制4次");
                    return;
                }
                if (controller != null) {
                    TextControllerInfo info = controller.saveInfo();
                    TextControllerInfo newInfo = new TextControllerInfo(4);
                    // The copy gets its own image file, named by the current millis with the
                    // source's extension in the source's directory, and is placed 6dp right and
                    // down with the same scale and rotation. This local newPath shadows the field
                    // of the same name, which stays unchanged.
                    String originPath = info.getBitmapPath();
                    String dirName = FileUtils2.getDirName(originPath);
                    String fileExtension = FileUtils2.getFileExtension(originPath);
                    String newPath = dirName + System.currentTimeMillis() + "." +  fileExtension;
                    FileUtils2.copy(originPath, newPath);
                    newInfo.setBitmapPath(newPath);
                    newInfo.setScale(info.getScale());
                    newInfo.setRotateAngle(info.getRotateAngle());
                    newInfo.setLayoutX(info.getLayoutX() + DensityUtils.dp2px(6));
                    newInfo.setLayoutY(info.getLayoutY() + DensityUtils.dp2px(6));
                    restoreSticker(newInfo);
                }
            }

            @Override
            public void onDelete(TextBaseController controller) {
            }

            @Override
            public void onSetTop(TextBaseController controller) {
            }

            @Override
            public void onLocked(TextBaseController controller) {
            }
        });
    }

    /**
     * Rebuilds a photo sticker from saved info only when its image file exists; otherwise it does
     * nothing. Unlike the initial photo, these stickers can be deleted. Lock, hide, temporary-show
     * and mirror state are carried over, and the mirror is reapplied or reset from the image path.
     */
    private void restoreSticker(TextControllerInfo info) {
        if (FileUtils2.isFileExists(info.getBitmapPath())) {
            PhotoController photoController = new PhotoController(this, info.getBitmapPath());

            photoController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
            photoController.setScale(info.getScale());
            photoController.setRotate(info.getRotateAngle());
            photoController.setEnableRotate(true);
            photoController.setAnimateParam(info.getAnimateParam());
            photoController.showMirrorBox(true);
            photoController.setEnableDelete(true);
            photoController.setEnableSetTop(false);
            photoController.setEnableAddOne(true);
            photoController.setLock(info.isLock());
            photoController.setLockAndHide(info.isHide());
            photoController.setTempShow(info.isTempShow());
            if (info.isMirror()) {
                photoController.setMirror(info.getBitmapPath());
            } else {
                photoController.mirrorReset(info.getBitmapPath());
            }
            addTextSticker(photoController);
        }
    }

    /**
     * Fetches the backgrounds of one tag behind a progress dialog. On success the list is rebuilt
     * with a leading id "-1" item before the server items, so adapter positions line up with
     * bgList, and the picture row replaces the tag and color rows. Errors and failures only hide
     * the progress dialog.
     */
    private void loadBgList(String tag) {
        prepare();
        ApiClient.listCutoutBackgrounds(tag).compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<CropPictureBgBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgress();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        hideProgress();
                    }

                    @Override
                    public void onResult(ListResult<CropPictureBgBean> result) {
                        super.onResult(result);
                        hideProgress();
                        bgList.clear();
                        //增加无背景item
                        CropPictureBgBean add = new CropPictureBgBean();
                        add.setId("-1");
                        bgList.add(add);
                        bgList.addAll(result.list);
                        bgAdapter.replaceData(bgList);

                        rvBgChangeTag.setVisibility(View.GONE);
                        rvBgChangeColor.setVisibility(View.GONE);
                        rvBgChange.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Fetches background tags and rebuilds bgTags with three synthetic ids first: "-3", "-2" and
     * "-1". setupBgPanel handles each of these specially. Server tags follow, so a tap at position
     * p maps to bgTags.get(p). This runs each time the background tab is tapped.
     */
    private void loadBgTags() {
        prepare();
        ApiClient.listCutoutBgTags().compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<CropPictureBgTagBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgress();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        hideProgress();
                    }

                    @Override
                    public void onResult(ListResult<CropPictureBgTagBean> result) {
                        super.onResult(result);
                        hideProgress();
                        bgTags.clear();
                        CropPictureBgTagBean one = new CropPictureBgTagBean();
                        one.setId("-3");
                        CropPictureBgTagBean two = new CropPictureBgTagBean();
                        two.setId("-2");
                        CropPictureBgTagBean three = new CropPictureBgTagBean();
                        three.setId("-1");
                        bgTags.add(one);
                        bgTags.add(two);
                        bgTags.add(three);
                        bgTags.addAll(result.list);
                        tagAdapter.replaceData(bgTags);
                    }
                });
    }

    /**
     * Picks the image that becomes the sticker in background mode, based on the mode the previous
     * tab left. The default is newPath. After smart or detail it is the saved mask result. After
     * edge effects it is a cached PNG of the dissolve bitmap or of the stroke view, depending on
     * which effect is selected.
     */
    private void resolveResultPath() {
        resultPath = newPath;
        if (editMode == 1) {
            resultPath = cvEdit.saveResultToFile();
        } else if (editMode == 2) {
            if (tvEdgeDissolvingDelectorClick.isSelected()) {
                //编辑的是溶边后的
                Bitmap eleBitmap = ((BitmapDrawable) ivEdgeDissolving.getDrawable()).getBitmap();
                resultPath = BitmapUtils.saveBitmapToCache(eleBitmap);
            } else if (tvEdgeStrokeSelectorClick.isSelected()) {//描边
                Bitmap elsBitmap = StrokeBitmapUtil.viewToBitmap(strokeImageView);
                resultPath = BitmapUtils.saveBitmapToCache(elsBitmap);
            }
        }
    }

    /**
     * Shows only the color row and hides both the tag row and the picture row.
     */
    private void showBgColorPanel() {
        rvBgChangeTag.setVisibility(View.GONE);
        rvBgChange.setVisibility(View.GONE);
        rvBgChangeColor.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after a save. When the server returns guides, the popup gets at most the first three as
     * a subList view; for example, five guides give positions 0 to 2. An empty list, a failure or
     * an error falls back to the success toast, so every completed path reports something.
     */
    private void loadSaveGuides() {
        ApiClient.listSavedGuides().compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<SavedGuide>>() {

                    @Override
                    public void onError(Throwable e) {
                        showToast("保存成功");
                    }

                    @Override
                    public void onFailed(Result result) {
                        showToast("保存成功");
                    }

                    @Override
                    public void onResult(ListResult<SavedGuide> result) {
                        super.onResult(result);
                        List<SavedGuide> guides = result.list;
                        if (guides != null && guides.size() > 0) {
                            List<SavedGuide> arranged = guides.size() > 3 ? guides.subList(0, 3) : result.list;
                            showSaveGuidePopup(arranged);
                        } else {
                            showToast("保存成功");
                        }
                    }
                });
    }

    /**
     * Builds the three background rows, with only one shown at a time: tags first, then either the
     * color row or the picture row, each with a way back to tags. Every selection writes bgIds,
     * pushes it to the adapters and calls refreshAdapters, so the highlights in all rows stay in
     * sync.
     */
    private void setupBgPanel() {
        tagAdapter = new CropBgAdapter(bgIds[0]);
        rvBgChangeTag.setAdapter(tagAdapter);
        rvBgChangeTag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBgChangeTag.setVisibility(View.VISIBLE);
        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tag id, not the position, decides the action. Any id other than the three
                // synthetic ones loads that tag's pictures.
                bgIds[0] = bgTags.get(position).getId();
                if ("-3".equals(bgIds[0])) {
                    //透明 清除两个
                    ivBg.setImageResource(R.drawable.draw_transparent);
                    ivFg.setImageBitmap(null);
                    tagAdapter.setSelectedId(bgIds[0]);
                    colorAdapter.setSelectedPosition(-1);
                    bgAdapter.setSelectionTags(bgIds);
                    refreshAdapters();
                    refreshPreview();
                } else if ("-2".equals(bgIds[0])) {
                    // 跳转到本地相册 选择背景照片
                    SelectMediaActivity.start(PicturePreviewActivity.this,
                            SelectMediaActivity.SelectMediaParams.builder().setSupportVideo(false).setSupportGif(false),
                            new SelectMediaActivity.MediaSelectCallback() {
                                @Override
                                public void selectNothingAndFinishActivity() {
                                }

                                // Only the first picked path is used. The frame is resized to the
                                // photo's aspect ratio before refreshPreview re-adds the sticker
                                // at the new size.
                                @Override
                                public void getDataList(Activity mActivity, List<String> dataList) {
                                    tagAdapter.setSelectedId(bgIds[0]);
                                    colorAdapter.setSelectedPosition(-1);
                                    bgAdapter.setSelectionTags(bgIds);
                                    refreshAdapters();
                                    Bitmap bgBitmap = BitmapFactory.decodeFile(dataList.get(0));
                                    fitPreviewSize(bgBitmap, flPreView);
                                    //拿到图片显示到画布背景
                                    ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    ivBg.setImageBitmap(bgBitmap);
                                    ivFg.setImageDrawable(null);
                                    refreshPreview();
                                }
                            });
                } else if ("-1".equals(bgIds[0])) {
                    //显示颜色选择器
                    showBgColorPanel();
                } else {
                    //列出bgId对应的背景列表
                    loadBgList(bgIds[0]);
                }
            }
        });
        colorAdapter = new ColorSwatchAdapter(this);
        textColors = TextColorUtil.getTextColorsWithTransport(false);
        colorAdapter.setColors((ArrayList<TextColorUtil.TextColor>) textColors);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBgChangeColor.setLayoutManager(linearLayoutManager);
        rvBgChangeColor.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //背景选择背景颜色的第一个时候显示tag菜单
                if (position == 0) {
                    rvBgChangeColor.setVisibility(View.GONE);
                    rvBgChange.setVisibility(View.GONE);
                    rvBgChangeTag.setVisibility(View.VISIBLE);
                } else {
                    // A color choice resets both ids to "-1", so no tag or picture stays
                    // highlighted, and records the color position for the color adapter.
                    bgIds[0] = "-1";bgIds[1] = "-1";
                    tagAdapter.setSelectedId(bgIds[0]);
                    colorAdapter.setSelectedPosition(position);
                    bgAdapter.setSelectionTags(bgIds);
                    refreshAdapters();
                    //fg内容清除，bg替换为颜色
                    ivBg.setImageResource(strokeColors.get(position).drawable);
                    ivFg.setImageBitmap(null);
                    refreshPreview();
                }
            }
        });
        // Picking a picture stores its tag and id and refreshes the highlights. This handler
        // changes no canvas image; onNotifyEvent sets the canvas from event data and also updates
        // bgIds[1].
        bgAdapter = new CropPictureBgAdapter(false, new CropPictureBgAdapter.CropPictureListener() {
            @Override
            public void onItemSelected(int position) {
                bgIds[0] = bgList.get(position).getTag();
                bgIds[1] = bgList.get(position).getId();
                tagAdapter.setSelectedId(bgIds[0]);
                colorAdapter.setSelectedPosition(-1);
                bgAdapter.setSelectionTags(bgIds);
                refreshAdapters();
            }

            @Override
            public void onBackSelected() {
                rvBgChangeColor.setVisibility(View.GONE);
                rvBgChange.setVisibility(View.GONE);
                rvBgChangeTag.setVisibility(View.VISIBLE);
            }
        });
        rvBgChange.setAdapter(bgAdapter);
        rvBgChange.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBgChange.setVisibility(View.GONE);

    }
    /**
     * Shows the progress dialog before a network load. If one exists, it is first made not
     * cancelable by touches outside it.
     */
    @Override
    public void prepare() {
        if (ensureProgressDialog("") != null) {
            ensureProgressDialog("").setCanceledOnTouchOutside(false);
        }
        showProgress();
    }
    /**
     * Called from onCreate after initView. It wires both edge seek bars and the stroke color row
     * and preselects position 0. A color tap is ignored while the stroke view is remeasuring;
     * otherwise the color string at that position is parsed and applied to the stroke paint.
     */
    public void setupStrokePanel() {
        setupEdgeSeekBars();
        strokeColorAdapter = new TextColorAdapter(this);
        strokeColors = TextColorUtil.getTextColorsWithTransport(false);
        strokeColorAdapter.setColors((ArrayList<TextColorUtil.TextColor>) strokeColors);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerviewColor.setLayoutManager(linearLayoutManager);
        recylerviewColor.setAdapter(strokeColorAdapter);
        strokeColorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (strokeImageView.isRemeasure())
                    return;
                strokeColorAdapter.setSelectedPosition(position);
                strokeColorAdapter.notifyDataSetChanged();
                strokeImageView.setPaintStrokeColor(Color.parseColor(strokeColors.get(position).color));
            }
        });
        strokeColorAdapter.setSelectedPosition(0);
        strokeColorAdapter.notifyDataSetChanged();
    }

    /**
     * The dissolve bar reapplies the effect on every progress change. The stroke bar applies its
     * width only when the drag ends, and skips it while the stroke view is remeasuring.
     */
    public void setupEdgeSeekBars() {
        sbEdgeDissolving.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The dissolve preview is rebuilt on every progress change. It prefers the cached
                // cut result and falls back to the uncached cut result.
                if (cachedBitmap == null) {
                    // After a swap the big preview holds the original, so the cut result is read
                    // from newPath.
                    Bitmap shownResult = getShownCutResult();
                    ivEdgeDissolving.setImageBitmap(StrokeBitmapUtil.dissolveEdge(shownResult, i));
                } else {
                    ivEdgeDissolving.setImageBitmap(StrokeBitmapUtil.dissolveEdge(cachedBitmap, i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbEdgeStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (strokeImageView.isRemeasure())
                    return;
                strokeImageView.setPaintStrokeWidth(seekBar.getProgress());
            }
        });
    }

    /**
     * Writes the bitmap as PNG on an io thread, then on the main thread registers the file with
     * the album and loads the save guides. The single item is emitted only after the write
     * returns. This path neither checks the title nor submits the save record.
     */
    @SuppressLint("CheckResult")
    public void saveBitmapToFile(File outputFile, Bitmap bitmap) {

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                BitmapUtils.saveBitmapAsPng(bitmap, outputFile.getAbsolutePath());
                emitter.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOk) throws Exception {
                        AlbumUtils.saveVideoInAlbum(PicturePreviewActivity.this, outputFile);
                        loadSaveGuides();
                    }
                });
    }

    /**
     * History callback that dims the redo button.
     */
    @Override
    public void onRedoChanged() {
        ivRedoClick.setColorFilter(getResources().getColor(R.color.color_black_6));
    }


    /**
     * Dims undo and clears the edits flag, so the smart and edge tabs go back to the unedited
     * result.
     */
    @Override
    public void onUndoEmpty() {
        ivRevokeClick.setColorFilter(getResources().getColor(R.color.color_black_6));
        ivRevokeClick.setTag(false);
    }

    /**
     * Shows a toast from any thread. On the main thread it shows directly; otherwise it emits one
     * item from io and shows the toast in onComplete on the main thread.
     */
    public void showToast(String data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils2.showShort(data);
        } else {
            Observable.just("").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String value) {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            ToastUtils2.showShort(data);
                        }
                    });
        }
    }

    /**
     * Pay callback that stores the product, tag and name for the countdown and analytics, then
     * stops any running countdown. onResume starts a new one for this product when the screen
     * returns.
     */
    @Override
    public void onSubmit(String payProductId, String tag, String payName) {
        this.payProductId = payProductId;
        this.payTag = tag;
        this.payName = payName;
        if (memberPayHelper != null) {
            memberPayHelper.stop();
            memberPayHelper = null;
        }
    }

            /**
             * Marks the mask as edited and lights undo. The tag that the smart and edge tabs read
             * becomes true here.
             */
            @Override
    public void onDrawChanged() {
        ivRevokeClick.setColorFilter(getResources().getColor(R.color.white));
        ivRevokeClick.setTag(true);
    }

    /**
     * Clears the pending product, so the next onResume stops the countdown instead of starting it.
     */
    @Override
    public void onRefresh() {
        this.payProductId = "";
        if (memberPayHelper != null) {
            memberPayHelper.stop();
            memberPayHelper = null;
        }
    }

            /**
             * An undo makes redo possible, so the redo button is lit.
             */
            @Override
    public void onUndoChanged() {
        ivRedoClick.setColorFilter(getResources().getColor(R.color.white));
    }


    /**
     * Closes the progress dialog opened by prepare.
     */
    @Override
    public void hideProgress() {
        dismissProgress();
    }

    /**
     * Paths and title are read before initView because it uses them. The stroke panel is set up
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        unbinder = ButterKnife.bind(this);
        oldPath = getIntent().getStringExtra("crop_picture_old_path");
        newPath = getIntent().getStringExtra("crop_picture_new_path");
        title = getIntent().getStringExtra("crop_picture_title");

        initView();
        setupStrokePanel();
    }

    /**
     * Unbinds the views and stops any running countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (memberPayHelper != null) {
            memberPayHelper.stop();
            memberPayHelper = null;
        }
    }

    /**
     * Code 529 sets rewardClaimed before saving, so saveImageFile will not submit the save record.
     * Code 405 carries a background path, an optional foreground path and a picture id. The frame
     * is resized to the background before the sticker is rebuilt, and an empty foreground path
     * clears that layer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 529:
                rewardClaimed = true;
                saveImageFile(); // 支付成功后自动保存
                break;
            case 405:
                String sceneBg = event.getData().getString("scribeBg");
                String sceneFg = event.getData().getString("scribeFg");
                ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivFg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Bitmap bgBitmap = BitmapFactory.decodeFile(sceneBg);
                fitPreviewSize(bgBitmap, flPreView);
                ivBg.setImageBitmap(bgBitmap);
                if (!TextUtils.isEmpty(sceneFg)){
                    Bitmap fgBitmap = BitmapFactory.decodeFile(sceneFg);
                    ivFg.setImageBitmap(fgBitmap);
                } else {
                    ivFg.setImageBitmap(null);
                }
                refreshPreview();
                bgIds[1] = event.getData().getString("picBgId");
                if (bgAdapter != null) {
                    bgAdapter.setSelectionTags(bgIds);
                }
                refreshAdapters();
                break;
        }
    }

    /**
     * Redraws every background adapter that exists. The null checks let it run before setupBgPanel
     * has built them, for example from onNotifyEvent.
     */
    private void refreshAdapters() {
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
        if (bgAdapter != null) {
            bgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Each time the screen returns, starts or restarts the countdown for a pending product, or
     * stops and drops it when none is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(payProductId)) {
            if (memberPayHelper == null) {
                memberPayHelper = new CountdownTimer(this);
            }
            memberPayHelper.start(payProductId, payTag);
        } else if (memberPayHelper != null) {
            memberPayHelper.stop();
            memberPayHelper = null;
        }
        isPaused = false;
    }

    @OnClick({R.id.iv_revoke_click, R.id.iv_redo_click, R.id.tv_cut_area_default, R.id.tv_cut_area_add, R.id.tv_cut_area_del, R.id.tv_cut_original_selector, R.id.tv_edge_stroke_selector_click, R.id.tv_edge_dissolving_selector_click, R.id.iv_crop_back, R.id.iv_save, R.id.iv_small_preview, R.id.tv_compose_detail, R.id.tv_compose_smart, R.id.tv_edge_melting_click, R.id.tv_background_change})
    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_redo_click:
                cvEdit.redo();
                break;
            case R.id.iv_revoke_click:
                cvEdit.undo();
                break;
            // Resets the mask to the default cut result when that file exists.
            case R.id.tv_cut_area_default:
                if (FileUtils2.isFileExists(defaultPath)) {
                    cvEdit.setPhoto(defaultPath, oldPath);
                }
                break;
            // The add tool sets cvEdit mode 3 and the delete tool sets mode 2. Selecting a tool
            // that was not already selected also shows the original layer and resets the toggle
            // text.
            case R.id.tv_cut_area_add:
                cvEdit.setMode(3);
                if (!tvCutAreaAdd.isSelected()) {
                    tvCutAreaAdd.setSelected(true);
                    tvCutAreaDel.setSelected(false);
                    tvCutOriginalSelector.setText("隐藏原图");
                    tvCutOriginalSelector.setSelected(false);
                    cvEdit.setOriginalPhotoVisible(true);
                }
                break;
            case R.id.tv_cut_area_del:
                cvEdit.setMode(2);
                if (!tvCutAreaDel.isSelected()) {
                    tvCutAreaDel.setSelected(true);
                    tvCutAreaAdd.setSelected(false);
                    tvCutOriginalSelector.setText("隐藏原图");
                    tvCutOriginalSelector.setSelected(false);
                    cvEdit.setOriginalPhotoVisible(true);
                }
                break;
            case R.id.tv_cut_original_selector:
                cvEdit.setMode(4);
                toggleOriginalPhoto();
                break;
            // Switching edge effects changes which seek bar, preview and color row are visible.
            // These selection states also decide what resolveResultPath and saveImageFile capture.
            case R.id.tv_edge_stroke_selector_click:
                tvScribeHand.setText("描边大小");
                tvEdgeDissolvingDelectorClick.setSelected(false);
                tvEdgeStrokeSelectorClick.setSelected(true);
                sbEdgeDissolving.setVisibility(View.GONE);
                sbEdgeStroke.setVisibility(View.VISIBLE);
                ivEdgeDissolving.setVisibility(View.GONE);
                recylerviewColor.setVisibility(View.VISIBLE);
                strokeImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_edge_dissolving_selector_click:
                tvScribeHand.setText("溶图大小");
                tvEdgeDissolvingDelectorClick.setSelected(true);
                tvEdgeStrokeSelectorClick.setSelected(false);
                sbEdgeDissolving.setVisibility(View.VISIBLE);
                sbEdgeStroke.setVisibility(View.GONE);
                ivEdgeDissolving.setVisibility(View.VISIBLE);
                recylerviewColor.setVisibility(View.INVISIBLE);
                strokeImageView.setVisibility(View.GONE);
                break;
            case R.id.iv_crop_back:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Cutout_Save_Page_Return"); // 点击返回
                finish();
                break;
            // Clicks within the throttle window are ignored. With a title, only storage permission
            // is needed. Without one, a valid VIP at level 10 or above, or a user whose reward is
            // already claimed, saves directly; anyone else goes through checkVipAndSave.
            case R.id.iv_save:
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                if (!TextUtils.isEmpty(title)){
                    checkPermissionAndSave();
                } else {
                    //非其它模块跳转来
                    Observable<UservipInfoResult> observable = UserSession.getVipInfo();
                    observable.subscribe(new ResultObserver<UservipInfoResult>() {
                        @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if (!VipPermissions.isAuthorityInvalid(result) && result.info.userLevel >= 10) {
                            checkPermissionAndSave();
                        } else {
                            if (rewardClaimed) {
                                // 支付了智能抠图，可以直接保存
                                checkPermissionAndSave();
                            } else {
                                // 支付弹窗
                                checkVipAndSave();
                            }
                        }
                    }
                    });
                }
                break;
            // Swaps which pane shows the original. The cut side prefers cachedBitmap over newPath,
            // and tvSmallPreview labels whatever image is now in the small pane.
            case R.id.iv_small_preview:
                if (!smallPreviewShown) {
                    if (cachedBitmap == null) {
                        ImageLoader.loadImageWithBlackPlaceholder(this, newPath, smallPreview);
                    } else {
                        smallPreview.setImageBitmap(cachedBitmap);
                    }
                    ImageLoader.loadImageWithBlackPlaceholder(this, oldPath, bigPreview);
                    tvSmallPreview.setText(TextUtils.isEmpty(title) ? "抠图" : title);
                    smallPreviewShown = true;
                } else {
                    if (cachedBitmap == null) {
                        ImageLoader.loadImageWithBlackPlaceholder(this, newPath, bigPreview);
                    } else {
                        bigPreview.setImageBitmap(cachedBitmap);
                    }
                    ImageLoader.loadImageWithBlackPlaceholder(this, oldPath, smallPreview);
                    tvSmallPreview.setText("原图");
                    smallPreviewShown = false;
                }
                break;
            // Refused with a toast unless initView found a default result with the same size as
            // the original.
            case R.id.tv_compose_detail:
                if (!composeDetailAllowed) {
                    showToast("您抠出来的图片无法细节优化，\n请选择通用进行智能抠图哦～");
                    return;
                }
                rlCutDetail.setVisibility(View.VISIBLE);
                rlEdgeMeltingView.setVisibility(View.GONE);
                bigPreview.setVisibility(View.GONE);
                smallPreview.setVisibility(View.GONE);
                tvSmallPreview.setVisibility(View.GONE);
                llBackgroundChangeView.setVisibility(View.GONE);

                tvComposeSmart.setSelected(false);
                tvComposeDetail.setSelected(true);
                tvEdgeMeltingClick.setSelected(false);
                tvBackgroundChange.setSelected(false);

                editMode = 1;
                break;
            case R.id.tv_compose_smart:
                rlCutDetail.setVisibility(View.GONE);
                rlEdgeMeltingView.setVisibility(View.GONE);
                bigPreview.setVisibility(View.VISIBLE);
                smallPreview.setVisibility(View.VISIBLE);
                tvSmallPreview.setVisibility(View.VISIBLE);
                llBackgroundChangeView.setVisibility(View.GONE);

                tvComposeSmart.setSelected(true);
                tvComposeDetail.setSelected(false);
                tvEdgeMeltingClick.setSelected(false);
                tvBackgroundChange.setSelected(false);
                // The assignment inside the condition refreshes cachedBitmap only when the edits
                // flag is true. The scaled result goes to whichever pane currently shows the cut
                // image.
                if ((boolean) ivRevokeClick.getTag() && ObjectUtils.isNotEmpty(cachedBitmap = getCutResultBitmap())) {
                    if (!smallPreviewShown) {
                        bigPreview.setImageBitmap(cachedBitmap);
                    } else {
                        smallPreview.setImageBitmap(cachedBitmap);
                    }
                }

                editMode = 1;
                break;
            case R.id.tv_edge_melting_click:

                tvComposeSmart.setSelected(false);
                tvComposeDetail.setSelected(false);
                tvEdgeMeltingClick.setSelected(true);
                tvBackgroundChange.setSelected(false);
                rlEdgeMeltingView.setVisibility(View.VISIBLE);
                rlCutDetail.setVisibility(View.GONE);
                bigPreview.setVisibility(View.GONE);
                smallPreview.setVisibility(View.GONE);
                tvSmallPreview.setVisibility(View.GONE);
                llBackgroundChangeView.setVisibility(View.GONE);
                strokeImageView.setOnMeasure(true);
                // Same "has edits" flag as in the smart tab. With edits, the scaled cut result
                // feeds both the stroke and the dissolve views. Without edits, the cut result (the
                // big preview's bitmap, or newPath after a swap) is scaled against itself instead.
                if ((boolean) ivRevokeClick.getTag()) {
                    if (ObjectUtils.isNotEmpty(cachedBitmap = getCutResultBitmap())) {
                        strokeImageView.clearPoints();
                        strokeImageView.setImageBitmap(cachedBitmap);
                        strokeImageView.requestLayout();
                        ivEdgeDissolving.setImageBitmap(StrokeBitmapUtil.dissolveEdge(cachedBitmap, sbEdgeDissolving.getProgress()));
                    }

                } else {
                    Bitmap shownResult = getShownCutResult();
                    Bitmap scaledResult = scaleBitmapToScreen(shownResult, shownResult);
                    ivEdgeDissolving.setImageBitmap(StrokeBitmapUtil.dissolveEdge(scaledResult, sbEdgeDissolving.getProgress()));
                    strokeImageView.setImageBitmap(scaledResult);
                }
                // editMode 2 makes resolveResultPath use the selected edge effect if the
                // background tab is opened next.
                editMode = 2;
                break;
            case R.id.tv_background_change:
                tvComposeSmart.setSelected(false);
                tvComposeDetail.setSelected(false);
                tvEdgeMeltingClick.setSelected(false);
                tvBackgroundChange.setSelected(true);
                llBackgroundChangeView.setVisibility(View.VISIBLE);
                rlCutDetail.setVisibility(View.GONE);
                rlEdgeMeltingView.setVisibility(View.GONE);
                bigPreview.setVisibility(View.GONE);
                smallPreview.setVisibility(View.GONE);
                tvSmallPreview.setVisibility(View.GONE);
                //设置背景tab列表
                loadBgTags();

                // resolveResultPath reads editMode before it becomes 3, so it sees the previous
                // tab. refreshPreview runs only on entering the tab, so tapping it again keeps the
                // current sticker changes.
                resolveResultPath();
                if (editMode != 3) {
                    refreshPreview();
                }
                editMode = 3;
                break;
            default:
                break;
        }
    }

            /**
             * Pay callback that rechecks VIP status. A valid VIP at level 10 or above only has the
             * pay dialog dismissed. Anyone else gets an analytics event and a pay-success dialog;
             * when that dialog closes, the old pay dialog is dismissed and, unless the activity is
             * paused, a fresh one opens with the same price and sales mode.
             */
            @Override
    public void onLoadError() {
        Observable<UservipInfoResult> observable = UserSession.getVipInfo();
        observable.subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (!VipPermissions.isAuthorityInvalid(result) && result.info.userLevel >= 10){
                    if (goldCoinDlg != null) {
                        goldCoinDlg.dismissAllowingStateLoss();
                    }
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Display_Buy_Gold_Buy_Success", "万物抠图_null_" + payName);

                    new GoldPaySuccessDialog(PicturePreviewActivity.this)
                            .setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
                                @Override
                                public void onDismissed() {
                                    if (goldCoinDlg != null) {
                                        goldCoinDlg.dismissAllowingStateLoss();
                                    }
                                    if (isPaused) {
                                        return;
                                    }
                                    goldCoinDlg = new GoldCoinPayDlg();
                                    goldCoinDlg.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 2, salesPrice, PicturePreviewActivity.this, false, Integer.toString(getSalesMode()));
                                }
                            });
                }
            }
        });
    }

    /**
     * 获取cvEdit的编辑结果并缩放
     */
    public Bitmap getCutResultBitmap() {
        // Returns null after a toast when cvEdit has no result. Otherwise the result is scaled,
        // with the limits taken from the big preview's bitmap if this is the first scaling call.
        Bitmap mmp = cvEdit.getResultBitmap();
        if (ObjectUtils.isEmpty(mmp)) {
            ToastUtils2.showShort("图片为空，请重试！");
            return null;
        }

        return scaleBitmapToScreen(((BitmapDrawable) bigPreview.getDrawable()).getBitmap(), mmp);
    }

    /**
     * The cut result without edits: the big preview's bitmap, or newPath after a swap, since the
     * big preview then holds the original.
     */
    private Bitmap getShownCutResult() {
        return smallPreviewShown ? BitmapFactory.decodeFile(newPath) : ((BitmapDrawable) bigPreview.getDrawable()).getBitmap();
    }

    /**
     * Fetches the sales records for the current mode and uses only the first one. Its description
     * is parsed as the price, and its remaining count decides: a count above zero or a price of
     * zero or less saves directly, otherwise the gold-coin dialog opens. Example: price 20 and
     * count 0 show the dialog. A count that is not a number counts as 0. An empty list, an empty
     * count, an error or a failure shows the save-failed toast.
     */
    public void checkVipAndSave(){

        ApiClient.listFuncSales(getSalesMode(),"").compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                    @Override
                    public void onError(Throwable e) {
                        showToast("保存失败，请检查网络后重新保存");
                    }

                    @Override
                    public void onFailed(Result result) {
                        showToast("保存失败，请检查网络后重新保存");
                    }

                    @Override
                    public void onResult(ListResult<FuncSalesModel> result) {
                        super.onResult(result);
                        if (result.list != null && result.list.size() > 0) {
                            FuncSalesModel model = result.list.get(0);
                            if (!TextUtils.isEmpty(model.getSales_mode_desc())) {
                                salesPrice = Integer.parseInt(model.getSales_mode_desc());
                            }
                            String remain_count = model.getRemain_count();
                            if (!TextUtils.isEmpty(remain_count)) {
                                int remainedTimes = 0;
                                try {
                                    remainedTimes = Integer.parseInt(remain_count);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (remainedTimes > 0 || salesPrice <= 0) {
                                    checkPermissionAndSave();
                                } else {
                                    goldCoinDlg = new GoldCoinPayDlg();
                                    goldCoinDlg.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 2, salesPrice, PicturePreviewActivity.this, false, Integer.toString(getSalesMode()));
                                }
                            } else {
                                showToast("保存失败，请检查网络后重新保存");
                            }
                        } else {
                            showToast("保存失败，请检查网络后重新保存");
                        }
                    }
                });
    }


    /**
     * The limits are computed once per activity from the first source and reused on every later
     * call, whatever source is passed then. Example: a 1080x2400 source on a 1080x2340 screen
     * fixes the limits at 1080x2340. toScale is then fitted within them by
     * StrokeBitmapUtil.scaleToFit.
     */
    public Bitmap scaleBitmapToScreen(Bitmap source, Bitmap toScale) {
        if (maxWidth == 0) {
            maxWidth = source.getWidth();
            maxHeight = source.getHeight();
            int[] artboard = ScreenUtils2.getScreenSize();

            // 不超过屏幕尺寸
            if (artboard[0] < maxWidth) {
                maxWidth = artboard[0];
            }
            if (artboard[1] < maxHeight) {
                maxHeight = artboard[1];
            }
        }
        return StrokeBitmapUtil.scaleToFit(toScale, maxWidth, maxHeight);
    }
}
