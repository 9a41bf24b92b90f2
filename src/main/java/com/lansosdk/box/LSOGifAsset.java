package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.LanSongAe.utils.GifResourceLoader;

public class LSOGifAsset extends LSOAsset {
    protected String gifPath;
    private String tempFilePath;

    /**构造函数
     * @param gifPath gif文件的路径
     */
    public LSOGifAsset(String gifPath) {

        this.gifPath = gifPath;
    }

    /**gif文件的Resource src. 例.R.raw.xxx或者drawable目录下的某个资源.
     * @param context 要使用的context.
     * @param resId Resource src.
     */
    public LSOGifAsset(Context context,int resId) {

       // The resource is copied to a temporary file, which is deleted on release and in finalize.
       // gifPath is set to the temporary file by this constructor.
       this.tempFilePath= GifResourceLoader.copyResourceToFile(context,resId);
       this.gifPath=this.tempFilePath;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        FileUtil.deleteFile(tempFilePath);
    }


    @Override
    public void release() {
        super.release();
        FileUtil.deleteFile(tempFilePath);
    }

}
