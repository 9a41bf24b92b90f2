/*
 * Shows a two-tab sticker picker. One page lists the local and reserved sticker assets merged with
 * a remote catalogue, and the other lists the user's custom stickers. The constructor inflates the
 * layout and scans local assets. The host must call setFragmentManager and then initTabLayout,
 * which builds both pages and the pager adapter. Tapping a sticker that has a package URL
 * downloads its zip if it is absent, unzips it into a folder named by uuid, and installs or
 * upgrades the package with the Meicam asset manager. Selections, close and apply are then
 * reported through StickerClickListener.
 */
package com.valtara.timeline.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.androidkun.xtablayout.XTabLayout;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.api.StickerEntity;
import com.valtara.timeline.controller.NvAsset;
import com.valtara.timeline.controller.NvAssetManager;
import com.valtara.timeline.fragment.sticker.StickerListFragment;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.util.PathUtils;
import com.valtara.timeline.util.PostBodyUtils;
import com.valtara.timeline.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.brareto.utils_standard.util.LogUtils;

public class StickerLayout extends LinearLayout {

    /**
     * Tab titles, filled in initTabLayout from the first two entries of the string array; index i
     * titles page i.
     */
    private ArrayList<String> mStickerAssetTypeList;
    private FragmentManager fragmentManager;
    private XTabLayout mAnimateStickerTypeTab;
    /**
     * Asset type code passed to every NvAssetManager query and to addRemoteAsset here, so all
     * lists in this class share one category.
     */
    private int mAssetType = 4;
    /**
     * Backing list for the preset page; positions from that page's clicks index into it, and
     * initAnimateStickerDataList may replace it with a new list rather than refill it.
     */
    private ArrayList<NvAsset> mTotalStickerAssetList;
    private ArrayList<NvAssetManager.NvCustomStickerInfo> mCustomStickerAssetList;

    private StickerClickListener stickerClickListener;
    private NvAssetManager mAssetManager;
    private CustomViewPager mViewPager;

    /**
     * Pages in tab order: index 0 is the preset list and index 1 is the custom list.
     */
    private ArrayList<StickerListFragment> mAssetFragmentsArray = new ArrayList();
    private StickerListFragment mStickerListFragment;
    private StickerListFragment mCustomStickerListFragment;

    //下载地址
    private String downLoadPath;
    /**
     * Index of the tab last selected, written by the tab listener.
     */
    private int mCurTabPage = 0;
    private int mPrevTabPage = 0;
    private ImageView ivClose;
    private ImageView ivApply;

