/*
 * Drives a grid of subtitle animation previews in which each position in the URL list lines up
 * with a style code in styleCodes. Tapping a plain style rewrites the shared subtitle style held
 * by AVFileEditor and posts a NotifyEvent. Four codes instead fetch the first entry from an
 * ApiClient list and download its assets through a lazily created MaterialDownloader, and only
 * apply the style in the download callback. The edit button on the selected cell opens a dialog
 * chosen by that cell's code. selectStyleCode maps related codes onto the one cell that shows
 * them, and release frees the downloader.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.SelectCarsDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectHandEffectDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectWingDlg;
import com.syriRa.VCore.activity.edit.dlg.typing_dlg.SelectTypingStyleDlg;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.HandEffect;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.TypingLines;
import com.syriRa.VCore.entity.Wings;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TxtAniStyleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Position of the highlighted cell; the download callbacks read it again when they finish, so
     * it decides which code they apply.
     */
    private int selectedPos = 0;
    /**
     * Created on first download and then reused; the cast assumes the adapter's context is an
     * Activity.
     */
    private MaterialDownloader aeHelper;

    /**
     * hasKTV and isGuoQing each insert one extra entry into both the code list and the URL list,
     * so every position after an inserted spot shifts by one.
     */
    public TxtAniStyleAdapter(boolean hasKTV, boolean isGuoQing) {
        super(R.layout.item_recycler_ani, null);

        // Each addStyle call here must match, in order, the moldLists.add calls below. There are
        // 47 fixed entries in each list, and the two optional ones sit at matching places. For
        // example, with hasKTV true and isGuoQing false, position 0 is code 1, 1 is 301 and 2 is
        // 119; with hasKTV false, position 1 is 119.
        addStyle(1);
        if (hasKTV) {
            addStyle(301);
        }
        addStyle(119);
        addStyle(129);
        addStyle(169);
        addStyle(168);
        addStyle(167);
        addStyle(166);
        addStyle(165);
        addStyle(164);
        addStyle(163);
        if (isGuoQing) {
            addStyle(162);
        }
        addStyle(161);
        addStyle(160);
        addStyle(157);
        addStyle(159);
        addStyle(158);
        addStyle(156);
        addStyle(155);

        addStyle(144);
        addStyle(148);
        addStyle(152);

        addStyle(153);
        addStyle(154);


        addStyle(151);

        addStyle(145);
        addStyle(143);
        addStyle(142);
        addStyle(141);
        addStyle(140);
        addStyle(139);
        addStyle(138);
        addStyle(137);
        addStyle(136);
        addStyle(135);
        addStyle(134);
        addStyle(133);
        addStyle(132);
        addStyle(131);
        addStyle(130);
        addStyle(120);
        addStyle(127);
        addStyle(128);
        addStyle(121);
        addStyle(122);
        addStyle(123);
        addStyle(124);
        addStyle(125);
        addStyle(126);



        // One preview URL per style code, in the same order as the addStyle calls above.
        List<String> moldLists = new ArrayList<>();
        moldLists.add("https://images.example/gif_colors_txt_none.png");
        if (hasKTV) {
            moldLists.add("http://media.example/zuibatuzi.gif");
        }
        moldLists.add("https://images.example/new_gif_kadian_ani_random.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_9.gif");
        moldLists.add("http://media.example/guoqing02.gif");
        moldLists.add("http://media.example/9.6_zhongqiu03.gif");
        moldLists.add("http://media.example/9.6_zhongqiu02.gif");
        moldLists.add("http://media.example/9.6_zhongqiu01.gif");
        moldLists.add("http://media.example/LGZMDH.gif");
        moldLists.add("http://media.example/WZDH-HDCB.gif");
        moldLists.add("http://media.example/20210708_zimu01.gif");
        if (isGuoQing) {
            moldLists.add("http://media.example/guang_075.gif");
        }
        moldLists.add("http://media.example/611_zimu03.gif");
        moldLists.add("http://media.example/611_zimu01.gif");
        moldLists.add("http://media.example/611_zimu02.gif");
        moldLists.add("http://media.example/525_zimu01.gif");
        moldLists.add("http://media.example/528_zimu01.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_36.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_35.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_24.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_28.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_32.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_33.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_34.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_31.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_25.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_23.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_22.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_21.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_20.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_19.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_18.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_17.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_16.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_15.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_14.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_13.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_12.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_11.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_10.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_0.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_7.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_8.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_1.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_2.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_3.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_4.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_5.gif");
        moldLists.add("https://images.example/new_gif_kadian_ani_6.gif");

        addData(moldLists);

        // Registers tv_edit so taps on it reach the child-click listener below.
        addChildClickViewIds(R.id.tv_edit);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The highlight moves before any download starts, so a download-backed code stays
                // highlighted even when its list request returns nothing.
                selectedPos = position;
                notifyDataSetChanged();

                // hasKTV here holds the style code looked up for the tapped position.
                int hasKTV = styleCodes.get(position);
                // Codes 145, 148, 151 and 162 need downloaded assets. Each branch starts the fetch
                // and returns, so the style for that code is set only in its download callback.
                if (hasKTV == 145) {
                    loadWing();
                    return;
                }

                if (hasKTV == 148) {
                    loadHandEffect();
                    return;
                }

                if (hasKTV == 151) {
                    loadCarWing();
                    return;
                }

                if (hasKTV == 162) {
                    loadTypingLines();
                    return;
                }


                // The shared style object is edited in place and written back through
                // setSubtitleStyle at the end.
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();

                // Code 159 needs single-line layout. When showLineMode is not 1 or rollLineNum is
                // above 1, both are forced to 1 and a toast is shown.
                if (hasKTV == 159
                        && (style.showLineMode != 1 || style.rollLineNum > 1)) {
                    ToastUtils2.showShort("当前逐字动画只支持单排哦～");
                    style.showLineMode = 1;
                    style.rollLineNum = 1;
                }

                // Code 165 only rejects showLineMode 2; rollLineNum is left as it is.
                if (hasKTV == 165 && style.showLineMode == 2) {
                    ToastUtils2.showShort("当前逐字动画不支持双排哦～");
                    style.showLineMode = 1;
                }

                if (hasKTV == 157
                        || hasKTV == 160
                        || hasKTV == 161
                ) {
                    style.wingContentImage = "";
                    style.wingPathList = null;
                    style.wingId = "";
                }
                // Code 301 switches off isZhiShiDengOpen and shows a toast.
                if (hasKTV == 301) {
                    ToastUtils2.showShort("口吐字幕不支持指示灯");
                    style.isZhiShiDengOpen = false;
                }

                // Shared reset for every plain code: the transition and looper styles go back to
                // 1, and the wing, note, particle and KTV fields are cleared, so values from an
                // earlier download-backed style do not carry over.
                style.txtAniStyle = hasKTV;
                style.txtTransStyle = 1;
                style.txtLooperStyle = 1;
                style.wingContentImage = null;
                style.wingPathList = null;
                style.wingId = "";
                style.noteSelectedId = null;
                style.noteImgPath = null;
                style.particleId = null;
                style.ktvTimeWordShot = false;
                style.ktvThemeSelectedIndex = 1;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                // Listeners get the change through EventBus only after the style has been stored.
                EventBus.getDefault().post(new NotifyEvent(357));

            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.tv_edit) {

                    // A tap that arrives while TimeLogger.checkThrottle1s() reports true is
                    // dropped before any dialog is created.
                    if (TimeLogger.checkThrottle1s()) {
                        return;
                    }


                    // The dialog depends on the selected cell's code: 148 opens the hand-effect
                    // dialog, 162 the typing dialog, 149 to 151 the car dialog and any other code
                    // the wing dialog. Each cast assumes the context is a FragmentActivity.
                    if (selectedPos == styleCodes.indexOfValue(148)) {
                        new SelectHandEffectDlg().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "SelectHandEffectDlg");
                    } else if (selectedPos == styleCodes.indexOfValue(162)) {
                        new SelectTypingStyleDlg().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "SelectTypingStyleDlg");

                    } else if (selectedPos == styleCodes.indexOfValue(149)
                            || selectedPos == styleCodes.indexOfValue(150)
                            || selectedPos == styleCodes.indexOfValue(151)) {
                        new SelectCarsDlg().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "SelectCarsDlg");
                    } else {
                        new SelectWingDlg().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "SelectWingDlg");
                    }


                }

            }
        });
    }

    /**
     * Downloads the pen and particle images of one hand effect into hand_effect_<id> under the
     * subtitle directory, naming each file by FileUtils2.getFileName of its URL, then applies the
     * style once both downloads are done. The preview image URL is stored but not downloaded.
     */
    private void applyHandEffect(HandEffect handEffect) {
        if (aeHelper == null) {
            aeHelper = new MaterialDownloader((Activity) getContext());
        }

        String penImgUrl = handEffect.getPen_img();
        String particleImgUrl = handEffect.getPoint_img();

        // The folder name comes from the effect id, so each effect downloads into its own folder.
        String dstFolder = DirectoryManager.getInstance().getSubtitleDir() + "/hand_effect_" + handEffect.getId();
        final String penImgPath = dstFolder + "/" + FileUtils2.getFileName(penImgUrl);

        final String particleImgPath = dstFolder + "/" + FileUtils2.getFileName(particleImgUrl);

        ArrayList<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();

        {
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(penImgUrl);
            task.setFilePath(penImgPath);
            tasks.add(task);
        }

        {
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(particleImgUrl);
            task.setFilePath(particleImgPath);
            tasks.add(task);
        }

        aeHelper.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                // The style code is read from selectedPos when the downloads finish, so a tap on
                // another cell in the meantime changes which code is applied.
                style.txtAniStyle = styleCodes.get(selectedPos);
                style.handTxtPenImgUrl = handEffect.getPen_img();
                style.handTxtPreImgUrl = handEffect.getPre_img();
                style.handTxtPointImgUrl = handEffect.getPoint_img();
                // Anchor coordinates are stored as strings built with String.valueOf.
                style.handTxtPenAnchorX = String.valueOf(handEffect.getX());
                style.handTxtPenAnchorY = String.valueOf(handEffect.getY());
                style.handTxtPenPath = penImgPath;
                style.handTxtParticlePath = particleImgPath;
                style.handTxtEffectId = handEffect.getId();
                style.txtTransStyle = 1;
                style.txtLooperStyle = 1;

                style.noteSelectedId = null;
                style.noteImgPath = null;
                style.particleId = null;
                style.ktvTimeWordShot = false;
                style.ktvThemeSelectedIndex = 1;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));

            }
        });


    }

    /**
     * Downloads a wing's content archive to dstFolder plus .zip, unpacks it into dstFolder, and
     * applies the frames as a list of full paths in FileUtils2.orderByName order. It serves both
     * wings and cars, which differ only in the folder prefix their callers pass.
     */
    private void applyWing(Wings wing, String dstFolder) {
        if (aeHelper == null) {
            aeHelper = new MaterialDownloader((Activity) getContext());
        }
        final String contentImgUrl = wing.getContent_img();
        final String zipPath = dstFolder + ".zip";

        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(contentImgUrl);
        task.setFilePath(zipPath);
        aeHelper.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {

                // If unzipping fails, the style is left untouched and no event is posted.
                if (ZipUtils.unzipFile(zipPath, dstFolder)) {

                    File dstFolderFile = new File(dstFolder);
                    ArrayList<String> sortWingPathList = new ArrayList<>();
                    List<String> allWingFiles = FileUtils2.orderByName(dstFolder);

                    // When the folder does not exist, the path list stays empty.
                    if (dstFolderFile.exists()) {
                        for (int i = 0; i < allWingFiles.size(); i++) {
                            sortWingPathList.add(dstFolder + "/" + allWingFiles.get(i));
                        }
                    }

                    ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                    // wingContentImage keeps the archive URL, not a local path; the frame files
                    // are in wingPathList.
                    style.txtAniStyle = styleCodes.get(selectedPos);
                    style.wingContentImage = contentImgUrl;
                    style.wingPathList = sortWingPathList;
                    style.wingId = wing.getId();
                    style.txtTransStyle = 1;
                    style.txtLooperStyle = 1;
                    style.noteSelectedId = null;
                    style.noteImgPath = null;
                    style.particleId = null;
                    style.ktvTimeWordShot = false;
                    style.ktvThemeSelectedIndex = 1;
                    AVFileEditor.getInstance().setSubtitleStyle(style);
                    EventBus.getDefault().post(new NotifyEvent(357));


                }
            }
        });


    }

    /**
     * Downloads the long and short images of a typing-lines entry into typing_lines_<id>, then
     * applies them. This path does not reset the transition, looper, note or KTV fields as the
     * other download paths do.
     */
    private void applyTypingLines(TypingLines typingLines) {
        if (aeHelper == null) {
            aeHelper = new MaterialDownloader((Activity) getContext());
        }

        String longImgUrl = typingLines.getContent_img();
        String shortImgUrl = typingLines.getContent_img2();

        String dstFolder = DirectoryManager.getInstance().getSubtitleDir() + "/typing_lines_" + typingLines.getId();
        final String longImgPath = dstFolder + "/" + FileUtils2.getFileName(longImgUrl);

        final String shortImgPath = dstFolder + "/" + FileUtils2.getFileName(shortImgUrl);

        ArrayList<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();

        {
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(longImgUrl);
            task.setFilePath(longImgPath);
            tasks.add(task);
        }

        {
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(shortImgUrl);
            task.setFilePath(shortImgPath);
            tasks.add(task);
        }

        aeHelper.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                // Same single-line rule as code 159: showLineMode and rollLineNum are forced to 1,
                // with a toast.
                if (style.showLineMode != 1 || style.rollLineNum > 1) {
                    ToastUtils2.showShort("当前逐字动画只支持单排哦～");
                    style.showLineMode = 1;
                    style.rollLineNum = 1;
                }

                style.txtAniStyle = styleCodes.get(selectedPos);

                style.typingLineId = typingLines.getId();
                style.typingLineLongUrl = longImgUrl;
                style.typingLineLongPath = longImgPath;
                style.typingLineShortUrl = shortImgUrl;
                style.typingLineShortPath = shortImgPath;

                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));

            }
        });


    }

    /**
     * Requests car wings with argument 1, takes only the first entry and stores it under car_<id>.
     * A null or empty list does nothing.
     */
    private void loadCarWing() {
        ApiClient.listJdzmWings(1).compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<Wings>>() {
                    @Override
                    public void onResult(ListResult<Wings> result) {
                        super.onResult(result);

                        // The null check runs before size, so a missing list never throws here.
                        if (result.list != null && result.list.size() > 0) {
                            Wings wing = result.list.get(0);
                            String dstFolder = DirectoryManager.getInstance().getSubtitleDir() + "/car_" + wing.getId();
                            applyWing(wing, dstFolder);
                        }
                    }
                });
    }

    /**
     * Same pattern for hand effects: only the first listed entry is applied.
     */
    private void loadHandEffect() {
        ApiClient.listHandEffects(1).compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<HandEffect>>() {
                    @Override
                    public void onResult(ListResult<HandEffect> result) {
                        super.onResult(result);

                        if (result.list != null && result.list.size() > 0) {
                            HandEffect handEffect = result.list.get(0);
                            applyHandEffect(handEffect);
                        }
                    }
                });
    }

    /**
     * Fetches typing lines and applies only the first entry; a null or empty list is ignored.
     */
    private void loadTypingLines() {
        ApiClient.listDzzmTypings(1).compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<TypingLines>>() {
                    @Override
                    public void onResult(ListResult<TypingLines> result) {
                        super.onResult(result);

                        if (result.list != null && result.list.size() > 0) {
                            TypingLines typingLines = result.list.get(0);
                            applyTypingLines(typingLines);
                        }
                    }
                });
    }

    /**
     * Works like loadCarWing but calls listCbzmWings with an empty first argument and stores the
     * wing under wing_<id>.
     */
    private void loadWing() {
        ApiClient.listCbzmWings("", 1).compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<Wings>>() {
                    @Override
                    public void onResult(ListResult<Wings> result) {
                        super.onResult(result);

                        if (result.list != null && result.list.size() > 0) {
                            Wings wing = result.list.get(0);
                            String dstFolder = DirectoryManager.getInstance().getSubtitleDir() + "/wing_" + wing.getId();
                            applyWing(wing, dstFolder);
                        }
                    }
                });
    }

    /**
     * Field initializers run in textual order before the constructor body, so keyCounter and
     * styleCodes are ready when the constructor calls addStyle even though they are declared down
     * here.
     */
    private int keyCounter = -1;

    // Maps the next list position to the given animation style code.
    private void addStyle(int styleCode) {
        styleCodes.put(++keyCounter, styleCode);
    }

    /**
     * Moves the highlight to the cell for a code set from outside. Codes 145 to 147 share the cell
     * of 145, 149 to 151 that of 151, and 301 to 303 that of 301. Any other code uses its own
     * cell, or -1 if absent, which highlights nothing. For example, 146 selects the cell for 145.
     */
    public void selectStyleCode(int styleCode) {
        if (styleCode == 145
                || styleCode == 146
                || styleCode == 147) {
            selectedPos = styleCodes.indexOfValue(145);
        } else if (styleCode == 149
                || styleCode == 150
                || styleCode == 151) {
            selectedPos = styleCodes.indexOfValue(151);
        } else if (styleCode == 301
                || styleCode == 302
                || styleCode == 303) {
            selectedPos = styleCodes.indexOfValue(301);
        } else {
            selectedPos = styleCodes.indexOfValue(styleCode);
        }

        notifyDataSetChanged();
    }

    /**
     * Keys are positions 0, 1, 2 and so on, added in order, so indexOfValue returns the position
     * directly.
     */
    private final SparseIntArray styleCodes = new SparseIntArray();

    /**
     * Releases the downloader only if one of the download paths created it.
     */
    public void release() {
        if (aeHelper != null) {
            aeHelper.release();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        final ImageView iv = helper.getView(R.id.imageView);

        ImageLoader.loadImageWithGrayPlaceholder(getContext(), item, iv);

        // tv_edit starts hidden on every bind, since a recycled holder may still show the button
        // from an earlier selected cell. It is shown below only for the selected cell when that
        // cell's code has an editor.
        helper.setGone(R.id.tv_edit, true);

        if (helper.getAdapterPosition() == selectedPos) {
            iv.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);

            // The button label depends on which code group the selected cell belongs to.
            if (selectedPos == styleCodes.indexOfValue(145)
                    || selectedPos == styleCodes.indexOfValue(146)
                    || selectedPos == styleCodes.indexOfValue(147)) {
                helper.setText(R.id.tv_edit, "选择翅膀");
                helper.setGone(R.id.tv_edit, false);
            }

            if (selectedPos == styleCodes.indexOfValue(149)
                    || selectedPos == styleCodes.indexOfValue(150)
                    || selectedPos == styleCodes.indexOfValue(151)) {
                helper.setText(R.id.tv_edit, "选择素材");
                helper.setGone(R.id.tv_edit, false);
            }

            if (selectedPos ==  styleCodes.indexOfValue(148)) {
                helper.setText(R.id.tv_edit, "选择画笔");
                helper.setGone(R.id.tv_edit, false);
            }

            if (selectedPos ==  styleCodes.indexOfValue(162)) {
                helper.setText(R.id.tv_edit, "选择效果");
                helper.setVisible(R.id.tv_edit, true);
            }

        } else {
            // Unselected cells get the unselected background so recycled views drop the highlight.
            iv.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }
    }
}
