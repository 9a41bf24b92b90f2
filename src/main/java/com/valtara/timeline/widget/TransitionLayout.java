/*
 * A horizontal picker lets the user choose a video transition and reports the choice, or a close
 * or apply tap, through TransitionClickListener. The list always starts with a built-in "none"
 * entry, and getTransitionListFromRemote appends the server's items after it. Tapping a remote
 * item downloads its zip if needed, then unzips it. The package is installed or upgraded in the
 * streaming SDK's asset package manager before the listener hears of the item. Built-in items go
 * straight to the listener.
 */
package com.valtara.timeline.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.net.download.DownloadManager;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.R;
import com.valtara.timeline.adapter.TransitionAdapter2;
import com.valtara.timeline.bean.FilterItem;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.TransitionInfo;
import com.valtara.timeline.bean.api.TransitionEntity;
import com.valtara.timeline.controller.NvAsset;
import com.valtara.timeline.controller.NvAssetManager;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.util.PathUtils;
import com.valtara.timeline.util.PostBodyUtils;
import com.valtara.timeline.util.ZipUtil;

import com.brareto.utils_standard.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title TransitionLayout</p>
 * <p>description 转场编辑界面</p>
 */
public class TransitionLayout extends LinearLayout {

    private ImageView ivClose;
    private ImageView ivApply;
    private RecyclerView transitionRecyclerView;

    private NvAssetManager mAssetManager;
    /**
     * One asset type value is shared by the reserved-asset search, the local asset query and the
     * registration of remote data, so all three address the same category in NvAssetManager.
     */
    private int mAssetType  = 5;
    /**
     * The adapter holds this same list instance, so positions the adapter reports index straight
     * into it. After initTransitionDataList, index 0 is the "none" entry.
     */
    private ArrayList<FilterItem> mFilterList = new ArrayList<>();
    private TransitionClickListener mTransitionClickListener;
    private TransitionAdapter2 mTransitionAdapter;

    public boolean hasReqData;

    public interface TransitionClickListener{
        void onItemClick(FilterItem transitionInfo, int position);
        void onClose();
        void onApply();
    }

    public void setTransitionClickListener(TransitionClickListener mTransitionClickListener) {
        this.mTransitionClickListener = mTransitionClickListener;
    }

    public TransitionLayout(Context context) {
        super(context);
        init(context);
    }

    public TransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public TransitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ArrayList<NvAsset> getLocalData() {
        return mAssetManager.getUsableAssets(mAssetType, 31, 0);
    }

    /**
     * Sets up the asset manager, then the storage paths, then the views. The paths must exist
     * before any item click, since the click handler and download task build files from
     * downLoadPath and unZipPath.
     */
    private void init(Context context){
        View layout = LayoutInflater.from(context).inflate(R.layout.transition_layout, null, false);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAssetManager = NvAssetManager.sharedInstance();
        //预装
        mAssetManager.searchReservedAssets(mAssetType, "transition");
        // Creates both folders under external storage if absent: the Transition folder, and its
        // zip subfolder, which holds downloaded archives.
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        File tempFile =new File(sdPath + "/NvStreamingSdk/Asset/Transition/");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        File zipFile = new File(sdPath + "/NvStreamingSdk/Asset/Transition/zip/");
        if (!zipFile.exists()) {
            zipFile.mkdirs();
        }
        downLoadPath=zipFile.getPath();
        unZipPath=tempFile.getPath();
        initView();

    }