    public StickerLayout(Context context) {
        super(context);
        init(context);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before initView, because initView looks up child views with
     * findViewById.
     */
    private void init(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(LayoutInflater.from(context).inflate(R.layout.sticker_layout, null, false)
                , layoutParams);

        // Both searches fill the shared manager, so getAssetsDataList can read the results later.
        mAssetManager = NvAssetManager.sharedInstance();
        mAssetManager.searchLocalAssets(mAssetType);
        mAssetManager.searchReservedAssets(mAssetType,
                "sticker");
        initView();
    }

    /**
     * Asks the manager for usable assets of mAssetType with fixed aspect-ratio and sort arguments.
     */
    private ArrayList<NvAsset> getAssetsDataList() {
        int aspectRatio = 31;
        int sortBy = 0;
        return mAssetManager.getUsableAssets(mAssetType, aspectRatio, sortBy);
    }

    /**
     * 后台接口数据
     */
    private void getStickerDataRemote() {
        // pamas is a static map shared by callers, so it is cleared first to keep earlier
        // parameters out of this body; it requests page 1 with up to 100 items.
        PostBodyUtils.pamas.clear();
        PostBodyUtils.pamas.put("pageNum", 1);
        PostBodyUtils.pamas.put("category", 1);
        PostBodyUtils.pamas.put("pageSize", 100);
        TimelineApi.getStickersByBody(
                PostBodyUtils.getBody(PostBodyUtils.pamas))
                .subscribe(new ResultJavaObserver<TimeListResult1<StickerEntity>>() {
                    @Override
                    public void onResult(TimeListResult1<StickerEntity> result) {
                        super.onResult(result);
                        // With null data nothing changes, and the page keeps showing its local
                        // items.
                        if (result.data != null) {
                            LogUtils.info("data==========" + result.data);
                            // Resets the list to the local assets before remote entries are
                            // appended.
                            initAnimateStickerDataList();
                            for (StickerEntity stickerEntity : result.data) {
                                NvAsset nvAsset = new NvAsset();
                                nvAsset.coverUrl = stickerEntity.getCoverUrl();
                                nvAsset.uuid = stickerEntity.getStickerId();
                                // Size and aspect ratio are parsed only when the strings are
                                // non-empty; otherwise the asset keeps its default values.
                                if (!TextUtils.isEmpty(stickerEntity.getPackageSize())) {
                                    nvAsset.remotePackageSize = Integer.valueOf(stickerEntity.getPackageSize());
                                }
                                if (!TextUtils.isEmpty(stickerEntity.getSuportedAspectRatio())) {
                                    nvAsset.aspectRatio = Integer.valueOf(stickerEntity.getSuportedAspectRatio());
                                }
                                nvAsset.remotePackageUrl = stickerEntity.getPackageUrl();
                                nvAsset.name = stickerEntity.getName();
                                mTotalStickerAssetList.add(nvAsset);
                            }
                            // Registers the merged list with the manager, then gives the same list
                            // to the preset page and redraws it.
                            mAssetManager.addRemoteAsset(mTotalStickerAssetList, mAssetType);
                            mStickerListFragment.setStickers(mTotalStickerAssetList);
                            mStickerListFragment.refresh();
                        }
                    }
                });
    }

    private void initAnimateStickerDataList() {
        // When the manager returns no usable assets, the list stays cleared; otherwise the field
        // is replaced by the manager's list.
        mTotalStickerAssetList.clear();

        ArrayList<NvAsset> assetArray = getAssetsDataList();
        if (null != assetArray && assetArray.size() > 0) {
            for (NvAsset nvAsset : assetArray) {
                if (nvAsset.isReserved()) {
                    String uri = "file:///android_asset/sticker/" + nvAsset.uuid;
                    String coverUrl = uri + ".png";
                    nvAsset.coverUrl = coverUrl;
                }
            }
            mTotalStickerAssetList = assetArray;
        }
    }

    /**
     * Each call appends two pages, so it must run once, before the adapter is set.
     */
    private void initAnimateStickerFragment() {
        mStickerListFragment = new StickerListFragment();
        mStickerListFragment.setListener(new StickerListFragment.StickerListFragmentListener() {
            @Override
            public void onFragmentLoadFinish() {
                // Shows the local list at once; the remote request then refreshes the page with
                // the merged list when it answers.
                mStickerListFragment.setHeaderVisibility(GONE);
                mStickerListFragment.setEditable(false);
                initAnimateStickerDataList();
                getStickerDataRemote();
                mStickerListFragment.setStickers(mTotalStickerAssetList);
            }

            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions outside the current list.
                if (position >= 0 && position < mTotalStickerAssetList.size()) {
                    NvAsset nvAsset = mTotalStickerAssetList.get(position);
                    // Items with a package URL must be downloaded and installed first; items
                    // without one go straight to the listener.
                    if (!TextUtils.isEmpty(nvAsset.remotePackageUrl)) {
                        String remotePackageUrl = nvAsset.remotePackageUrl;
                        // The file name is the text after the last slash; for example,
                        // ".../pkg/abc.zip" is saved as "abc.zip" in downLoadPath.
                        String name = remotePackageUrl.substring(remotePackageUrl.lastIndexOf("/") + 1);
                        File file = new File(downLoadPath, name);
                        // Rejects names that resolve outside the download folder; a URL ending in
                        // "/.." gives the name "..", which resolves to the parent folder and fails
                        // the check.
                        if (!isInsideFolder(new File(downLoadPath), file)) {
                            LogUtils.info("资源包文件缺失");
                            return;
                        }
                        // An existing zip is reused without downloading, but it is unzipped and
                        // installed again.
                        if (!file.exists()) {
                            DownLoadAndZipTask downLoadAndZipTask = new DownLoadAndZipTask(position, remotePackageUrl, file.getPath());
                            downLoadAndZipTask.execute();
                        } else {
                            dealDownload(file.getPath(), mTotalStickerAssetList.get(position), position);
                        }
                    } else {
                        // Without a listener, a tap on a local item has no effect.
                        if (stickerClickListener != null) {
                            stickerClickListener.onItemClick(mTotalStickerAssetList.get(position), position, mTotalStickerAssetList);
                        }
                    }
                }
            }

            @Override
            public void onAddCustomSticker() {
            }
        });
        mAssetFragmentsArray.add(mStickerListFragment);

        mCustomStickerListFragment = new StickerListFragment();
        mCustomStickerListFragment.setListener(new StickerListFragment.StickerListFragmentListener() {
            @Override
            public void onFragmentLoadFinish() {
                // The custom page has a visible header and is editable; it shows the current
                // custom list, which starts empty until refreshCustomAssetsData fills it.
                mCustomStickerListFragment.setHeaderVisibility(VISIBLE);
                mCustomStickerListFragment.setEditable(true);
                mCustomStickerListFragment.setCustomStickers(mCustomStickerAssetList);
            }

            @Override
            public void onItemClick(View view, int position) {
                // Positions index mCustomStickerAssetList as it stands at the time of the click.
                if (position >= 0 && position < mCustomStickerAssetList.size()) {
                    if (null != stickerClickListener) {
                        stickerClickListener.onCustomItemClick(mCustomStickerAssetList.get(position), position);
                    }
                }
            }

            @Override
            public void onAddCustomSticker() {
                Bundle bundle = new Bundle();
                bundle.putInt("select_media_from", 4003);
                if (stickerClickListener != null) {
                    // Adding is left to the listener; refreshCustomAssetsData reloads this page
                    // from the manager.
                    stickerClickListener.onAddCustomSticker();
                }
            }
        });
        mAssetFragmentsArray.add(mCustomStickerListFragment);
    }

