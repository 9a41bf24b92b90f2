/*
 * Copies each file under the "shape3d" asset folder into the external cache and records the copied
 * paths, so a shape path can be mapped to its local copy. loadShapeResouce runs the copy on
 * RxJava's io scheduler and delivers the list on the main thread. loadShapeSync does the same work
 * on the caller's thread. getLocalShapePath finds matches only after a load has filled pathList.
 */
package com.valtara.time3d.util;

import android.content.Context;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.MediaSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShapeResourceUtil {
  private Context mContext;
  
  List<String> pathList = new ArrayList<String>();
  
  public ShapeResourceUtil() {
    this.mContext = AppContext.get();
  }
  
  /**
   * Returns the first cached path that contains the file name taken from path. If nothing matches,
   * for example before any load, the input path is returned unchanged.
   */
  public String getLocalShapePath(String path) {
    String fileName = FileUtils2.getFileName(path);
    for (String localPath : this.pathList) {
      if (localPath.contains(fileName))
        return localPath; 
    } 
    return path;
  }
  
  public Observable<List<String>> loadShapeResouce() {
    // The emitted "shape3d" string is ignored. It only triggers a single run of loadShapeSync.
    return Observable.just("shape3d").map(new Function<String, List<String>>() {
          public List<String> apply(String assetDir) throws Exception {
            return ShapeResourceUtil.this.loadShapeSync();
          }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
  }
  
  // Copies the bundled shape assets into the external cache, replacing any existing copies.
  public List<String> loadShapeSync() {
    // The same list is cleared and refilled on each load, so earlier returned references see the
    // new contents.
    this.pathList.clear();
    try {
      String[] assetNames = this.mContext.getAssets().list("shape3d");
      String cacheDir = this.mContext.getExternalCacheDir().getAbsolutePath() + "/file_cache/shape3d/";
      FileUtils2.createDir(cacheDir);
      // An empty asset folder still creates the cache directory and returns an empty list.
      if (assetNames == null || assetNames.length <= 0)
        return this.pathList; 
      for (String assetName : assetNames) {
        String localPath = FileUtils2.getFileName(assetName);
        localPath = cacheDir + localPath;
        // Both branches copy the asset; an existing file is deleted first, so each load overwrites
        // the cache. Only copies that report success are added to the list.
        if (!FileUtils2.exists(localPath)) {
          if (MediaSource.copyAssetToFile("shape3d/" + assetName, localPath))
            this.pathList.add(localPath); 
        } else {
          FileUtils2.delete(localPath);
          if (MediaSource.copyAssetToFile("shape3d/" + assetName, localPath))
            this.pathList.add(localPath); 
        } 
      } 
      return this.pathList;
    } catch (IOException e) {
      e.printStackTrace();
      return this.pathList;
    } 
  }
}
