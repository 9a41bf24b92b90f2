package com.syriRa.VCore.activity.edit.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.android.anima.api.AVScreenSize;
import com.android.anima.model.AV;
import com.android.anima.model.AVTheme;
import com.android.anima.model.AlbumImage;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtSpiltHelper;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.image.ImageCompressor;
import com.syriRa.VCore.activity.edit.core.image.ImageFileUtils;
import com.syriRa.VCore.activity.edit.model.SelectableImage;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.TimeWordBean;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.AssetUtils2;
import com.syrira.common.utils.util.ScreenUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文故事文件操作工具类
 *
 */
public class AVFileEditor {

    private static AVFileEditor instance = new AVFileEditor();

    private String projectDir = "";
    private AV av = null;
    private int currentIndex = 0;
    private final ArrayList<SelectableImage> selectableImages = new ArrayList<>();
    private List<AVTheme> themes;
    ShotTxtAppStyle subtitleStyle;

    private AVFileEditor() {
    }

    public static AVFileEditor getInstance() {
        if (instance == null) {
            instance = new AVFileEditor();
        }
        return instance;
    }

    public static void applyTimedWords(AV av, List<TimeTxtBean> timeTxtBeans) {
        if (av == null) {
            return;
        }
        if (ObjectUtils.isEmpty(timeTxtBeans)){
            return;
        }
        if (ObjectUtils.isEmpty(timeTxtBeans.get(0).getWords())){
            return;
        }
        if (av.getShotImageTextStyleList().size() - 1 != timeTxtBeans.size()) {
            //如果台词数量和guide数量不一致，不进行
            return;
        }

        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(4);//随便给个字号

        float photoTxtWidth = ScreenUtils2.getScreenWidth();

        for (int i = 0, size = timeTxtBeans.size(); i < size; i++) {
            //台词逻辑
            ShotImage shotImage = av.getShotImages().get(i + 1);
            ShotImageTextStyle shotImageTextStyle = av.getShotImageTextStyleList().get(i + 1);

            TimeTxtBean timeTxtBean = timeTxtBeans.get(i);
            shotImage.setEndTimeS((float) timeTxtBean.getEndTime() / 1000);//以音频为准

            if (ObjectUtils.isNotEmpty(timeTxtBean.getWords())) {
                TxtSpiltHelper.TxtInfo txtInfo = TxtSpiltHelper.measureWords(shotImageTextStyle.getPhotoDesc(), mPaint, 5 * photoTxtWidth, 0, photoTxtWidth, 0, 0, 0, 0);

                if (timeTxtBean.getWords().size() == txtInfo.totalWordCount) {//断词是好的，直接应用到编辑模型
                    List<ShotWordParams> localArrStyles = new ArrayList<>();

                    for (int j = 0, size2 = timeTxtBean.getWords().size(); j < size2; j++) {
                        TimeWordBean timeWordBean = timeTxtBean.getWords().get(j);
                        ShotWordParams shotWordParams = new ShotWordParams();
                        shotWordParams.setSectionTxt(timeWordBean.text);
                        shotWordParams.setCharStartFrame(timeWordBean.getStart_time() * 60 / 1000);//60帧间隔
                        shotWordParams.setCharEndFrame(timeWordBean.getEnd_time() * 60 / 1000);
                        localArrStyles.add(shotWordParams);
                    }

                    //重置所有级联关系
                    for (int z = 0, sizez = localArrStyles.size(); z < sizez - 1; z++) {
                        ShotWordParams shotWordParams = localArrStyles.get(z);
                        shotWordParams.setCharEndFrame(localArrStyles.get(z + 1).getCharStartFrame());
                    }
                    shotImageTextStyle.setShotWordParams(localArrStyles);
                } else if (txtInfo.totalWordCount < timeTxtBean.getWords().size()) {//断词不正确,按照台词分词
                    List<TxtSpiltHelper.OneWord> wordList = new ArrayList<>();

                    for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                        wordList.addAll(line.words);
                    }

                    int index = 0;
                    List<ShotWordParams> localArrStyles = new ArrayList<>();

                    StringBuffer sb = null;
                    int startIndex = -1;

                    for (int j = 0, size2 = timeTxtBean.getWords().size(); j < size2; j++) {
                        TimeWordBean timeWordBean = timeTxtBean.getWords().get(j);
                        TxtSpiltHelper.OneWord oneWord = wordList.get(index);
                        if (oneWord.txt == null){
                            index++;
                        } else if (!oneWord.txt.equals(timeWordBean.text)) {//重拼接
                            if (oneWord.txt.contains(timeWordBean.text) && oneWord.txt.length() > timeWordBean.text.length()) {//有begin标点符号
                                if (sb == null) {
                                    sb = new StringBuffer();
                                    sb.append(timeWordBean.text);
                                    startIndex = j;
                                } else {
                                    sb.append(timeWordBean.text);
                                }

                                if (sb.length() == oneWord.txt.length()) {
                                    if (startIndex != -1) {
                                        //重拼断词
                                        ShotWordParams shotWordParams = new ShotWordParams();
                                        shotWordParams.setSectionTxt(oneWord.txt);
                                        TimeWordBean startBean = timeTxtBean.getWords().get(startIndex);
                                        shotWordParams.setCharStartFrame(startBean.getStart_time() * 60 / 1000);
                                        shotWordParams.setCharEndFrame(timeWordBean.getEnd_time() * 60 / 1000);
                                        localArrStyles.add(shotWordParams);

                                        startIndex = -1;
                                        sb = null;
                                        index++;
                                    }

                                } else if (sb.length() > oneWord.txt.length()) {//安全判断，万一出现两个可能匹配同一个正确的词的逗号
                                    LogUtils.e("接口词长度大于本地词长度:" + sb.length() + " local=" + oneWord.txt + timeTxtBean.toString());
                                    break;
                                }
                            } else {
                                LogUtils.e("" + timeWordBean.text + " local=" + oneWord.txt + timeTxtBean.toString());
                                break;//跳出识别
                            }
                        } else {
                            ShotWordParams shotWordParams = new ShotWordParams();
                            shotWordParams.setSectionTxt(timeWordBean.text);
                            shotWordParams.setCharStartFrame(timeWordBean.getStart_time() * 60 / 1000);
                            shotWordParams.setCharEndFrame(timeWordBean.getEnd_time() * 60 / 1000);
                            localArrStyles.add(shotWordParams);

                            startIndex = -1;
                            sb = null;
                            index++;
                        }

                        if (index >= wordList.size()) {//多拼，跳出
                            break;
                        }
                    }

                    if (localArrStyles.size() == wordList.size()) {
                        //重置所有级联关系
                        for (int z = 0, sizez = localArrStyles.size(); z < sizez - 1; z++) {
                            ShotWordParams shotWordParams = localArrStyles.get(z);
                            shotWordParams.setCharEndFrame(localArrStyles.get(z + 1).getCharStartFrame());
                        }

                        shotImageTextStyle.setShotWordParams(localArrStyles);
                    }
                } else {
                    LogUtils.e("接口断词个数本地匹配不上:" + timeTxtBean.toString());
                }
            }
        }
    }

    public static void applyRichTimedWords(ShotImageTextStyle shotImageTextStyle, List<TimeTxtBean> timeTxtBeans) {
        if (shotImageTextStyle == null) {
            return;
        }
        if (ObjectUtils.isEmpty(timeTxtBeans)){
            return;
        }
        if (ObjectUtils.isEmpty(timeTxtBeans.get(0).getWords())){
            return;
        }

        float photoTxtWidth = ScreenUtils2.getScreenWidth();

        ShotImageTextStyle mTmpStyle = new ShotImageTextStyle();
        mTmpStyle.setPhotoDesc(shotImageTextStyle.getPhotoDesc());
        mTmpStyle.setSize(3);//随便给个字号
        TxtSpiltHelper.TxtInfo txtInfo = TxtSpiltHelper.measureRichWords(mTmpStyle, "1", photoTxtWidth, 10 * photoTxtWidth, photoTxtWidth, 0);

        List<TimeWordBean> totalWords = new ArrayList<>();
        for (TimeTxtBean tc : timeTxtBeans) {
            if (ObjectUtils.isNotEmpty(tc.getWords())) {
                totalWords.addAll(tc.getWords());
            } else {
                return;//台词没有断词
            }
        }

        if (totalWords.size() < txtInfo.totalWordCount || txtInfo.totalWordCount == 0) {//意味着断词总数不能少于guide
            return;
        }

        List<TxtSpiltHelper.OneWord> totalWordsEdit = new ArrayList<>();

        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            totalWordsEdit.addAll(line.words);
        }

        List<ShotWordParams> localArrStyles = new ArrayList<>();

        int indexEdit = 0;

        int startIndex = -1;
        StringBuffer sb = null;
        List<ShotWordParams> localArrStyles2 = new ArrayList<>();
        for (int i = 0, size2 = totalWords.size(); i < size2; i++) {
            TimeWordBean wordCloud = totalWords.get(i);
            TxtSpiltHelper.OneWord oneWord = totalWordsEdit.get(indexEdit);
            if (oneWord.txt.equals(wordCloud.text)) {
                ShotWordParams shotWordParams = new ShotWordParams();
                shotWordParams.setSectionTxt(wordCloud.text);
                shotWordParams.setCharStartFrame(wordCloud.getStart_time() * 60 / 1000);
                shotWordParams.setCharEndFrame(wordCloud.getEnd_time() * 60 / 1000);
                localArrStyles.add(shotWordParams);
                indexEdit++;

                startIndex = -1;
                sb = null;
            } else if (oneWord.txt.contains(wordCloud.text) && oneWord.txt.length() > wordCloud.text.length()) {//有begin标点符号
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append(wordCloud.text);
                    startIndex = i;
                } else {
                    sb.append(wordCloud.text);
                }

                if (sb.length() == oneWord.txt.length()) {
                    if (startIndex != -1) {
                        //重拼断词
                        ShotWordParams shotWordParams = new ShotWordParams();
                        shotWordParams.setSectionTxt(oneWord.txt);
                        TimeWordBean startBean = totalWords.get(startIndex);
                        shotWordParams.setCharStartFrame(startBean.getStart_time() * 60 / 1000);
                        shotWordParams.setCharEndFrame(wordCloud.getEnd_time() * 60 / 1000);
                        localArrStyles.add(shotWordParams);
                        indexEdit++;

                        startIndex = -1;
                        sb = null;
                    }
                } else if (sb.length() > oneWord.txt.length()) {//安全判断，万一出现两个可能匹配同一个正确的词的逗号
                    LogUtils.e("接口词长度大于本地词长度:" + sb.length() + " local=" + oneWord.txt + wordCloud.toString());
                    break;
                }
            } else {
                LogUtils.e("" + wordCloud.text + " local=" + oneWord.txt + wordCloud.toString());
                break;//跳出识别
            }

            if (indexEdit >= totalWordsEdit.size()) {//多拼，跳出
                break;
            }
        }

        if (localArrStyles.size() == totalWordsEdit.size()) {
            //重置所有级联关系
            for (int z = 0, sizez = localArrStyles.size(); z < sizez - 1; z++) {
                ShotWordParams shotWordParams = localArrStyles.get(z);
                shotWordParams.setCharEndFrame(localArrStyles.get(z + 1).getCharStartFrame());
            }

            shotImageTextStyle.setShotWordParams(localArrStyles);
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || null == bitmap) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (null != bitmap) {
            bitmap.recycle();
        }
        return bmp;
    }

    public static void saveBitmap(String path, Bitmap bmp) {
        File f = new File(path);
        if (FileUtils2.isFileExists(f.getPath())) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            /* 写入到文件 */
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap captureView(Activity act, View rect, int outWidth, int outHeight) {
        Bitmap screenShot = null;

        final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "preview.png";
        View view = act.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        screenShot = view.getDrawingCache();

        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int[] location = new int[2];

        rect.getLocationOnScreen(location);//获取相对于屏幕的．X,Y值

        //获取控件的绝对坐标
        try {
            Bitmap bmp = Bitmap.createBitmap(screenShot, location[0], location[1], rect.getWidth(), rect.getHeight());
            return scaleBitmap(bmp, outWidth, outHeight);
        } catch (IllegalArgumentException ex) {
            // 区域超出截图范围
        } finally {
            view.destroyDrawingCache();
        }

        return null;
    }

    /**
     * 缩放Bitmap图片
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        if (origin == null)
            return null;
        if (origin.isRecycled())
            return null;
        if (newWidth <= 0 || newHeight <= 0)
            return null;
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // createBitmap may hand back the origin itself
        if (newBM != origin) {
            origin.recycle();
        }
        return newBM;
    }

    private void copyAssetToFile(Context context, String assetName, String filename) throws IOException {
        AssetFileDescriptor afd = context.getAssets().openNonAssetFd(assetName);
        copyStreamToFile(afd.createInputStream(), new File(filename));
        afd.close();
    }

    private void copyStreamToFile(InputStream inputStream, File outputFile) throws IOException {
        byte[] buffer = new byte[4096];
        OutputStream out = new FileOutputStream(outputFile);
        int n = 0;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.close();
        inputStream.close();
    }

    /**
     * 裁剪出XY最大宽度的正方形图片
     */
    public static Bitmap cropToSquare(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0)
            return null;
        int oldwidth = bitmap.getWidth();
        int oldheight = bitmap.getHeight();
        if (oldwidth <= maxSize || oldheight <= maxSize)
            return bitmap;
        int newwidth = oldwidth;
        int newheight = oldheight;
        int cutwidth = 0;
        int cutheight = 0;
        if (oldwidth > oldheight) {
            newwidth = oldwidth * maxSize / oldheight;
            newheight = maxSize;
            cutwidth = (newwidth - maxSize) / 2;
        } else {
            newwidth = maxSize;
            newheight = oldheight * maxSize / oldwidth;
            cutheight = (newheight - maxSize) / 2;
        }
        Bitmap newbitmap = null;
        try {
            newbitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
        } catch (Exception ex) {
            return null;
        }
        try {
            Bitmap cropped = Bitmap.createBitmap(newbitmap, cutwidth, cutheight, maxSize, maxSize);
            // createBitmap may hand back the scaled bitmap itself
            if (cropped != newbitmap) {
                newbitmap.recycle();
            }
            return cropped;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 根据原始大小，比例裁剪
     */
    public static void compressImageFile(String sourceFilePath,String outputFilePath,int width,int height){
        try {
            if(ImageFileUtils.needsCompression(100, sourceFilePath)){
                ImageCompressor ic=new ImageCompressor(sourceFilePath, new File(outputFilePath), width , height);
                ic.compressToFile();
            }else{
                FileUtils2.copy(sourceFilePath, outputFilePath);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据比例，裁剪图片
     */
    public static void cropAndSaveImage(String sourceFilePath,String outputFilePath,int width, int height) {
        Bitmap bitmap = ImageUtils.getBitmap(new File(sourceFilePath));
        if(bitmap == null) {
            return;
        }

        int oldwidth = bitmap.getWidth();
        int oldheight = bitmap.getHeight();
        float scale = (float)width / height;

        Rect rect = computeCropRect(bitmap, scale);
        if(rect.width() > width) {
            int newwidth = width*oldwidth/rect.width();
            int newheight = width*oldheight/rect.width();
            bitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
            rect = computeCropRect(bitmap, scale);
        }
        Bitmap croppedImage = Bitmap.createBitmap(bitmap, rect.left, rect.top,
                rect.width(), rect.height());

        saveBitmap(outputFilePath, croppedImage);
        // Release bitmap memory as soon as possible
        bitmap.recycle();
        croppedImage.recycle();
    }

    private AVTheme findTheme(AV av) {
        List<AVTheme> themes;
        if (av != null) {
            themes = UserSession.getThemes();
            if (themes != null && !themes.isEmpty()) {
                for (AVTheme white : themes) {
                    if (av.getTheme() != null) {
                        if (white.getIndex() == av.getTheme().getIndex()) {
                            return white;
                        }
                    }
                }
            }
        } else {
            themes = UserSession.getThemes();
            if (themes != null && !themes.isEmpty()) {
                return themes.get(0);
            }
        }

        return null;
    }

    private AVTheme defaultTheme() {
        AVTheme defaultTheme = (themes != null && themes.size() > 0) ? themes
                .get(0) : null;
        if (defaultTheme == null) {
            defaultTheme = new AVTheme();
            defaultTheme.setMusicName("Day By Day");
            defaultTheme.setMusicAuthor("Manganas Garden");
            defaultTheme.setMusicFilePath(DirectoryManager.getInstance().getHiddenMusicDir() + "/DayByDay.mp3");
            defaultTheme.setMusicPlayPosition(0);
        }

        return defaultTheme;
    }

    /**
     * Computes the centered crop rect of the given aspect ratio.
     *
     * @param b The original bitmap to crop.
     * @param scale Width to height ratio of the crop.
     * @return The crop rect inside the bitmap.
     */
    public static Rect computeCropRect(Bitmap b, float scale) {
        float offsetX = 0;
        float offsetY = 0;
        float width;
        float height;
        float oldWidth = b.getWidth();
        float oldHeight = b.getHeight();
        if (oldWidth > oldHeight*scale) {
            width = (int)(oldHeight*scale);
            offsetX = (oldWidth - width)/2;
            offsetY = 0;
            height = oldHeight;

        } else {
            width = oldWidth;
            offsetX = 0;
            height = (int)(oldWidth/scale);
            offsetY = (oldHeight - height)/2;
        }

        return new Rect((int)offsetX, (int)offsetY, (int)(offsetX + width), (int)(offsetY + height));
    }


    public ShotImage getShotImage(int index) {
        ensureLoaded();
        if (av != null && av.getShotImages().size() > index) {
            return av.getShotImages().get(index);
        }

        return null;
    }

    public ShotImageTextStyle getCurrentTextStyle() {
        ensureLoaded();
        if (av != null && av.getShotImageTextStyleList().size() > currentIndex) {
            return av.getShotImageTextStyleList().get(currentIndex);
        }
        return null;
    }

    public ShotImageTextStyle getTextStyle(int index) {
        ensureLoaded();
        if (av != null && av.getShotImageTextStyleList().size() > index) {
            return av.getShotImageTextStyleList().get(index);
        }
        return null;
    }

    public List<ShotImageTextStyle> getTextStyles() {
        ensureLoaded();
        if (av != null) {
            return av.getShotImageTextStyleList();
        }
        return null;
    }

    public List<ShotImage> getShotImages() {
        ensureLoaded();
        if (av != null) {
            return av.getShotImages();
        }
        return null;
    }

    public AVTheme getTheme() {
        ensureLoaded();
        if (av != null) {
            return av.getTheme();
        }
        return null;
    }

    public List<AVTheme> loadThemesFromAssets(boolean fullscreen) {
        try {
            Context context = BaseApplication.getInstance().getApplicationContext();
            JSONObject obj = null;
            if (!fullscreen)
            {
                obj = new JSONObject(AssetUtils2.readAssets2String("themes.json"));
            }
            else {
                obj = new JSONObject(AssetUtils2.readAssets2String("themes_full_screen.json"));
            }
            final List<AVTheme> list = JsonUtils.fromJson(obj.getJSONArray("AnimateEffectList").toString(),
                    new TypeToken<List<AVTheme>>() {
                    }.getType());
            for (int i = 0; i < list.size(); i++) {
                String music = list.get(i).getMusicFilePath() + "";
                String hiddenPath = DirectoryManager.getInstance().getHiddenMusicDir() + "/" + music;

                //存在0字节文件则删除重拷贝
                if (FileUtils2.isFileExists(hiddenPath) && FileUtils2.getFileLength(hiddenPath) <= 0) {
                    FileUtils2.delete(hiddenPath);//删除0文件
                }

                list.get(i).setMusicFilePath(hiddenPath);
                list.get(i).setMusicPlayPosition(0);

                //确保第一个主题的音乐文件存在
                if (i == 0 && !(new File(hiddenPath).exists())){
                    AssetUtils2.copyFileFromAssets("music/" + music, hiddenPath);
                }
            }

            this.themes = list;//缓存操作

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<AVTheme> loadTxtThemes() {
        try {
            Context context = BaseApplication.getInstance().getApplicationContext();
            JSONObject obj = new JSONObject(AssetUtils2.readAssets2String("themes_txt.json"));
            final List<AVTheme> list = JsonUtils.fromJson(obj.getJSONArray("AnimateEffectList").toString(),
                    new TypeToken<List<AVTheme>>() {
                    }.getType());
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AV loadProject(String path) {
        reset();
        String json = TextFileUtils.readFile2String(path);
        if (!TextUtils.isEmpty(json)) {
            projectDir = path.substring(0, path.lastIndexOf("/"));
            av = JsonUtils.fromJson(json, AV.class);

            String sJson = TextFileUtils.readFile2String(projectDir + "/selectable_image.json");
            if (!TextUtils.isEmpty(sJson)) {
                List<SelectableImageContainer> sics = JsonUtils.fromJson(sJson, new TypeToken<List<SelectableImageContainer>>() {
                }.getType());
                for (SelectableImageContainer sic : sics) {
                    if (sic.isTextScene()) {
                        selectableImages.add(JsonUtils.fromJson(sic.getContent(),
                                TextSceneImage.class));
                    } else {
                        selectableImages.add(JsonUtils.fromJson(sic.getContent(),
                                SelectableImage.class));
                    }

                }
            } else {
                for (int i = 0; i < av.getShotImages().size(); i++) {
                    SelectableImage si = new SelectableImage();
                    si.setImage(av.getShotImages().get(i).getOriginalImage().getPath());
                    selectableImages.add(si);
                }
            }


        }
        return av;
    }

    public AV loadProjectWithBackup(String path,boolean hasBackup) {
        loadProject(path);
        if (hasBackup) {
            LogUtils.d("", "");
            File fProject = new File(path);
            if (UserSession.getUserInfo() != null) {
                String target = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId())
                        + "/ablum-backup/" + fProject.getParent().substring(fProject.getParent().lastIndexOf("/") + 1);
                if (FileUtils2.isFileExists(target)) {
                    FileUtils2.delete(target);
                }

                //备份
                FileUtils2.copy(fProject.getParent() + File.separator, target + File.separator);
            }
        }

        return av;
    }

    /**
     * 移除当前选中图片
     */
    public void removeCurrentImage() {
        removeImageAt(currentIndex);
        currentIndex = (currentIndex == 0) ? 0 : currentIndex - 1;
    }

    public void removeImageAt(int index) {
        if (selectableImages.size() > index) {
            selectableImages.remove(index);
        }
        if (av.getShotImages().size() > index) {
            av.getShotImages().remove(index);
        }
        if (av.getShotImageTextStyleList().size() > index) {
            av.getShotImageTextStyleList().remove(index);
        }
    }

    /**
     * 重命名
     */
    public void renameCurrentImage() {
        AlbumImage oi = getCurrentOriginalImage();
        String newName = IdGenerator.nextId() + oi.getPath().substring(oi.getPath().lastIndexOf("."));
        String originalPath = oi.getPath();
        File originalImage = new File(originalPath);
        File newFile = new File(originalPath.substring(0, originalPath.lastIndexOf("/")),
                newName);
        originalImage.renameTo(newFile);
        AlbumImage ci = getCurrentContentImage();
        String cipath = ci.getPath();
        File ciFile = new File(cipath);
        File newCiFile = new File(cipath.substring(0, cipath.lastIndexOf("/")),
                newName);
        ciFile.renameTo(newCiFile);
        if (av != null && av.getShotImages().size() > currentIndex) {
            av.getShotImages().get(currentIndex).getOriginalImage().setPath(newFile.getAbsolutePath());
            av.getShotImages().get(currentIndex).getContentImage().setPath(newCiFile.getAbsolutePath());
        }
        saveProject();
    }

    public void replaceCurrentImages(ArrayList<SelectableImage> sic) {
        insertImages(currentIndex + 1, sic);
        removeImageAt(currentIndex);
    }

    public void adjustTextPreScales() {
        if (av == null || av.getShotImages() == null || av.getShotImages().size() <= 2) {
            return;
        }

        for (int i = 2; i < av.getShotImages().size(); i++) {
            ShotImage lastImage = av.getShotImages().get(i - 1);
            ShotImage currentImage = av.getShotImages().get(i);
            if (TextUtils.isEmpty(lastImage.getPhotoDesc()) || TextUtils.isEmpty(currentImage.getPhotoDesc())) {
                currentImage.putExtra("key_txt_pre_scale", "" + 1.3f);
            } else {
                float ratio = 1.f + (lastImage.getPhotoDesc().length() - currentImage.getPhotoDesc().length()) * 0.1f;
                if (ratio < 0.7f) {
                    ratio = 0.7f;
                } else if (ratio > 1.5f) {
                    ratio = 1.5f;
                }

                if (ratio == 1.f) {
                    //尝试交差一下
                    if (i % 2 == 0) {
                        ratio = 0.9f;
                    } else {
                        ratio = 1.1f;
                    }
                }

                currentImage.putExtra("key_txt_pre_scale", "" + ratio);
            }
        }
    }

    public void reset() {
        projectDir = "";
        av = null;
        currentIndex = 0;
        selectableImages.clear();
        subtitleStyle = null;
    }

    /**
     * Starts the subtitles of a new video: the previous project and its subtitle style are
     * dropped, so the subtitle screens begin from the default style.
     */
    public void startSubtitleEdit() {
        reset();
    }

    /**
     * Set text styles to theme's default.
     *
     * @param reserve Also clear each shot's font border color
     */
    public void resetTextStyles(boolean reserve) {
        AVTheme theme = findTheme(av);
        if (av.getTheme() != null) {
            // Default title text style
            if (theme != null) {
                av.getShotImageTextStyleList().set(0,
                        new ShotImageTextStyle(theme.getDefaultTextTitleSize(),
                                theme.getDefaultTextTitleColor(), theme.getTextFontName()));
            } else {
                av.getShotImageTextStyleList().set(0, new ShotImageTextStyle());
            }
        }

        // Reset stories text style
        for (int i = 1; i < av.getShotImages().size(); i++) {
            if (theme != null) {
                av.getShotImageTextStyleList().set(i,
                        new ShotImageTextStyle(theme.getDefaultTextPhotoDescSize(),
                                theme.getDefaultTextPhotoDescColor(), theme.getTextFontName()));
            } else {
                av.getShotImageTextStyleList().set(i, new ShotImageTextStyle());
            }


            if (reserve) {
                av.getShotImages().get(i).putExtra("font_border_color", "");
            }
        }
    }

    public void saveProject() {
        long start = System.nanoTime();
        String json = JsonUtils.toJson(av);
        TextFileUtils.writeFileFromString(projectDir + "/av.json", json);

        ArrayList<SelectableImageContainer> scs = new ArrayList<SelectableImageContainer>();
        for (SelectableImage image : selectableImages) {
            if (image instanceof TextSceneImage) {
                scs.add(new SelectableImageContainer(true, JsonUtils.toJson(image)));
            } else {
                scs.add(new SelectableImageContainer(false, JsonUtils.toJson(image)));
            }

        }
        TextFileUtils.writeFileFromString(projectDir + "/selectable_image.json",
                JsonUtils.toJson(scs));
    }

    public void restoreBackup(boolean isTempEdit, String tmpPath) {
        if (isTempEdit) {
            String filePath = TextUtils.isEmpty(tmpPath) ? projectDir : tmpPath;
            if (!TextUtils.isEmpty(filePath) && filePath.contains("/")) {
                if (UserSession.getUserInfo() != null) {
                    String target = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId())
                            + "/ablum-backup/" + filePath.substring(filePath.lastIndexOf("/"));
                    if (FileUtils2.isFileExists(target)) {
                        FileUtils2.delete(filePath);
                        FileUtils2.copy(target + "/", filePath + "/");
                        FileUtils2.delete(target);
                    } else {
                        LogUtils.e("", "----还原失败---->target not exist");
                    }
                } else {
                    LogUtils.e("", "");
                }
            } else {
                LogUtils.e("", "");
            }
        }

        reset();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setTimeRatio(float timeRatio, boolean all) {
        if (all) {
            for (int i=0;i<av.getShotImages().size();i++){
                av.getShotImages().get(i).setTimeRadio(timeRatio);
            }
        } else {
            av.getShotImages().get(currentIndex).setTimeRadio(timeRatio);
        }
    }

    public void insertImages(int index, ArrayList<SelectableImage> sic) {
        if (sic != null && !sic.isEmpty()) {
            selectableImages.addAll(index, sic);
        }

        File originalDir = FileUtils2.createOrExistsDirAndReturnFile((projectDir + "/0"));
        File contentDir = FileUtils2.createOrExistsDirAndReturnFile((projectDir + "/1"));
        List<ShotImage> sis = new ArrayList<>();
        List<ShotImageTextStyle> styles = new ArrayList<>();
        ShotImage selectedImage = getCurrentShotImage();
        int filterType = selectedImage != null ? selectedImage.getImageFilterType() : 0;
        AVTheme theme = findTheme(av);
        for (int i = 0; i < sic.size(); i++) {
            String image = sic.get(i).getImage();
            String filename = IdGenerator.nextId() + image.substring(image.lastIndexOf("."));
            String org = originalDir.getAbsolutePath() + "/" + filename;
            String content = contentDir.getAbsolutePath() + "/" + filename;
            // Create original image
            AVFileEditor.compressImageFile(image, org, (int) AVScreenSize.getCutAlbumSize(av.getScreenSize()).getWidth(),
                    (int) AVScreenSize.getCutAlbumSize(av.getScreenSize()).getHeight());
            FileUtils2.copy(org, contentDir.getAbsolutePath() + "/" + FileUtils2.getFileName(org));
            ShotImage shotImage = new ShotImage();
            shotImage.setShotType(sic.get(i) instanceof TextSceneImage ? 1 : 0);
            shotImage.setImageFilterType(filterType);
            shotImage.setOriginalImage(new AlbumImage(org));
            shotImage.setContentImage(new AlbumImage(content)); // Container photo
            shotImage.setPhotoDesc("");
            sis.add(shotImage);

            if (theme != null) {
                styles.add(new ShotImageTextStyle(theme.getDefaultTextPhotoDescSize(),
                        theme.getDefaultTextPhotoDescColor(), theme.getTextFontName()));
            } else {
                styles.add(new ShotImageTextStyle());
            }


        }

        List<ShotImage> newImages = new ArrayList<>(av.getShotImages());
        newImages.addAll(index, sis);
        av.setShotImages(newImages);

        List<ShotImageTextStyle> newStyles = new ArrayList<>(av.getShotImageTextStyleList());
        newStyles.addAll(index, styles);
        av.setShotImageTextStyleList(newStyles);
    }

    public void insertImagesAfterCurrent(ArrayList<SelectableImage> sic) {
        insertImages(currentIndex + 1, sic);
    }

    public void addTextImages(int[] indexList, String[] textList, float[] desList) {
        // Font bold style cache
        boolean bold = false;
        if (av.getShotImageTextStyleList().size() >= 2) {
            bold = av.getShotImageTextStyleList().get(1).isTxtStyleBold();
        }

        for (int i = 0; i < indexList.length; i++) {
            ShotImage shotImage = new ShotImage();
            shotImage.setPhotoDesc(textList[i]);
            shotImage.setStartTimeS(desList[i]);
            shotImage.setContentImage(new AlbumImage());
            shotImage.setOriginalImage(new AlbumImage());
            shotImage.setAutoUpdateEndTime(true);


            AVTheme theme = av.getTheme();
            ShotImageTextStyle styles = new ShotImageTextStyle(theme.getDefaultTextPhotoDescSize(),
                    theme.getDefaultTextPhotoDescColor(), theme.getTextFontName());

            // Keep font style
            styles.setTxtStyleBold(bold);
            styles.setPhotoDesc(textList[i]);

            av.getShotImages().add(indexList[i], shotImage);
            av.getShotImageTextStyleList().add(indexList[i], styles);
        }

        saveProject();
    }

    public void updateCurrentStyle(ShotImageTextStyle style) {
        av.getShotImageTextStyleList().get(currentIndex).cloneValue(style, true);

        av.getShotImages().get(currentIndex).setPhotoDesc(style.getPhotoDesc());
        av.getShotImages().get(currentIndex).setRoleImageTextStyle(style.getRoleImageTextStyle());
        av.getShotImages().get(currentIndex).putExtra("font_border_color", style.getBorderColor());
    }

    public void createProject(String uid, ArrayList<SelectableImage> sic, int screenSize, String customKey, String customValue) {
        if (sic != null && !sic.isEmpty()) {
            selectableImages.addAll(sic);
        }

        if (TextUtils.isEmpty(uid) || sic == null || sic.isEmpty()) {
            return;
        }

        //用户目录
        projectDir = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(uid) + "/album").getAbsolutePath() + "" + System.currentTimeMillis();
        File originalDir = FileUtils2.createOrExistsDirAndReturnFile((projectDir + "/0"));
        File contentDir = FileUtils2.createOrExistsDirAndReturnFile((projectDir + "/1"));
        currentIndex = 0;

        av = new AV();

        av.setScreenSize(screenSize);
        List<ShotImage> sis = new ArrayList<>();
        List<ShotImageTextStyle> styles = new ArrayList<>();
        AVTheme theme = findTheme(null);
        for (int i = 0; i < sic.size(); i++) {
            String image = sic.get(i).getImage();
            ShotImage shotImage = new ShotImage();
            shotImage.setShotType(sic.get(i) instanceof TextSceneImage ? 1 : 0);
            String org = "";
            String content = "";
            if (TextUtils.isEmpty(image)) {
                if (UserSession.getUserInfo() != null) {
                    shotImage.setPhotoDesc(UserSession.getUserInfo().getName() + "");
                }
            } else {
                shotImage.setPhotoDesc("");

                String filename = IdGenerator.nextId() + image.substring(image.lastIndexOf("."));
                org = originalDir.getAbsolutePath() + "/" + filename;
                content = contentDir.getAbsolutePath() + "/" + filename;
                // Create original image
                AVFileEditor.compressImageFile(image, org, (int) AVScreenSize.getCutAlbumSize(screenSize).getWidth(),
                        (int) AVScreenSize.getCutAlbumSize(screenSize).getHeight());
            }

            shotImage.setImageFilterType(0);
            shotImage.setOriginalImage(new AlbumImage(org));
            shotImage.setContentImage(new AlbumImage(content)); // Container photo
            sis.add(shotImage);

            if (theme != null) {
                if (i == 0) {
                    styles.add(new ShotImageTextStyle(theme.getDefaultTextTitleSize(),
                            theme.getDefaultTextTitleColor(), theme.getTextFontName()));
                } else {
                    styles.add(new ShotImageTextStyle(theme.getDefaultTextPhotoDescSize(),
                            theme.getDefaultTextPhotoDescColor(), theme.getTextFontName()));
                }

            } else {
                styles.add(new ShotImageTextStyle());
            }


        }

        FileUtils2.copy(originalDir.getAbsolutePath(), contentDir.getAbsolutePath() + "/");

        av.setTheme(defaultTheme());//初次选主题
        av.setShotImages(sis);
        av.setShotImageTextStyleList(styles);
        av.putExtra(customKey, customValue);

        saveProject();
        AppPreferences2.getInstance().setStoryPath(projectDir + "/av.json");//维护最后一个项目
    }

    private void ensureLoaded() {
        if (av == null) {
            try {
                String path = AppPreferences2.getInstance().getStoryPath();
                if (!TextUtils.isEmpty(path)) {
                    loadProject(path);
                }
            } catch (UnLoginException e) {
                e.printStackTrace();
            }
        }
    }

    public void createVideo(ArrayList<String> pics, ArrayList<Float> times, String audioPath, float totalTime, String customKey, String customValue, boolean saveLast) {
        createVideoFromImages(pics, times, audioPath, totalTime, customKey, customValue, saveLast, false);
    }

    public ShotImage getCurrentShotImage() {
        if (av != null && av.getShotImages().size() > currentIndex) {
            return av.getShotImages().get(currentIndex);
        }

        return null;
    }

    public AlbumImage getCurrentOriginalImage() {
        ensureLoaded();
        if (av != null && av.getShotImages().size() > currentIndex) {
            return av.getShotImages().get(currentIndex).getOriginalImage();
        }
        return null;
    }

    public AlbumImage getCurrentContentImage() {
        ensureLoaded();
        if (av != null && av.getShotImages().size() > currentIndex) {
            return av.getShotImages().get(currentIndex).getContentImage();
        }
        return null;
    }

    public AlbumImage getContentImageAt(int index) {
        ensureLoaded();
        if (av != null && av.getShotImages().size() > index) {
            return av.getShotImages().get(index).getContentImage();
        }
        return null;
    }

    public void applyStyleToAll(ShotImageTextStyle styles) {
        for (int i = 1; i < av.getShotImages().size(); i++) {
            ShotImageTextStyle style = av.getShotImageTextStyleList().get(i);
            if (currentIndex == i) {
                style.cloneValue(styles, true);
            } else {
                style.cloneValue(styles);
            }
            av.getShotImages().get(i).putExtra("font_border_color",
                    TextUtils.isEmpty(styles.getBorderColor()) ? "" : styles.getBorderColor());
        }
    }

    public void createVideoFromImages(ArrayList<String> pics, ArrayList<Float> times, String audioPath, float totalTime, String customKey, String customValue, boolean saveLast,boolean needRichText) {
        av = new AV();

        String createPath = DirectoryManager.getInstance().getAlbumDir() + "" + System.currentTimeMillis();
        projectDir = createPath;
        FileUtils2.createOrExistsDir(createPath);

        String newAudio = projectDir + "/" + FileUtils2.getFileName(audioPath);

        FileUtils2.copy(audioPath, newAudio);

        List<ShotImage> sis = new ArrayList<>();
        List<ShotImageTextStyle> styles = new ArrayList<>();

        List<AVTheme> themes = loadTxtThemes();

        AVTheme theme = themes.get(0);
        theme.setMusicFilePath(newAudio);
        theme.setMusicPlayPosition(0);

        //title
        ShotImage title = new ShotImage();
        title.setContentImage(new AlbumImage());
        title.setOriginalImage(new AlbumImage());
        sis.add(title);
        styles.add(new ShotImageTextStyle());

        String bgImg = projectDir + "/" + System.currentTimeMillis() + ".png";
        try {
            copyAssetToFile(BaseApplication.getInstance(), "res/drawable-xhdpi-v4/icon_video_txt_bg.png", bgImg);
        } catch (IOException e) {
            Bitmap bitmap = ImageUtils.getBitmap(R.drawable.icon_video_txt_bg);
            ImageUtils.save(bitmap, bgImg, Bitmap.CompressFormat.PNG);
        }

        av.setBgImgPath(bgImg);

        for (int i = 0; i < pics.size(); i++) {
            ShotImage shotImage = new ShotImage();

            shotImage.setPhotoDesc(pics.get(i));//text
            shotImage.setStartTimeS(times.get(i));
            shotImage.setContentImage(new AlbumImage());
            shotImage.setOriginalImage(new AlbumImage());

            if (i > 0 && i < 4 && pics.get(i - 1).length() > 5) {
                shotImage.putExtra("key_txt_pre_scale", "" + 1.3f);
            }

            sis.add(shotImage);

            ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle(theme.getDefaultTextPhotoDescSize(),
                    theme.getDefaultTextPhotoDescColor(), theme.getTextFontName());
            shotImageTextStyle.setTxtStyleBold(needRichText);
            shotImageTextStyle.setPhotoDesc(pics.get(i));

            styles.add(shotImageTextStyle);
        }

        av.putExtra("key_txt_scene_bg_alpha", "0");

        av.putExtra("key_txt_min_txtsize", "30");

        av.setTheme(theme);
        av.setShotImages(sis);
        av.setShotImageTextStyleList(styles);
        //图文-分场景，自动计算台词缩放
        adjustTextPreScales();

        av.setScreenSize(8);
        av.setTotalTimeS(totalTime + 0.02f);
        av.putExtra("key_txt_margin_left_right", "100");//左右强制的间距

        av.putExtra("key_musice_fad_out_switch", "1");//音频渐出
        av.putExtra("key_txt_is_bold", "0");//非加粗

        if (!TextUtils.isEmpty(customKey)) {
            av.putExtra(customKey, customValue);
        }

        saveProject();

        if (saveLast) {
            AppPreferences2.getInstance().setStoryPath(projectDir + "/av.json");//维护最后一个项目
        }
    }

    public void applyStyleToSelected(ShotImageTextStyle styles, boolean isTxt) {
        for (int i = 1; i < av.getShotImages().size(); i++) {
            ShotImageTextStyle style = av.getShotImageTextStyleList().get(i);
            if (currentIndex == i) {
                if (!TextUtils.isEmpty(styles.englishTxt) && styles.getEnglishWordStyles() == null) {
                    List<ShotImageTextStyle> localEnglishArrStyles = new ArrayList<>();
                    for (int englishIndex = 0; englishIndex < style.englishTxt.length(); englishIndex++) {
                        ShotImageTextStyle shotWordParams = new ShotImageTextStyle();
                        shotWordParams.setNormalSize(0);
                        shotWordParams.setKeySize(0);
                        shotWordParams.cloneValue(style);
                        localEnglishArrStyles.add(shotWordParams);
                    }

                    styles.setEnglishWordStyles(localEnglishArrStyles);
                }

                style.cloneValue(styles, true);

                if (!isTxt) {
                    if (styles.getWordStyles() != null && styles.getWordStyles().size() > 0) {
                        //整句赋予第一个字
                        style.cloneValue(styles.getWordStyles().get(0));
                    }
                }
            } else {
                boolean isEnglish = false;
                if (!TextUtils.isEmpty(style.englishTxt)) {
                    isEnglish = true;
                }

                if (style.getWordStyles() == null) {
                    List<ShotImageTextStyle> localArrStyles = new ArrayList<>();
                    for (int index = 0; index < style.getPhotoDesc().length(); index++) {
                        ShotImageTextStyle shotWordParams = new ShotImageTextStyle();
                        shotWordParams.setNormalSize(0);
                        shotWordParams.setKeySize(0);
                        shotWordParams.cloneValue(style);
                        localArrStyles.add(shotWordParams);
                    }

                    style.setWordStyles(localArrStyles);
                }

                if (isEnglish && style.getEnglishWordStyles() == null) {
                    List<ShotImageTextStyle> localEnglishArrStyles = new ArrayList<>();
                    for (int index = 0; index < style.englishTxt.length(); index++) {
                        ShotImageTextStyle shotWordParams = new ShotImageTextStyle();
                        shotWordParams.setNormalSize(0);
                        shotWordParams.setKeySize(0);
                        shotWordParams.cloneValue(style);
                        localEnglishArrStyles.add(shotWordParams);
                    }

                    style.setEnglishWordStyles(localEnglishArrStyles);
                }

                if (isTxt) {
                    if (style.getWordStyles() != null) {
                        for (ShotImageTextStyle wordsListStyle : style.getWordStyles()) {
                            wordsListStyle.cloneValue(styles);
                        }
                    }
                } else {
                    if (style.getEnglishWordStyles() != null) {
                        for (ShotImageTextStyle wordsListStyle : style.getEnglishWordStyles()) {
                            wordsListStyle.cloneValue(styles);
                        }
                    }
                }

                style.cloneValue(styles);
            }

            av.getShotImages().get(i).putExtra("font_border_color",
                    TextUtils.isEmpty(styles.getBorderColor()) ? "" : styles.getBorderColor());
        }
    }

    public void createFromTimedText(List<TimeTxtBean> text, String audioPath, float totalTime, String customKey, String customValue) {
        av = new AV();

        String createPath = DirectoryManager.getInstance().getAlbumDir() + "" + System.currentTimeMillis();
        projectDir = createPath;
        FileUtils2.createOrExistsDir(createPath);

        String newAudio = projectDir + "/" + FileUtils2.getFileName(audioPath);

        FileUtils2.copy(audioPath, newAudio);

        List<ShotImage> sis = new ArrayList<>();
        List<ShotImageTextStyle> styles = new ArrayList<>();

        List<AVTheme> themes = loadTxtThemes();

        AVTheme theme = themes.get(0);
        theme.setMusicFilePath(newAudio);
        theme.setMusicPlayPosition(0);

        //title
        ShotImage title = new ShotImage();
        title.setContentImage(new AlbumImage());
        title.setOriginalImage(new AlbumImage());
        sis.add(title);
        styles.add(new ShotImageTextStyle());

        for (int i = 0; i < text.size(); i++) {
            ShotImage shotImage = new ShotImage();

            shotImage.setPhotoDesc(text.get(i).getSectionTxt());
            shotImage.setStartTimeS((float) text.get(i).getBeginTime() / 1000);
            shotImage.setContentImage(new AlbumImage());
            shotImage.setOriginalImage(new AlbumImage());

            sis.add(shotImage);

            ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle(theme.getDefaultTextPhotoDescSize(),
                    theme.getDefaultTextPhotoDescColor(), theme.getTextFontName());
            shotImageTextStyle.setTxtStyleBold(true);
            shotImageTextStyle.setPhotoDesc(text.get(i).getSectionTxt());

            styles.add(shotImageTextStyle);
        }

        av.setTheme(theme);
        av.setShotImages(sis);
        av.setShotImageTextStyleList(styles);

        av.setScreenSize(8);
        av.setTotalTimeS(totalTime + 0.02f);//微数据矫正
        if (!TextUtils.isEmpty(customKey)) {
            av.putExtra(customKey, customValue);
        }
        saveProject();
    }

    public void applyWordStyles(ShotImageTextStyle currentStyle, ArrayList<ShotImageTextStyle> localArrStyles, boolean isTxt) {
        for (int i = 1; i < av.getShotImages().size(); i++) {
            ShotImageTextStyle style = av.getShotImageTextStyleList().get(i);
            boolean isEnglish = false;
            if (!TextUtils.isEmpty(style.englishTxt)) {
                isEnglish = true;
            }

            List<ShotImageTextStyle> temp = style.getWordStyles();

            if (temp == null) {
                List<ShotImageTextStyle> localArrStyles2 = new ArrayList<>();
                for (int index = 0; index < style.getPhotoDesc().length(); index++) {
                    ShotImageTextStyle shotWordParams = new ShotImageTextStyle();
                    shotWordParams.cloneValue(style);
                    localArrStyles2.add(shotWordParams);
                }

                style.setWordStyles(localArrStyles2);
            }

            if (isEnglish) {//初始化中英文区间
                List<ShotImageTextStyle> localArrStyles2 = style.getEnglishWordStyles();

                if (localArrStyles2 == null) {
                    localArrStyles2 = new ArrayList<>();
                    for (int index = 0; index < style.englishTxt.length(); index++) {
                        ShotImageTextStyle shotWordParams = new ShotImageTextStyle();
                        shotWordParams.cloneValue(style);
                        localArrStyles2.add(shotWordParams);
                    }

                    style.setEnglishWordStyles(localArrStyles2);
                }
            }

            if (currentIndex == i) {
                if (isEnglish) {
                    List<ShotImageTextStyle> localArrStyles2 = currentStyle.getEnglishWordStyles();

                    if (localArrStyles2 == null) {
                        localArrStyles2 = new ArrayList<>();
                        for (int index = 0; index < style.englishTxt.length(); index++) {
                            ShotImageTextStyle shotWordParams = new ShotImageTextStyle();
                            shotWordParams.cloneValue(style);
                            localArrStyles2.add(shotWordParams);
                        }

                        currentStyle.setEnglishWordStyles(localArrStyles2);
                    }
                }

                style.cloneValue(currentStyle, true);
            } else {
                style.cloneValue(currentStyle);
            }

            style.setHasOneWordEdit(true);
            style.setLocalGradient(currentStyle.isLocalGradient());//渐变应用到全部分镜头
            style.setLocalArrStyles(localArrStyles);

            if (isTxt) {
                if (style.getWordStyles() != null) {
                    for (int index = 0; index < style.getWordStyles().size(); index++) {
                        ShotImageTextStyle shotWordParams = style.getWordStyles().get(index);

                        //重置比例
                        shotWordParams.setNormalSize(0);
                        shotWordParams.setKeySize(0);
                        shotWordParams.cloneValue(currentStyle);
                        shotWordParams.cloneSimpleStyle(localArrStyles.get(index % localArrStyles.size()));//就是顺序赋值
                    }
                }
            } else {
                if (style.getEnglishWordStyles() != null) {
                    for (int index = 0; index < style.getEnglishWordStyles().size(); index++) {
                        ShotImageTextStyle shotWordParams = style.getEnglishWordStyles().get(index);

                        //重置比例
                        shotWordParams.setNormalSize(0);
                        shotWordParams.setKeySize(0);
                        shotWordParams.cloneValue(currentStyle);
                        shotWordParams.cloneSimpleStyle(localArrStyles.get(index % localArrStyles.size()));//就是顺序赋值
                    }
                }
            }
        }
    }

    public void applyThemeToTexts(AVTheme theme) {
        if (av == null || theme == null) {
            return;
        }

        List<ShotImageTextStyle> texts = getTextStyles();
        int textNum = texts == null ? 0 : texts.size();
        for (int i = 0; i < textNum; i++) {
            ShotImageTextStyle t = av.getShotImageTextStyleList().get(i);
            if (i == 0) {
                t.setColor(theme.getDefaultTextTitleColor());
                t.setSize(theme.getDefaultTextTitleSize());
                t.setFontName(theme.getTextFontName());
            } else {
                t.setColor(theme.getDefaultTextPhotoDescColor());
                t.setSize(theme.getDefaultTextPhotoDescSize());
                t.setFontName(theme.getTextFontName());
            }
        }
        av.setTheme(theme);
        saveProject();
    }

    public void deleteProject(String path) {
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.delete(path);
        }
        AppPreferences2.getInstance().setStoryPath(""); // Remove last project
        reset();
    }

    public void setTheme(AVTheme theme) {
        if (av != null && theme != null) {
            av.setTheme(theme);
            saveProject();
        }
    }

    public void setShotImages(List<ShotImage> item) {
        av.setShotImages(item);
    }

    public AV getAv() {
        ensureLoaded();
        return av;
    }

    public ShotTxtAppStyle getSubtitleStyle() {
        if (av != null) {
            String at = av.getExtra("key_subtitle_setting");
            if (!TextUtils.isEmpty(at)) {
                subtitleStyle = JsonUtils.fromJson(at, ShotTxtAppStyle.class);
            } else {
                subtitleStyle = new ShotTxtAppStyle();
            }
        } else {
            if (subtitleStyle == null) {
                subtitleStyle = new ShotTxtAppStyle();
            }
        }
        return subtitleStyle;
    }

    public void setSubtitleStyle(ShotTxtAppStyle subtitleStyle) {
        if (av != null) {
            if (subtitleStyle != null) {
                av.putExtra("key_subtitle_setting", JsonUtils.toJson(subtitleStyle));
            }
        }
        this.subtitleStyle = subtitleStyle;
    }

    public String getProjectDir() {
        return projectDir;
    }

    public int getScreenSize() {
        if (av != null) {
            return av.getScreenSize();
        }
        return 0;
    }

    public ArrayList<SelectableImage> getSelectableImages() {
        return selectableImages;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setAv(AV av) {
        this.av = av;
    }

    public void setFilterType(int index) {
        if (av != null && !av.getShotImages().isEmpty()) {
            // Set all image to same filter
            for (int i = 0; i < av.getShotImages().size(); i++) {
                av.getShotImages().get(i).setImageFilterType(index);
            }

            saveProject();
        }
    }

    public static class SelectableImageContainer implements Serializable {
        private static final long serialVersionUID = -2767196520110410116L;

        private boolean isTextScene;
        private String content;

        public SelectableImageContainer(boolean isTextScene, String content) {
            this.isTextScene = isTextScene;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public boolean isTextScene() {
            return isTextScene;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTextScene(boolean isTextScene) {
            this.isTextScene = isTextScene;
        }
    }
}