    private void initCustomAssetsDataList() {
        mCustomStickerAssetList.clear();
        mCustomStickerAssetList = mAssetManager.getUsableCustomStickerAssets();
    }

    /**
     * The lists are created here, before any fragment or network callback can read them.
     */
    private void initView() {
        mStickerAssetTypeList = new ArrayList();
        mTotalStickerAssetList = new ArrayList();
        mCustomStickerAssetList = new ArrayList<>();

        ivClose = findViewById(R.id.iv_close);
        ivApply = findViewById(R.id.iv_apply);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selection of -1 means none; each page is reset and redrawn only if something
                // is selected, before the host is told.
                if (mStickerListFragment != null && -1 != mStickerListFragment.getSelectedPosition()) {
                    mStickerListFragment.setSelectedPosition(-1);
                    mStickerListFragment.refresh();
                }
                if (mCustomStickerListFragment != null && -1 != mCustomStickerListFragment.getSelectedPosition()) {
                    mCustomStickerListFragment.setSelectedPosition(-1);
                    mCustomStickerListFragment.refresh();
                }
                if (null == stickerClickListener) {
                    return;
                }
                stickerClickListener.onClose();
            }
        });
        ivApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Apply clears both selections the same way as close, then notifies onApply.
                if (mStickerListFragment != null && -1 != mStickerListFragment.getSelectedPosition()) {
                    mStickerListFragment.setSelectedPosition(-1);
                    mStickerListFragment.refresh();
                }
                if (mCustomStickerListFragment != null && -1 != mCustomStickerListFragment.getSelectedPosition()) {
                    mCustomStickerListFragment.setSelectedPosition(-1);
                    mCustomStickerListFragment.refresh();
                }
                if (null == stickerClickListener) {
                    return;
                }
                stickerClickListener.onApply();
            }
        });

        mAnimateStickerTypeTab = findViewById(R.id.animateStickerTypeTab);

        mViewPager = findViewById(R.id.viewPager1);
        //设置ViewPager禁止滑动
        mViewPager.setPagingEnabled(false);

        // Zips are stored under the external storage root; mkdirs creates any missing parent
        // folders.
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path + "/NvStreamingSdk/Asset/Sticker/zip/");
        if (!file.exists()) {
            file.mkdirs();
        }
        downLoadPath = file.getPath();

    }

    /**
     * Must run after setFragmentManager and only once, because each call adds two more tabs and
     * pages.
     */
    public void initTabLayout() {
        String[] stickerArray = getResources().getStringArray(R.array.animatedSticker_type);
        String assetType = stickerArray[0];
        mStickerAssetTypeList.add(assetType);
        assetType = stickerArray[1];
        mStickerAssetTypeList.add(assetType);

        for (int i = 0; i < mStickerAssetTypeList.size(); ++i) {
            XTabLayout.Tab tab = mAnimateStickerTypeTab.newTab();
            tab.setText(mStickerAssetTypeList.get(i));
            mAnimateStickerTypeTab.addTab(tab);
        }

        initAnimateStickerFragment();

        // Pages come straight from mAssetFragmentsArray, using the manager given to
        // setFragmentManager.
        mViewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return mAssetFragmentsArray.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mAssetFragmentsArray.get(position);
            }
        });

        mAnimateStickerTypeTab.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // With paging disabled on the pager, selecting a tab is how the user switches
                // pages.
                mCurTabPage = tab.getPosition();
                mViewPager.setCurrentItem(mCurTabPage);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * onItemClick receives the tapped asset, its index and the whole preset list.
     */
    public interface StickerClickListener {
        void onItemClick(NvAsset stickerInfo, int position, ArrayList<NvAsset> stickerAd);

        void onCustomItemClick(NvAssetManager.NvCustomStickerInfo stickerInfo, int position);

        void onAddCustomSticker();

        void onClose();

        void onApply();
    }

    public void setStickerClickListener(StickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    /**
     * 刷新自定义贴纸列表
     */
    public void refreshCustomAssetsData() {
        // Needs initTabLayout to have run first, because the custom page is created there.
        mCustomStickerAssetList = mAssetManager.getUsableCustomStickerAssets();
        mCustomStickerListFragment.setCustomStickers(mCustomStickerAssetList);
        mCustomStickerListFragment.refresh();
    }

    /**
     * 下载并解压
     */
    private class DownLoadAndZipTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Index into mTotalStickerAssetList; onPostExecute looks it up against the list as it is
         * at that time.
         */
        int position;
        String url;
        String destFilePath;

        ProgressDialog dialog;

        public DownLoadAndZipTask(int position, String url, String destFilePath) {
            this.position = position;
            this.url = url;
            this.destFilePath = destFilePath;
            // The dialog cannot be dismissed by the user, so it blocks the panel until the
            // download ends.
            dialog = new ProgressDialog(getContext());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The varargs are unused; the URL and destination come from the constructor, and the
            // result is whether the download succeeded.
            return ZipUtil.downloadFile(url, destFilePath);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogUtils.debug("onProgressUpdate" + values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog closes on failure as well, but only a successful download goes on to
            // unzipping and installing.
            dialog.dismiss();
            if (aBoolean) {
                dealDownload(destFilePath, mTotalStickerAssetList.get(position), position);
            }

        }
    }

    /**
     * 处理下载后的文件
     */
    private void dealDownload(String filePath, NvAsset nvAsset, final int position) {
        // Unpacks into a folder named by uuid beside the zip; for example, ".../zip/abc.zip" with
        // uuid "u1" goes to ".../zip/u1".
        File parentFF = new File(filePath).getParentFile();
        File outFile = new File(parentFF, nvAsset.uuid);
        // The same containment check is applied here, because the uuid comes from the remote data.
        if (!isInsideFolder(parentFF, outFile)) {
            LogUtils.info("资源包文件缺失");
            return;
        }
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        String outFilePathStr = outFile.getAbsolutePath();
        // If unzipping fails, the method only logs.
        if (PathUtils.unZipFile(filePath, outFilePathStr)) {
            List<File> list = new ArrayList<>();
            findAssets(list, nvAsset, new File(outFilePathStr));
            // Needs at least two matches, then one each of .animatedsticker and .lic; if several
            // files share an extension, the last one found wins.
            if (list.size() >= 2) {

                String animatedsticker = "";
                String lic = "";
                for (File file : list) {
                    if (file.getName().endsWith(".animatedsticker")) {
                        animatedsticker = file.getAbsolutePath();
                    }
                    if (file.getName().endsWith(".lic")) {
                        lic = file.getAbsolutePath();
                    }
                }
                if (TextUtils.isEmpty(animatedsticker) || TextUtils.isEmpty(lic)) {
                    LogUtils.info("资源包文件缺失");
                    return;
                }
                // The package id is read from the sticker file, and every status, install and
                // version call here passes the same type code 3.
                NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
                String packageId = assetPackageManager.getAssetPackageIdFromAssetPackageFilePath(animatedsticker);
                int assetPackageStatus = assetPackageManager.getAssetPackageStatus(packageId, 3);
                // Status 0 leads to an install, and the listener is told only when the install
                // returns 0.
                if (assetPackageStatus == 0) {
                    LogUtils.info("未安装");
                    int errorCode = assetPackageManager.installAssetPackage(animatedsticker, lic, 3, true, new StringBuilder());
                    LogUtils.info("安装结果：" + errorCode);
                    if (errorCode == 0) {
                        int aspectRatioId = assetPackageManager.getAssetPackageSupportedAspectRatio(packageId, 3);
                        LogUtils.info("资源支持的纵横比：" + aspectRatioId);

                        if (stickerClickListener != null) {
                            stickerClickListener.onItemClick(mTotalStickerAssetList.get(position), position, mTotalStickerAssetList);
                        }
                    } else {
                        LogUtils.info("资源包安装失败");
                    }
                } else if (assetPackageStatus == 2) {
                    LogUtils.info("已安装");
                    int aspectRatio = assetPackageManager.getAssetPackageSupportedAspectRatio(packageId, 3);
                    LogUtils.info("资源支持的纵横比：" + aspectRatio);

                    int version1 = assetPackageManager.getAssetPackageVersion(packageId, 3);
                    int version2 = assetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(animatedsticker);
                    if (version2 > version1) {
                        assetPackageManager.upgradeAssetPackage(animatedsticker, lic, 3, true, new StringBuilder());
                    }
                    if (stickerClickListener != null) {
                        stickerClickListener.onItemClick(mTotalStickerAssetList.get(position), position, mTotalStickerAssetList);
                    }
                }
            } else {
                LogUtils.info("资源包文件缺失");
            }
        } else {
            LogUtils.info("资源包文件缺失");
        }

    }

    /**
     * Canonical paths resolve ".." segments and links; the appended separator keeps a sibling such
     * as "zip2" from passing as inside "zip", and the folder itself also fails; an IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 递归查找文件
     */
    private void findAssets(List<File> list, NvAsset nvAsset, File parentFile) {

        // Searches the unzipped tree depth-first; for uuid "u1", "u1.animatedsticker" and "u1.lic"
        // are kept, while "cover.png" or "x.lic" are skipped.
        File[] files = parentFile.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                findAssets(list, nvAsset, file);
            } else {
                if (file.getName().startsWith(nvAsset.uuid)) {
                    if (file.getName().endsWith(".animatedsticker") || file.getName().endsWith(".lic")) {
                        list.add(file);
                    }
                }
            }
        }


    }
}
