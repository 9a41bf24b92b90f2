/*
 * Builds file and directory paths for the feature: timestamped cache file paths, a subfolder of
 * the private files directory, an external cache folder with a fallback, and output video paths in
 * the camera folder. One instance is created on the first getInstance call and keeps the storage
 * root and the files directory taken from that first context; later calls only replace the stored
 * context. newCachePath and buildOutputPath each join a directory lookup with a time-based file
 * name.
 */
package com.syrira.dynamicpic.ai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DynamicPicPathUtil {
  private static DynamicPicPathUtil instance = null;
  private static String filesDir; // 一般指data/data/包名/files/    完全私有的文件房间
  private static Context appContext;
  private static String baseDir;

  private DynamicPicPathUtil(Context context) {
    appContext = context;
    baseDir = Environment.getExternalStorageDirectory() + "/vcore";
    filesDir = appContext.getFilesDir().getAbsolutePath();
  }

  /**
   * Each call replaces appContext with the given context, but baseDir and filesDir keep the values
   * computed from the first call's context.
   */
  public static DynamicPicPathUtil getInstance(Context context) {
    appContext = context;
    if (null == instance) {
      instance = new DynamicPicPathUtil(context);
    }
    return instance;
  }

  /**
   * 生成带时间的文件名
   */
  @SuppressLint("SimpleDateFormat")
  private String buildFileName(String oriName, String suffix) {
    // The result is oriName, an underscore, the current time as year-month-day-hour-minute-second
    // joined by hyphens, a hyphen, suffix and ".mp4". For oriName "clip" and suffix "abc" it has
    // the form "clip_<time>-abc.mp4".
    StringBuilder sb = new StringBuilder();
    sb.append(oriName);
    sb.append("_");
    String timeStr = TimeUtils2.getNowString(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"));   // 时间变成固定的格式，
    sb.append(timeStr);
    sb.append("-");
    sb.append(suffix);
    sb.append(".mp4");
    return sb.toString();
  }

  public static String newCachePath(Context context, String postFix){
    // Goes through getInstance so that the singleton, and with it baseDir, exists before
    // getFileCacheDir is called.
    DynamicPicPathUtil util = getInstance(context);
    String cacheDir = util.getFileCacheDir(context);
    return buildTimestampPath(cacheDir, postFix);
  }

  /**
   * The name is year minus 2000, then month, day, hour and minute, each without padding, then
   * second and millisecond padded to 2 and 3 digits, then postFix. For example, hour 9 and minute 5
   * give "95", not "0905".
   */
  public static String buildTimestampPath(String cacheDir, String postFix){
    Calendar cal = Calendar.getInstance();
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH) + 1;
    int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
    int seconds = cal.get(Calendar.SECOND);
    int MilliSecond = cal.get(Calendar.MILLISECOND);
    int yearByte = year - 2000;

    File fav = new File(cacheDir);
    if (!fav.exists()) {
      // mkdir creates only the last folder level; when called through newCachePath,
      // getFileCacheDir has already created the folder.
      fav.mkdir();
    }
    cacheDir += "/";
    cacheDir += String.valueOf(yearByte);
    cacheDir += String.valueOf(month);
    cacheDir += String.valueOf(dayOfMonth);
    cacheDir += String.valueOf(hour);

    cacheDir += String.valueOf(minute);
    cacheDir += String.format(Locale.US, "%02d", seconds);
    cacheDir += String.format(Locale.US, "%03d", MilliSecond);
    cacheDir += postFix;

    try {
      // Names carry milliseconds, so waiting one millisecond makes the next name built on this
      // thread read a later clock. An interrupt is only printed, and the path is still returned.
      Thread.sleep(1);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return cacheDir;
  }


  /**
   * Returns filesDir plus "/dynamicPic", creating the folder when it is absent.
   */
  public String getDynamicPicDir() {
    // 创建文件夹，不存在就创建。
    return FileUtils2.createOrExistsDirAndReturnFile(filesDir + "/dynamicPic").getAbsolutePath();
  }


  public String getFileCacheDir(Context context){
    File cacheDirFile = context.getApplicationContext().getExternalCacheDir();
    String fileCacheDir = "";
    // getExternalCacheDir returns null when shared storage is unavailable. In that case the folder
    // goes under baseDir, which is the external storage root plus "/vcore".
    if(cacheDirFile != null){
      fileCacheDir = cacheDirFile.getAbsolutePath() + "/file_cache";
    }else{
      fileCacheDir = baseDir + "/file_cache";
    }
    FileUtils2.createOrExistsDir(fileCacheDir);
    return fileCacheDir;
  }

  /**
   * The path ends with a separator because buildOutputPath appends the file name directly to it.
   */
  public String getCameraDir() {
    String dir = Environment.getExternalStorageDirectory() + File.separator
        + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;  //这是大部分设备保存相机拍摄内容的目录
    // On devices whose brand is vivo and that have a "相机" folder at the storage root, that folder
    // is used instead of DCIM/Camera.
    if (android.os.Build.BRAND.equalsIgnoreCase("vivo") && new File(Environment.getExternalStorageDirectory() + File.separator + "相机").exists()) {
      dir = Environment.getExternalStorageDirectory() + File.separator + "相机" + File.separator;  //这是Vivo设备的相机保存目录
    }
    return dir;
  }

  /**
   * Keeps at most the last six characters, so "holiday" becomes "oliday". Null or empty input
   * gives "vcore".
   */
  public String getShortSuffix(String orgName) {
    String suffixName = "vcore";
    if (TextUtils.isEmpty(orgName)) {
      return suffixName;
    }
    suffixName = orgName;
    if (suffixName.length() > 6) {
      suffixName = suffixName.substring(suffixName.length() - 6);
    }

    return suffixName;
  }


  /**
   * 绑定时间，生成相机目录下的全路径名称
   *
   * @return 全路径名称
   */
  public String buildOutputPath(String fileName, String postFix) {
    StringBuilder sb = new StringBuilder();
    sb.append(getCameraDir());
    sb.append(buildFileName(fileName, postFix));
    return sb.toString();
  }
}
