/*
 * Builds a caption-editing panel: a text input with apply and clear buttons, a tab strip whose
 * tabs after the first switch pages of a view pager, and lists of caption styles, colors, outline
 * colors and fonts that hosts read through getters. The host must call setFragmentManager, then
 * initTabLayout (which creates the lists and the pager adapter), then initAssetData (which fills
 * them locally and requests remote data). Asset-manager callbacks and the progress timer do no
 * list or timer work themselves; they post numbered messages to CaptionStyleHandler, which
 * refreshes the font list, copies downloaded font data into matching entries and starts or stops
 * the timer. Input, focus and tab events are forwarded to the TextEditClickListener.
 */
package com.valtara.timeline.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.androidkun.xtablayout.XTabLayout;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.AssetItem;
import com.valtara.timeline.bean.CaptionColorInfo;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.TimelineData;
import com.valtara.timeline.bean.api.TextAnimationsEntity;
import com.valtara.timeline.config.CanvasConfig;
import com.valtara.timeline.controller.NvAsset;
import com.valtara.timeline.controller.NvAssetManager;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.util.PostBodyUtils;

import com.brareto.utils_standard.util.LogUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TextEditLayout extends LinearLayout {
    /**
     * Created in each constructor with the no-argument Handler constructor, so it binds to the
     * constructing thread's looper and every message is handled there, including those posted from
     * the Timer thread and from asset-manager callbacks.
     */
    private CaptionStyleHandler m_handler;
    private TextEditClickListener mTextEditClickListener;
    private ImageView ivApply;
    private ImageView ivClose;
    private EditText etInput;
    private XTabLayout captionStyleTab;
    private CustomViewPager viewPager;
    private ArrayList<AssetItem> mTotalCaptionStyleList;
    private ArrayList<CaptionColorInfo> mCaptionColorList;
    private ArrayList<CaptionColorInfo> mCaptionOutlineColorList;
    private ArrayList<AssetItem> mCaptionFontList;
    private ArrayList<Fragment> mAssetFragmentsArray;
    /**
     * Asset-type codes passed to NvAssetManager: mCaptionStyleType for the local and reserved
     * style searches, mFontType for font searches, the remote request and the page reads.
     */
    private int mCaptionStyleType = 3;
    private int mFontType = 6;

    /**
     * Entry of mCaptionFontList checked when a download finishes; mSelectedFontPos takes this
     * value only when that entry's uuid matches the downloaded one.
     */
    private int mFontCurClickPos = 0;
    private int mSelectedFontPos = 0;
    /**
     * Non-null mTimer and mTimerTask mean a progress timer is running; stopProgressTimer nulls
     * both so the next progress message can start a fresh one.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private FragmentManager fragmentManager;
    private ImageView ivTextClear;
    private LinearLayout textPanel;
    private NvAssetManager mAssetManager;

    public TextEditLayout(Context context) {
        super(context);
        m_handler = new CaptionStyleHandler();
        init(context);
    }

    public TextEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_handler = new CaptionStyleHandler();
        init(context);
    }

    public TextEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_handler = new CaptionStyleHandler();
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without attaching and then added with MATCH_PARENT params so it
        // fills this LinearLayout; initView must come after, because its findViewById calls search
        // the child just added.
        addView(LayoutInflater.from(context).inflate(R.layout.text_edit_layout, null, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();

    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivApply = findViewById(R.id.iv_apply);
        etInput = findViewById(R.id.et_input);
        ivTextClear = findViewById(R.id.iv_text_clear);
        // Hides the keyboard, hands the text to the listener, then empties the field; that
        // setText("") fires the TextWatcher, so the listener also gets onTextChanged with an empty
        // string after onApply. With no listener set, a tap does nothing and the text is kept.
        ivApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTextEditClickListener==null)return;
                InputClearFocus();
                String inputText = etInput.getText().toString();
                mTextEditClickListener.onApply(inputText);
                etInput.setText("");
            }
        });
        ivTextClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also reaches the listener through the TextWatcher's onTextChanged.
                etInput.setText("");
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reports every edit, including programmatic setText calls, with the full current
                // text.
                if (mTextEditClickListener != null) {
                    mTextEditClickListener.onTextChanged(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Gaining focus opens the keyboard and selects tab 0, the tab for which the tab
                // listener hides the pager. The listener hears about both gaining and losing
                // focus.
                if(isFocus){
                    InputOnFocus();
                    //默认选中初始布局
                    XTabLayout.Tab tabAt = captionStyleTab.getTabAt(0);
                    if(tabAt != null) {
                        tabAt.select();
                    }
                }
                if(mTextEditClickListener!=null){
                    mTextEditClickListener.onFocusChanged();
                }
            }
        });
        captionStyleTab = findViewById(R.id.captionStyleTab);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild the asset fragments' views.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPagingEnabled(false);

    }

    /**
     * Maps message codes to work: 106 and 107 answer the remote font list request, 111 arrives for
     * each download progress callback, 110 comes from the progress timer, and 108 and 109 end a
     * download; both 108 and 109 stop the timer so no further 110 messages arrive.
     */
    class CaptionStyleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 106:
                    updateFontList();
                    break;
                case 107:
                    fontListRequestFail();
                    break;
                case 108: {
                    // Copies the finished asset's data first so the font entry is current, then
                    // marks it selected if it is the entry at mFontCurClickPos.
                    String itemUuid = (String) msg.obj;
                    fontItemCopy(itemUuid);
                    applyLastSelFont(itemUuid);
                    stopProgressTimer();
                }
                break;
                case 109:
                    fontDownloadFail();
                    stopProgressTimer();
                    break;
                case 110:
                    updateFontDownloadProgress();
                    break;
                case 111: {
                    // Each progress report starts the timer (a no-op while it runs) and copies the
                    // manager's latest data for that uuid into the font list.
                    startProgressTimer();
                    String itemUuid = (String) msg.obj;
                    fontItemCopy(itemUuid);
                }
                break;
            }
        }
    }

    private void sendHandleMsg(String itemUuid, int flagId) {

        // obj carries the asset uuid that the 108, 109 and 111 handlers read; messages sent with
        // sendEmptyMessage leave it null.
        Message msg = m_handler.obtainMessage();
        if (msg == null) {
            msg = new Message();
        }
        msg.what = flagId;
        msg.obj = itemUuid;
        m_handler.sendMessage(msg);
    }

    private void applyLastSelFont(String uuid) {
        // Example: if position 2 holds uuid "a" and mFontCurClickPos is 2, a finished download of
        // "a" sets mSelectedFontPos to 2; any other uuid leaves it unchanged.
        String sUuid = mCaptionFontList.get(mFontCurClickPos).getAsset().uuid;
        if (!TextUtils.isEmpty(sUuid)) {
            if (sUuid.equals(uuid))
                mSelectedFontPos = mFontCurClickPos;
        }
    }


    private void fontListRequestFail() {
    }

    /**
     * Timer and task are built once per download; while mTimerTask stays set, later progress
     * messages do not schedule it again. Once scheduled, it posts 110 at once and then every 50 ms.
     */
    private void startProgressTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    m_handler.sendEmptyMessage(110);
                }
            };

            mTimer.schedule(mTimerTask, 0, 50);
        }
    }

    private void fontDownloadFail() {
    }

    private void stopProgressTimer() {
        // A cancelled Timer cannot be scheduled again, so it is dropped and rebuilt by the next
        // startProgressTimer; removeMessages discards any 110 the timer thread queued before the
        // cancel.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimerTask = null;
        m_handler.removeMessages(110);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopProgressTimer();
    }


    private void updateFontDownloadProgress() {
        for (int i = 0; i < mCaptionFontList.size(); i++) {
            NvAsset asset = mCaptionFontList.get(i).getAsset();
            if (asset != null && asset.downloadStatus == 2) {
            }
        }
    }

    private void assetDataRequest() {
        mAssetManager.downloadRemoteAssetsInfo(mFontType, 31, 0, 0, 10);
        // Each callback only posts a message, so all list and timer work happens on m_handler's
        // thread.
        mAssetManager.setManagerlistener(new NvAssetManager.NvAssetManagerListener() {
            @Override
            public void onRemoteAssetsChanged(boolean success) {
                m_handler.sendEmptyMessage(106);
            }

            @Override
            public void onGetRemoteAssetsFailed() {
                m_handler.sendEmptyMessage(107);
            }

            @Override
            public void onDonwloadAssetSuccess(String itemUuid) {
                sendHandleMsg(itemUuid, 108);
            }

            @Override
            public void onDonwloadAssetFailed(String itemUuid) {
                sendHandleMsg(itemUuid, 109);
            }

            @Override
            public void onDownloadAssetProgress(String itemUuid, int fProgress) {
                // fProgress is not forwarded; the progress timer drives message 110, not this
                // value.
                sendHandleMsg(itemUuid, 111);
            }

            @Override
            public void onFinishAssetPackageInstallation(String itemUuid) {

            }

            @Override
            public void onFinishAssetPackageUpgrading(String itemUuid) {

            }
        });

    }

    private void updateFontList() {
        // Rebuilds the font list from the manager's current data and resets mSelectedFontPos;
        // getCaptionFontSelectedIndex returns 0, so the placeholder entry becomes selected after
        // each refresh.
        initCaptionFontList();
        mSelectedFontPos = getCaptionFontSelectedIndex();

    }

    private void fontItemCopy(String fontItemUuid) {
        // Finds the manager's NvAsset with this uuid, then copies it into every font-list entry
        // with the same uuid; if the manager has no match, copyItem stays null and no entry
        // changes. fontItemUuid must not be null, since equals is called on it.
        NvAsset copyItem = null;
        ArrayList<NvAsset> fontSrcData = getFontAssetsDataList();
        for (int i = 0; i < fontSrcData.size(); i++) {
            NvAsset tmpItem = fontSrcData.get(i);

            if (tmpItem != null && !TextUtils.isEmpty(tmpItem.uuid)) {
                if (fontItemUuid.equals(tmpItem.uuid)) {
                    copyItem = tmpItem;
                    break;
                }
            }
        }

        for (int j = 0; j < mCaptionFontList.size(); j++) {
            NvAsset fontAsset = mCaptionFontList.get(j).getAsset();
            if (fontAsset == null || TextUtils.isEmpty(fontAsset.uuid) || copyItem == null)
                continue;
            if (fontAsset.uuid.equals(fontItemUuid)) {
                mCaptionFontList.get(j).getAsset().copyAsset(copyItem);
            }
        }

    }

    private int getCaptionFontSelectedIndex() {
        int retIndex = 0;
        return retIndex;
    }

    private void initCaptionStyleList() {
        // Clearing first means each remote response rebuilds the style list from the fixed entry
        // at index 0 instead of appending to old results.
        mTotalCaptionStyleList.clear();
        AssetItem item = new AssetItem();
        NvAsset asset = new NvAsset();
        asset.name = "\u65e0\u52a8\u753b";
        item.setImageRes(R.drawable.captionstyle_no);
        item.setAssetMode(1);
        item.setAsset(asset);
        mTotalCaptionStyleList.add(0, item);
    }

    private void initCaptionColorList() {
        // Appends one unselected entry per accent color without clearing first, so each
        // initAssetData call adds another full set.
        for (int i = 0; i < CanvasConfig.accentColors.length; i++) {
            mCaptionColorList.add(new CaptionColorInfo(CanvasConfig.accentColors[i], false));
        }
    }
    /**
     *
     *初始化字体列表
     */
    private void initCaptionFontList() {
        // Index 0 is a placeholder with a blank NvAsset and mode 1; the manager's fonts follow
        // with mode 2, so 3 manager assets give 4 entries at indexes 0 to 3.
        mCaptionFontList.clear();
        AssetItem item = new AssetItem();
        NvAsset asset = new NvAsset();
        item.setAsset(asset);
        item.setImageRes(R.drawable.captionstyle_no);
        item.setAssetMode(1);
        mCaptionFontList.add(item);
        ArrayList<NvAsset> assetsArray = getFontAssetsDataList();
        for (int i = 0; i < assetsArray.size(); i++) {
            AssetItem currentItem = new AssetItem();
            currentItem.setAsset(assetsArray.get(i));
            currentItem.setAssetMode(2);
            mCaptionFontList.add(currentItem);
        }
    }

    private ArrayList<NvAsset> getAssetsDataList(int assetType) {
        ArrayList<NvAsset> sourceAssets = mAssetManager.getUsableAssets(assetType, 31, 0);
        return sourceAssets;
    }

    private void initCaptionOutlineColorList() {
        for (int i = 0; i < CanvasConfig.accentColors.length; i++) {
            mCaptionOutlineColorList.add(new CaptionColorInfo(CanvasConfig.accentColors[i], false));
        }
        // The empty-color entry is inserted at index 0 after the loop, shifting the accent colors
        // by one: 8 accent colors give 9 entries, with color i at index i+1.
        mCaptionOutlineColorList.add(0, new CaptionColorInfo("", false));
    }

    private void getCaptionStyleDataRemote() {
        // pamas is a shared static map, so it is cleared before filling to keep keys from other
        // requests out of this body; the request asks for page 1 with up to 100 animations.
        PostBodyUtils.pamas.clear();
        PostBodyUtils.pamas.put("pageNum", 1);
        PostBodyUtils.pamas.put("pageSize", 100);
        TimelineApi.getTextAnimationsByBody(PostBodyUtils.getBody(PostBodyUtils.pamas)).subscribe(new ResultJavaObserver<TimeListResult1<TextAnimationsEntity>>() {
            @Override
            public void onResult(TimeListResult1<TextAnimationsEntity> result) {
                super.onResult(result);
                // A null data field leaves the style list unchanged.
                if (result.data != null) {
                    TimelineData.instance().getMakeRatio();
                    initCaptionStyleList();
                    LogUtils.log("data==========" + result.data);
                    for (TextAnimationsEntity entity : result.data) {
                        AssetItem assetItem = new AssetItem();
                        NvAsset asset = new NvAsset();
                        asset.name = entity.getName();
                        asset.coverUrl = entity.getCoverUrl();
                        asset.remotePackageUrl = entity.getPackageUrl();
                        // Aspect ratio and category are parsed only when present; a non-numeric
                        // value makes Integer.valueOf throw NumberFormatException inside onResult.
                        if (!TextUtils.isEmpty(entity.getSuportedAspectRatio())) {
                            asset.aspectRatio = Integer.valueOf(entity.getSuportedAspectRatio());
                        }
                        if (!TextUtils.isEmpty(entity.getCategory())) {
                            asset.categoryId = Integer.valueOf(entity.getCategory());
                        }
                        asset.uuid = entity.getTextAnimationId();
                        assetItem.setAssetMode(2);
                        assetItem.setAsset(asset);
                        mTotalCaptionStyleList.add(assetItem);
                    }
                }
            }
        });
    }


    private ArrayList<NvAsset> getFontAssetsDataList() {
        // Uses the same arguments that assetDataRequest passes to downloadRemoteAssetsInfo, so a
        // rebuild after message 106 reads the page that was fetched.
        ArrayList<NvAsset> sourceAssets = mAssetManager.getRemoteAssetsWithPage(mFontType, 31, 0, 0, 10);
        return sourceAssets;
    }

    public void initAssetData() {
        // Requires initTabLayout to have run first, because the color lists filled below and the
        // font list used by the handler are created there. Local and reserved style assets and
        // local fonts are searched before the remote requests go out.
        mAssetManager = NvAssetManager.sharedInstance();
        mAssetManager.searchLocalAssets(mCaptionStyleType);
        mAssetManager.searchReservedAssets(mCaptionStyleType, "captionstyle");
        mAssetManager.searchLocalAssets(mFontType);
        assetDataRequest();
        getCaptionStyleDataRemote();
        initCaptionColorList();
        initCaptionOutlineColorList();

    }

    /**
     * Must run after setFragmentManager, since the adapter captures fragmentManager when built,
     * and before initAssetData, which fills the lists created here. Calling it again adds a second
     * set of tabs and replaces the lists.
     */
    public void initTabLayout() {
        // 添加tab列表
        String[] array = getResources().getStringArray(R.array.captionEdit);
        for (int i = 0; i < array.length; i++) {
            XTabLayout.Tab OHTab = captionStyleTab.newTab();
            OHTab.setText(array[i]);
            captionStyleTab.addTab(OHTab);
        }
        mTotalCaptionStyleList = new ArrayList<>();
        mAssetFragmentsArray = new ArrayList<>();
        mCaptionColorList = new ArrayList<>();
        mCaptionOutlineColorList = new ArrayList<>();
        mCaptionFontList = new ArrayList<>();
        FragmentPagerAdapter groupAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // Pages come from mAssetFragmentsArray, which starts empty here; the count follows
                // its current size.
                return mAssetFragmentsArray.get(position);
            }

            @Override
            public int getCount() {
                return mAssetFragmentsArray.size();
            }
        };
        viewPager.setAdapter(groupAdapter);
        captionStyleTab.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab OHTab) {
                // Tab 0 has no page and hides the pager; tab n drops input focus and the keyboard,
                // then shows page n-1, so tab 2 shows page 1. The listener gets the raw tab index.
                int tabPos = OHTab.getPosition();
                if(tabPos == 0){
                    viewPager.setVisibility(View.GONE);
                }else {
                    InputClearFocus();
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(tabPos-1);// 第一个不显示,因为第一个指:noting
                }
                if(mTextEditClickListener!=null){
                    mTextEditClickListener.onTabChanged(tabPos);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab OHTab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab OHTab) {

            }
        });


    }

    public void InputOnFocus() {
        //能获取到焦点
        if (etInput.requestFocus()) {
            //打开软键盘。
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(etInput, 1);
        }
    }

    private void InputClearFocus() {
        // Requires the view to have been created with an Activity context. The keyboard is hidden
        // through whichever view holds focus, and etInput's focus is cleared only when some view
        // had it.
        View view = ((Activity) getContext()).getCurrentFocus();
        if (view != null) {
            //如果软键盘已经打开，就关闭。
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            etInput.clearFocus();//清空焦点
        }
    }


    /**
     * 选中第一个tab
     */
    public void resetLayout(){
        // Requires initTabLayout to have added tabs; before that, getTabAt(0) returns null here.
        captionStyleTab.getTabAt(0).select();
    }

    public void setTextEditClickListener(TextEditClickListener textEditClickListener) {
        mTextEditClickListener = textEditClickListener;
    }

    public void setFragmentManager(FragmentManager fm){
        fragmentManager = fm;
    }

    /**
     * Callbacks come from view events on the UI thread: onApply gets the text before the field is
     * cleared, onTextChanged fires on every edit, onTabChanged gets the tab index including 0, and
     * onFocusChanged fires on both gain and loss.
     */
    public interface TextEditClickListener {
        void onApply(String text);
        void onTextChanged(String text);
        void onTabChanged(int position);
        void onFocusChanged();
    }

    /**
     * Each getter returns the field itself, so callers see entries added later by remote responses
     * and their own changes reach this view's lists.
     */
    public ArrayList<AssetItem> getTotalCaptionStyleList() {
        return mTotalCaptionStyleList;
    }

    public ArrayList<CaptionColorInfo> getCaptionColorList() {
        return mCaptionColorList;
    }

    public ArrayList<CaptionColorInfo> getCaptionOutlineColorList() {
        return mCaptionOutlineColorList;
    }

    public ArrayList<AssetItem> getCaptionFontList() {
        return mCaptionFontList;
    }

    public EditText getEtInput() {
        return etInput;
    }
}