    private void initView(){

        ivClose = findViewById(R.id.iv_close);
        ivApply = findViewById(R.id.iv_apply);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTransitionClickListener == null) {
                    return;
                }
                mTransitionClickListener.onClose();
            }
        });
        ivApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTransitionClickListener == null) {
                    return;
                }
                mTransitionClickListener.onApply();
            }
        });
        transitionRecyclerView=(RecyclerView)findViewById(R.id.transitionRecyclerView);

        // The adapter is handed mFilterList itself, so later clears and appends followed by
        // notifyDataSetChanged appear without calling setData again.
        mTransitionAdapter = new TransitionAdapter2(getContext());

        mTransitionAdapter.setData(mFilterList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        transitionRecyclerView.setLayoutManager(layoutManager);
        transitionRecyclerView.setAdapter(mTransitionAdapter);

        mTransitionAdapter.setItemClickListener(new TransitionAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A non-empty remote URL marks a downloadable item. An empty one marks a built-in
                // item such as "none", which goes straight to the listener.
                if(!TextUtils.isEmpty(mFilterList.get(position).getPackageRemotUrl())){
                    String url=mFilterList.get(position).getPackageRemotUrl();
                    // The file name is everything after the last slash, e.g. "a/b/fade.zip" gives
                    // "fade.zip". A URL with no slash keeps the whole string, because lastIndexOf
                    // returns -1 and +1 gives 0.
                    String fileName=url.substring(url.lastIndexOf("/")+1);
                    File file = new File(downLoadPath + "/" +fileName);
                    // Rejects names such as "../x.zip" whose resolved path would land outside the
                    // zip folder, so nothing is written or read elsewhere.
                    if(!isInsideDir(new File(downLoadPath), file)){
                        LogUtils.info("资源包文件缺失");
                        return;
                    }
                    // A missing archive is fetched off the UI thread first; DownLoadAndZipTask
                    // then calls dealDownload on success. An archive already on disk is processed
                    // at once.
                    if(!file.exists()){
                        new DownLoadAndZipTask(position,url,file.getPath(),unZipPath).execute();
                    }else{
                        dealDownload(file.getPath(),mFilterList.get(position),position);
                    }
                }else{
                    if (mTransitionClickListener == null) {
                        return;
                    }
                    mTransitionClickListener.onItemClick(mFilterList.get(position),position);
                }
            }

            @Override
            public void onResetTransition(FilterItem transitionInfo) {

            }

            @Override
            public void onSameItemClick() {

            }
        });
        initTransitionDataList();
    }

    /**
     * Unzips the archive into a folder named after the item's transition id, next to the archive.
     * It then looks for that id's .videotransition and .lic files and installs or upgrades the
     * package. The listener is notified only when the package ends up installed or already
     * present. Each failure path just logs and returns, so the selection is not reported.
     */
    private void dealDownload(String Path,FilterItem transitionInfo,int position){
        File zipFile = new File(Path);
        // The transition id comes from server data. The containment check below rejects an id that
        // would resolve outside the zip folder.
        File targetFile = new File(zipFile.getParent(),transitionInfo.getTransitionId());
        if (!isInsideDir(zipFile.getParentFile(), targetFile)) {
            LogUtils.info("资源包文件缺失");
            return;
        }
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        String unZipFilePath= targetFile.getAbsolutePath();
        if(PathUtils.unZipFile(Path,unZipFilePath)){
            List<File> retFiles = new ArrayList<>();
            findAssets(retFiles, transitionInfo, new File(unZipFilePath));
            // At least two matches are required. The loop below still checks that one of each
            // extension was found, since two .lic files would also pass this count.
            if(retFiles.size()>=2){
                String lic="";
                String videotransition="";
                // If several files share an extension, the last one listed wins.
                for(File file:retFiles){
                    if(file.getName().endsWith(".videotransition")){
                        videotransition=file.getAbsolutePath();
                    }
                    if(file.getName().endsWith(".lic")){
                        lic=file.getAbsolutePath();
                    }
                }
                if(!TextUtils.isEmpty(videotransition)&&!TextUtils.isEmpty(lic)){
                    NvsAssetPackageManager assetPackage=NvsStreamingContext.getInstance().getAssetPackageManager();
                    String packageId=assetPackage.getAssetPackageIdFromAssetPackageFilePath(videotransition);
                    int packageStatus=assetPackage.getAssetPackageStatus(packageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
                    // Status 0 takes the install path, and status 2 takes the version check and
                    // optional upgrade. Any other status falls through without installing or
                    // notifying.
                    if(packageStatus==0){
                        LogUtils.info("未安装");
                        StringBuilder extraInfo=new StringBuilder();
                        int installResult=assetPackage.installAssetPackage(videotransition,lic,NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION,true,extraInfo);
                        LogUtils.info("安装结果："+installResult);
                        if(installResult== NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR){
                            int supportedAspectRatio= assetPackage.getAssetPackageSupportedAspectRatio(packageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
                            LogUtils.info("资源支持的纵横比："+supportedAspectRatio);
                            if(mTransitionClickListener != null){
                                mTransitionClickListener.onItemClick(mFilterList.get(position),position);
                            }

                        }else{
                            LogUtils.info("资源包安装失败");
                        }
                    }else if(packageStatus==2){
                        LogUtils.info("已安装");
                        int supportedAspectRatio= assetPackage.getAssetPackageSupportedAspectRatio(packageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
                        LogUtils.info("资源支持的纵横比："+supportedAspectRatio);
                        int packageVersion=assetPackage.getAssetPackageVersion(packageId, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
                        int packageAssetnewVersion=   assetPackage.getAssetPackageVersionFromAssetPackageFilePath(videotransition);
                        // Upgrades only when the unpacked file's version is strictly greater than
                        // the installed one. The listener is called either way, so an equal or
                        // older file still reuses the installed package.
                        if(packageAssetnewVersion>packageVersion){//更新资源
                            StringBuilder extraInfo=new StringBuilder();
                            assetPackage.upgradeAssetPackage(videotransition,lic,NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION,true,extraInfo);

                        }
                        if(mTransitionClickListener != null){
                            mTransitionClickListener.onItemClick(mFilterList.get(position),position);
                        }

                    }


                }else{
                    LogUtils.info("资源包文件缺失");
                }

            }else{
                LogUtils.info("资源包文件缺失");
            }
        }else{
            LogUtils.info("资源包文件缺失");
        }

    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test.
     * The trailing separator stops a sibling like "/x/zipper" from matching base "/x/zip". A null
     * base or an I/O error while resolving counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        if (baseDir == null) {
            return false;
        }
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Walks the tree depth-first and appends every file whose name starts with the item's
     * transition id and ends in .videotransition or .lic.
     */
    private void findAssets(List<File> retFiles, FilterItem fx, File dir) {
        // listFiles can return null when dir is not a readable directory, which would throw here.
        for (final File file : dir.listFiles()) {
            if (file.isDirectory()) {
                findAssets(retFiles, fx, file);
            } else {
                if (file.getName().startsWith(fx.getTransitionId()) &&( file.getName().endsWith(".videotransition")||file.getName().endsWith(".lic"))) {
                    retFiles.add(file);
                }
            }
        }
    }

    /**
     * Resets the list to the single built-in "none" entry and selects it. The remote loader calls
     * this before appending, so repeated loads do not duplicate items.
     */
    private void initTransitionDataList() {
        mFilterList.clear();
        FilterItem normal = new FilterItem();
        normal.setFilterMode(FilterItem.FILTERMODE_BUILTIN);
        normal.setFilterName("无");
        normal.setFilterDesc("无");
        normal.setImageId(R.mipmap.no);
        mFilterList.add(normal);

        mTransitionAdapter.setSelectedPosition(0);
    }
    private DownloadManager downloadHelper;

    /**
     * 网络请求
     */
    public void getTransitionListFromRemote(){
        // The parameter map is static and shared, so it is cleared before this request's paging
        // values are put in: page 1 with up to 100 items.
        PostBodyUtils.pamas.clear();
        PostBodyUtils.pamas.put("pageNum",1);
        PostBodyUtils.pamas.put("pageSize",100);
        TimelineApi.getTransitionsByBody(PostBodyUtils.getBody(PostBodyUtils.pamas))//联网读取数据
                .subscribe(new ResultJavaObserver<TimeListResult1<TransitionEntity>>(){
                    @Override
                    public void onResult(TimeListResult1<TransitionEntity> result) {
                        super.onResult(result);
                        List<TransitionEntity> data = result.data;
                        // The entities are copied into a raw list for the asset manager, which
                        // receives the same data that the picker shows.
                        ArrayList transitionList=new ArrayList<>(data);
                        mAssetManager.addRemoteTransitonData(transitionList,mAssetType);
                        initTransitionDataList();
                        for(TransitionEntity transitionInfo:data){
                            FilterItem filterItem=new FilterItem();
                            filterItem.setImageUrl(transitionInfo.getCoverUrl());
                            filterItem.setFilterName(transitionInfo.getName());
                            if(!TextUtils.isEmpty(transitionInfo.getCategory())){
                                // Category and package size are parsed only when non-empty. A
                                // non-numeric string makes Integer.valueOf throw
                                // NumberFormatException.
                                filterItem.setCategoryId(Integer.valueOf(transitionInfo.getCategory()));
                            }
                            filterItem.setFilterDesc(transitionInfo.getDesc());
                            String pUrl=transitionInfo.getPackageUrl();
                            filterItem.setPackageRemotUrl(pUrl);
                            filterItem.setTransitionId(transitionInfo.getTransitionId());
                            // The package id is set to the transition id, which is the key
                            // editTransition matches against.
                            filterItem.setPackageId(transitionInfo.getTransitionId());
                            if(!TextUtils.isEmpty(transitionInfo.getPackageSize())){
                                filterItem.setPackageSize(Integer.valueOf(transitionInfo.getPackageSize()));
                            }
                            LogUtils.debug("url##"+pUrl);
                            mFilterList.add(filterItem);
                        }
                        mTransitionAdapter.notifyDataSetChanged();

                    }
                });
    }


    /**
     * Drops the listener so later clicks and finished downloads notify no one, and clears the
     * request flag.
     */
    public void onDestroy(){
        mTransitionClickListener = null;
        hasReqData=false;
    }
    public void resetLayout () {
        //默认选中初始无转场
        transitionRecyclerView.scrollToPosition(0);
        mTransitionAdapter.setSelectedPosition(0);
    }

    /**
     * A null transition selects "none". Otherwise every entry whose package id equals the
     * transition id is selected in turn, so the last match stays selected. Nothing changes if none
     * match.
     */
    public void editTransition(TransitionInfo transitionInfo){
        if(transitionInfo==null){
            //默认选中初始无转场
            transitionRecyclerView.scrollToPosition(0);
            mTransitionAdapter.setSelectedPosition(0);
        }else{
            for(int i=0;i<mFilterList.size();i++){
                if(TextUtils.equals(mFilterList.get(i).getPackageId(),transitionInfo.getTransitionId())){
                    transitionRecyclerView.scrollToPosition(i);
                    mTransitionAdapter.setSelectedPosition(i);
                }
            }
        }
    }

    private String downLoadPath,unZipPath;

    /**
     * The progress dialog is created in the constructor on the calling thread, shown before the
     * background download and dismissed when it ends.
     */
    private class DownLoadAndZipTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog dialog;
        int position;
        String url;
        String destFilePath;
        String unZipFilePath;
        public DownLoadAndZipTask(int position,String url,String destFilePath,String unZipFilePath) {
            this.position = position;
            this.url = url;
            this.destFilePath=destFilePath;
            this.unZipFilePath=unZipFilePath;
            dialog = new ProgressDialog(getContext());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }

        /**
         * 准备事件，显示提示条
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        /**
         * 耗时操作,后台计算
         */
        @Override
        protected Boolean doInBackground(String... args) {
           // Runs on a background thread and returns whether the archive was saved to
           // destFilePath.
           return ZipUtil.downloadFile(url,destFilePath);
        }

        /**
         * 完成事件，获取计算结果
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread. The item is looked up again by position now, so it reflects
            // mFilterList as it is after the download.
            dialog.dismiss();
            if (result) {
                dealDownload(destFilePath,mFilterList.get(position),position);
            }
        }

        /**
         * 进度事件
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            //数据类型，与AsyncTask中的Integer... values是同源的
            LogUtils.debug("onProgressUpdate" + values[0]);
        }

    }

}
