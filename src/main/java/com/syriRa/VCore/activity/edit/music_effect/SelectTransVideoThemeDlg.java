/*
 * A dialog for choosing a music-effect theme. Three radio tabs each set a search category, reload
 * the paged theme list from the server and post event 337 with the tab index. The second and third
 * tabs also load a paged list of part-play shapes or mask shapes. The show methods set fields that
 * onViewCreated later reads to build the adapters and pick the starting tab. Every list pages on
 * scroll through a counter that is rolled back when a request fails. Choices come back as EventBus
 * events, and the alpha slider posts the mask opacity as event 342.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.api.SceneManager;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.various_book.theme.BookThemeOnlineActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MaskShape;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.SearchTransVideoResult;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTransVideoThemeDlg extends BaseDialogFragment {
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.rvMaskShape)
    RecyclerView rvMaskShape;
    @BindView(R.id.rvPartPlayShape)
    RecyclerView rvPartPlayShape;
    @BindView(R.id.radioGroup_3D_mode)
    RadioGroup radioGroup_3D_mode;
    @BindView(R.id.rb_theme_normal)
    RadioButton rbThemeNormal;
    @BindView(R.id.rb_theme_part)
    RadioButton rbThemePart;
    @BindView(R.id.rb_theme_fade)
    RadioButton rbThemeFade;
    @BindView(R.id.isb_alpha)
    IndicatorSeekBar isbAlpha;
    @BindView(R.id.iv_close)
    ImageButton ivClose;
    @BindView(R.id.ivTheme)
    ImageView ivTheme;
    @BindView(R.id.tv_dialog_close)
    ImageButton tv_dialog_close;
    @BindView(R.id.ll_alpha)
    LinearLayout llAlpha;
    @BindView(R.id.cl_title_layout)
    ConstraintLayout clTitleLayout;

    /**
     * Both are passed to the mask and part-play adapter constructors; partPlayType is replaced by
     * the shape id carried by event 353.
     */
    private int maskType, partPlayType;
    private int initialTheme;//0:常规展现 1:局部演奏 2:溶图虚化
    //是否自动关闭弹窗
    private boolean autoDismiss = false;

    /**
     * Only showWithOptions with theme_3d clears this. When it is false, the dialog hides its title
     * row, sends no analytics, shows the alpha row and close button, passes 2 instead of 1 to the
     * theme center, and gives false to the adapter's 3D flag.
     */
    private boolean showThemeTab = true;
    private boolean showThemeIcon;

    /**
     * Each page counter holds the last page requested. Load-more pre-increments it, and a failed
     * request sets it to page - 1. For example, a failed request for page 3 leaves 2, so the next
     * scroll asks for page 3 again.
     */
    private int themePage = 1;
    /**
     * Handed to themeAdapter, which is sent notifyDataSetChanged after the changes made here.
     */
    private final List<TransVideo> themeList = new ArrayList<>();
    private TransVideoAdapter themeAdapter;

    /**
     * Mask opacity from 0 to 1, shown on the slider inverted as a percentage.
     */
    private float alphaValue = 1.0f;
    private PartPlayShapeAdapter partPlayAdapter;
    private int partPlayPage = 1;
    private MaskShapeAdapter maskShapeAdapter;
    private int maskShapePage = 1;

    /**
     * These gather every page loaded for the current shape tab and are emptied each time that tab
     * is clicked.
     */
    List<MaskShape> maskShapes = new ArrayList<>();
    List<PartPlayShape> partPlayShapes = new ArrayList<>();
    private TransVideo transVideo;
    /**
     * Sent as the category argument of searchTransVideos; each tab sets its own value before the
     * theme list reloads.
     */
    private String currentCategory = "热门";

    /**
     * Requests one page of themes for currentCategory and appends it to themeList. It calls
     * saveOriUrl on each new item, moves the video being edited to the front and refreshes the
     * adapter.
     */
    private void loadThemes(final int page) {
        ApiClient.getInstance().getApiServiceInstance().searchTransVideos("textscene",
                "cmlist", page,currentCategory, SceneManager.getString(UserSession.getAccountId()))
                .compose(RxSchedulers.getSchedulerTransformer()).subscribe(new ResultObserver<SearchTransVideoResult>() {
            @Override
            public void onResult(SearchTransVideoResult result) {
                Log.e("SelectTransVideoThemeDl", "onNext: \n" + result.size + "\n" + result.list.toString());
                themeList.addAll(result.list);
                List<TransVideo> list = result.list;
                if (list != null) {
                    for (TransVideo transVideo : list) {
                        transVideo.saveOriUrl();
                    }
                }
                // Runs after every page, so if a later page contains the current video again, that
                // copy is removed and the video stays at index 0.
                moveCurrentVideoToFront();
                themeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                themePage = page - 1;
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                themePage = page - 1;
            }

            @Override
            public void onComplete() {
                // The null check guards a completion that arrives after the view fields were
                // cleared.
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Loads one page of mask shapes into maskShapes. Page 1 is added to the adapter, and later
     * pages replace the adapter's data with the whole gathered list.
     */
    private void loadMaskShapes(final int page) {
        rvMaskShape.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApiServiceInstance().getMaskShapeList("textscene", "dsList", page)
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<MaskShape>>() {
                    @Override
                    public void onResult(ListResult<MaskShape> result) {
                        maskShapes.addAll(result.list);

                        if (page == 1)
                            maskShapeAdapter.addData(maskShapes);
                        else {
                            maskShapeAdapter.replaceData(maskShapes);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        maskShapePage = page - 1;
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        maskShapePage = page - 1;
                    }
                });
    }

    private void loadPartPlayShapes(final int page) {

        rvPartPlayShape.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getPartPlayShapeList("textscene",
                "jyList", page)
                .compose(RxSchedulers.getSchedulerTransformer()).subscribe(new ResultObserver<ListResult<PartPlayShape>>() {
            @Override
            public void onResult(ListResult<PartPlayShape> result) {
                for (PartPlayShape shape : result.list) {
                    shape.saveOriginImg();

                    // The files for each shape sit in the trans-video directory under names built
                    // from its id. For example, id 12 gives partPlay_color_video_12.mp4 and
                    // partPlay_first_frame_12.png.
                    String partPlayColorVideoFileName = DirectoryManager.getInstance().getTransVideoDir()
                            + "/partPlay_color_video_" + shape.getId() + ".mp4";
                    String partPlayGrayVideoFileName = DirectoryManager.getInstance().getTransVideoDir()
                            + "/partPlay_gray_video_" + shape.getId() + ".mp4";
                    String firstFrameImageFileName = DirectoryManager.getInstance().getTransVideoDir()
                            + "/partPlay_first_frame_" + shape.getId() + ".png";
                    String partPlayShapeIconFileName = DirectoryManager.getInstance().getTransVideoDir()
                            + "/partPlay_shape_icon_" + shape.getId() + ".png";
                    String partPlayShapeIconFileName2 = DirectoryManager.getInstance().getTransVideoDir()
                            + "/partPlay_shape_icon2_" + shape.getId() + ".png";

                    // all files already on disk: mark the shape as downloaded
                    if (FileUtils2.isFileExists(partPlayColorVideoFileName)
                            && FileUtils2.isFileExists(partPlayGrayVideoFileName)
                            && FileUtils2.isFileExists(firstFrameImageFileName)
                            && (FileUtils2.isFileExists(partPlayShapeIconFileName) || FileUtils2.isFileExists(partPlayShapeIconFileName2))) {
                        // Either of the two icon file names satisfies the icon check; a shape
                        // missing any required file keeps its state unchanged.
                        shape.setState(2);
                    }
                }
                partPlayShapes.addAll(result.list);
                if (page == 1)
                    partPlayAdapter.addData(partPlayShapes);
                else {
                    partPlayAdapter.replaceData(partPlayShapes);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                partPlayPage = page - 1;
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                partPlayPage = page - 1;
            }
        });
    }


    /**
     * Opens on a starting tab (0, 1 or 2) with the given mask and part-play types. show() only
     * commits a fragment transaction, so these fields, set just after it, are in place when
     * onViewCreated reads them.
     */
    public void showWithLayout(FragmentManager fm, String tag, int theme, int maskType, int partPlayType) {
        super.show(fm, tag);
        this.initialTheme = theme;
        this.maskType = maskType;
        this.partPlayType = partPlayType;
    }

    /**
     * Also sets the current alpha, whether the theme-center icon shows, and the video being
     * edited, which moveCurrentVideoToFront keeps at the head of the theme list.
     */
    public void showWithVideo(FragmentManager fm, String tag, int theme, int maskType, int partPlayType, boolean showThemeIcon,float alphaValue, TransVideo transVideo) {
        this.showWithLayout(fm,tag,theme,maskType,partPlayType);
        this.alphaValue = alphaValue;
        this.showThemeIcon = showThemeIcon;
        this.transVideo = transVideo;

    }

    /**
     * Opens on the default tab 0 with no current video. autoDismiss is passed to the theme adapter
     * and makes event 307 close the dialog.
     */
    public void showWithAutoDismiss(FragmentManager fm, String tag, boolean autoDismiss) {
        super.show(fm, tag);
        this.autoDismiss = autoDismiss;
    }

	/**
	 * With theme_3d, the dialog opens on tab 2 with showThemeTab off; otherwise initialTheme stays
	 * at its current value. This method can turn autoDismiss on but never off, and it always shows
	 * the theme icon.
	 */
	public void showWithOptions(FragmentManager fm,String tag,boolean theme_3d,boolean autoDismiss,int maskType,float alphaValue,TransVideo transVideo){
		super.show(fm, tag);
		this.maskType = maskType;
		this.alphaValue = alphaValue;
		this.showThemeIcon = true;
		this.transVideo = transVideo;
        if (theme_3d){
            this.showThemeTab = false;
            this.initialTheme = 2;
        }
        if (autoDismiss){
            this.autoDismiss = true;
        }
	}

    /**
     * Puts the video being edited at index 0. It walks the list from the end, removes every item
     * with the same id, and reinserts the highest-index match, or the video itself when there is
     * none. With ids [a, b, a] and current a, the result is [a, b]. It does nothing when there is
     * no current video, its id is empty, or the list has fewer than two items.
     */
    private void moveCurrentVideoToFront() {
        if (transVideo == null || TextUtils.isEmpty(transVideo.getId()) || themeList == null || themeList.size() <= 1)
            return;

        TransVideo found = null;
        for (int i = themeList.size() - 1; i >= 0; i--) {
            if (transVideo.getId().equals(themeList.get(i).getId())) {
                TransVideo removeItem = themeList.remove(i);
                if (found == null) found = removeItem;
            }
        }
        themeList.add(0, found != null ? found : transVideo);
    }

    @OnClick(R.id.tv_dialog_close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.ivTheme)
    public void goTheme(View ivTheme) {
    	// Analytics are sent only in tabbed mode. The theme center gets 1 in that mode and 2
    	// otherwise, and the dialog is then dismissed even if the activity state was already
    	// saved.
    	if (showThemeTab){
		    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Theme_Themes");
	    }
	    //打开主题中心
        BookThemeOnlineActivity.launch(getActivity(),
		        showThemeTab ? 1 : 2);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus register done in onViewCreated, then cancels any download held by
        // the theme adapter.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (themeAdapter != null) {
            themeAdapter.cancelDownload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Code 307 stores the chosen video and closes the dialog when autoDismiss is set. Code 353
        // carries a part-play shape whose id must be numeric text; that id becomes the selected
        // shape and is given state 2.
        switch (event.getCode()) {
            case 307:
                TransVideo transVideo = (TransVideo) event.getData().getSerializable("transVideoInfo");
                this.transVideo = transVideo;
                if (autoDismiss) dismissAllowingStateLoss();

                break;
            case 353: {
                PartPlayShape shape = (PartPlayShape) event.getData().getSerializable("localPartPlayShape");
                if (shape != null) {
                    partPlayType = Integer.parseInt(shape.getId());
                    partPlayAdapter.setSelectedShapeId(partPlayType);
                    partPlayAdapter.setShapeState(2, String.valueOf(partPlayType));
                    partPlayAdapter.notifyDataSetChanged();
                }
            }
            break;
            default:
                break;
        }

    }

    @OnClick({R.id.rb_theme_normal, R.id.rb_theme_part, R.id.rb_theme_fade})
    public void onViewClicked(View view) {
        // Both shape lists are hidden first; only the tab that needs one makes it visible again
        // through its load call.
        rvMaskShape.setVisibility(View.GONE);
        rvPartPlayShape.setVisibility(View.GONE);

        switch (view.getId()) {
            case R.id.rb_theme_normal:
                if (showThemeTab)
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Theme_Tag", "常规展现");
                currentCategory = "热门";
                llAlpha.setVisibility(View.GONE);
                EventBus.getDefault().post(new NotifyEvent(337).put("music_effect_theme_type", 0));
                break;
            case R.id.rb_theme_part:
                if (showThemeTab)
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Theme_Tag", "唱片演绎");
                currentCategory = "局部演奏";
                llAlpha.setVisibility(View.GONE);
                // The gathered list is cleared and the page reset, so the tab reloads from page 1
                // instead of adding to what an earlier visit loaded.
                partPlayShapes.clear();
                if (partPlayAdapter.getData().size() != 0)
                    partPlayAdapter.replaceData(new ArrayList<>());
                partPlayPage = 1;
                loadPartPlayShapes(partPlayPage);

                EventBus.getDefault().post(new NotifyEvent(337).put("music_effect_theme_type", 1));
                break;
            case R.id.rb_theme_fade:
                if (showThemeTab)
                    MobclickAgent.onEvent(getContext(), "Click_3DMusic_Theme_Tag", "溶图虚化");
                currentCategory = "溶图模板";
                llAlpha.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);

                //动态蒙版
                maskShapes.clear();
                if (maskShapeAdapter.getData().size() != 0)
                    maskShapeAdapter.replaceData(new ArrayList<>());
                maskShapePage = 1;
                loadMaskShapes(maskShapePage);

                EventBus.getDefault().post(new NotifyEvent(337).put("music_effect_theme_type", 2));
                break;
        }

        // For every tab, the theme list is emptied and refreshed, the selection returns to the
        // first item, and page 1 of the new category is loaded.
        themeList.clear();
        themeAdapter.notifyDataSetChanged();
        themeAdapter.setSelectedPosition(0);
        themePage = 1;
        loadThemes(themePage);
    }

    /**
     * Registers for EventBus and builds the three horizontal lists with their load-more listeners.
     * It then selects the tab named by initialTheme, loads that tab's shapes, requests the first
     * theme page, and wires up the alpha slider and close button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        rvMaskShape.setVisibility(View.GONE);
        rvPartPlayShape.setVisibility(View.GONE);

        //动态蒙版
        maskShapeAdapter = new MaskShapeAdapter(getActivity(), maskType);
        rvMaskShape.setAdapter(maskShapeAdapter);
        rvMaskShape.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvMaskShape.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("SelectTransVideoThemeDl", "onLoadMore");
                loadMaskShapes(++maskShapePage);
            }
        });
        //唱片演奏
        partPlayAdapter = new PartPlayShapeAdapter(getActivity(), partPlayType);
        rvPartPlayShape.setAdapter(partPlayAdapter);
        rvPartPlayShape.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvPartPlayShape.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("SelectTransVideoThemeDl", "onLoadMore");
                loadPartPlayShapes(++partPlayPage);
            }
        });
        // Only tabs 1 and 2 load shapes at start; an initialTheme other than 0, 1 or 2 leaves
        // every radio button unchecked.
        switch (initialTheme) {
            case 0:
                rbThemeNormal.setChecked(true);
                currentCategory = "热门";
                llAlpha.setVisibility(View.GONE);
                break;
            case 1:
                rbThemePart.setChecked(true);
                currentCategory = "局部演奏";
                loadPartPlayShapes(partPlayPage);
                llAlpha.setVisibility(View.GONE);
                break;
            case 2:
                rbThemeFade.setChecked(true);
                currentCategory = "溶图模板";
                loadMaskShapes(maskShapePage);
                llAlpha.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);
                break;
        }
        // This runs after the switch, so in 3D mode the close button is shown again even though
        // tab 2 hid it.
        if (!showThemeTab){
            clTitleLayout.setVisibility(View.INVISIBLE);
            llAlpha.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
        }
        loadThemes(themePage);

        ivTheme.setVisibility(showThemeIcon ? View.VISIBLE : View.GONE);
        themeAdapter = new TransVideoAdapter(themeList, autoDismiss);
        themeAdapter.setIs3DTheme(showThemeTab);
        themeRecyclerView.setAdapter(themeAdapter);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        themeRecyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("SelectTransVideoThemeDl", "onLoadMore");
                loadThemes(++themePage);
            }
        });

        // The slider shows transparency. Alpha 0.75 gives progress 25, and dragging to 25 posts
        // (100 - 25) / 100 = 0.75 as event 342. Changes not made by the user post nothing.
        isbAlpha.setProgress((int) (100 * (1 - alphaValue)));
        isbAlpha.setIndicatorTextFormat("${PROGRESS} %");

        isbAlpha.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.fromUser) {
                    float alphaValue = (100 - seekParams.progress) / 100f;
                    EventBus.getDefault().post(new NotifyEvent(342).put("music_effect_mask_alpha", alphaValue));
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        // ivClose has no click binding in the view binder, so its dismiss handler is attached
        // here.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_trans_video_theme;
    }
}
