/*
 * Probes the device once, through static state, and grades it. It reads /proc/cpuinfo to give a
 * CPU level and queries the GPU renderer name to give a GPU level. In both, 2 means not yet
 * detected, and the detected levels are 0, -1 or -2. init also sets the FileUtils2 cache, video
 * and draft directories before grading. Further helpers report free external storage, whether the
 * device counts as modern, and which YUV 4:2:0 color formats the first AVC encoder accepts.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Cpu/Gpu 探测类
 */
public final class DeviceCodecProbe {

    private static boolean isHi6620 = false;
    private static boolean isHi6210 = false;
    private static boolean is5410 = false;
    /**
     * Each level holds 2 until detection, which stores 0, -1 or -2. So detection runs only while
     * the value is still 2.
     */
    private static int cpuLevel = 2;
    private static int gpuLevel = 2;
    /**
     * Set before any work in init, so every later init call returns 0 at once.
     */
    private static boolean initialized = false;

    /**
     * Order: CPU level, render and video cache dirs, draft dir, FileUtils2.initCacheDirs, chip
     * flags, then GPU level. It returns the GPU level when the CPU level is not negative,
     * otherwise the CPU level.
     */
    public static int init(Context context) {
        if (initialized) {
            return 0;
        }
        initialized = true;
        if (cpuLevel == 2) {
            cpuLevel = detectCpuLevel();
        }
        FileUtils2.renderCacheDir = cacheDirPath(context, ".lansongSDKRenderCache");
        FileUtils2.videoCacheDir = cacheDirPath(context, ".lansongSDKVideoCache");
        String path = "/sdcard/LanSongBox/cache/";
        // The draft folder lives in the files dir whenever any cache dir is usable
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !
                Environment.isExternalStorageRemovable() && context.getExternalCacheDir() != null
                || context.getCacheDir() != null) {
            // The && chain binds tighter than ||, so a non-null getCacheDir() alone is enough to
            // take the files dir.
            path = context.getFilesDir().getPath();
        }
        FileUtils2.videoDraftDir = path + File.separator + ".lansongSDKVideoDraft";
        FileUtils2.initCacheDirs();
        isHi6210 = cpuinfoContains("hi6210sft");
        isHi6620 = cpuinfoContains("hi6620");
        is5410 = cpuinfoContains("5410");
        // Example: a cpuinfo line with MSM8916 makes cpuLevel -2, which is returned without
        // probing the GPU. A CPU with no listed marker gives 0, so the GPU level is returned.
        if (cpuLevel >= 0) {
            if (gpuLevel == 2) {
                detectGpuLevel();
            }
            return gpuLevel;
        }
        return cpuLevel;
    }

    /**
     * A null renderer name gives 0. Mali-T860 gives -1, Adreno 306, Mali-T628 and Mali-T622 give
     * -2, and any other name gives 0. Names are compared ignoring case.
     */
    private static void detectGpuLevel() {
        String gpuRender = GpuInfoQuery.query();
        if (gpuRender == null) {
            gpuLevel = 0;
            return;
        }
        if (gpuRender.equalsIgnoreCase("Mali-T860")) {
            gpuLevel = -1;
        } else if (gpuRender.equalsIgnoreCase("Adreno 306")) {
            gpuLevel = -2;
        } else if (gpuRender.equalsIgnoreCase("Mali-T628")) {
            gpuLevel = -2;
        } else if (gpuRender.equalsIgnoreCase("Mali-T622")) {
            gpuLevel = -2;
        } else {
            gpuLevel = 0;
        }
    }

    /**
     * Returns the first encoder, in MediaCodecList order, with a supported type equal to type
     * ignoring case, or null when none matches.
     */
    private static MediaCodecInfo findEncoder(String type) {
        for (int index = 0; index < MediaCodecList.getCodecCount(); ++index) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(index);
            if (info.isEncoder()) {
                String typeList[] = info.getSupportedTypes();
                for (int i = 0; i < typeList.length; ++i) {
                    if (typeList[i].equalsIgnoreCase(type)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prefers the external cache dir when storage is mounted, not removable and the dir exists.
     * Next it tries the internal cache dir, and only then the fixed sdcard path. folderName is
     * appended after a separator.
     */
    private static String cacheDirPath(Context context, String folderName) {
        String path = "/sdcard/LanSongBox/cache/";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !
                Environment.isExternalStorageRemovable() && context.getExternalCacheDir() != null) {
            path = context.getExternalCacheDir().getPath();
        } else if (context.getCacheDir() != null) {
            path = context.getCacheDir().getPath();
        }
        return path + File.separator + folderName;
    }

    /**
     * Free bytes are available blocks times block size. A null storage path logs an error and
     * reports 1048576.
     */
    protected static long freeSpaceBytes() {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (sdcard != null) {
            StatFs stat = new StatFs(sdcard);
            return stat.getAvailableBlocksLong() * stat.getBlockSize();
        } else {
            TLAPILog.e("get sdcard free size error. Environment.getExternalStorageDirectory().getAbsolutePath return null");
            return 1024 * 1024;
        }
    }

    /**
     * Same as freeSpaceBytes but divided down to whole MiB, with the same 1048576 value when the
     * path is null.
     */
    protected static long freeSpaceMb() {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (sdcard != null) {
            StatFs stat = new StatFs(sdcard);
            return stat.getAvailableBlocksLong() * stat.getBlockSize() / 1024 / 1024;
        } else {
            TLAPILog.e("get sdcard free size error. Environment.getExternalStorageDirectory().getAbsolutePath return null");
            return 1024 * 1024;
        }
    }

    /**
     * True when any line of /proc/cpuinfo contains info as a substring. It is false at end of file
     * or on a read error.
     */
    private static boolean cpuinfoContains(String info) {
        try (FileReader localFileReader = new FileReader("/proc/cpuinfo");
             BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192)) {
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.contains(info)) {
                    return true;
                }
            }
            localBufferedReader.close();
            return false;
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        return false;
    }

    /**
     * Integer division truncates before the comparison, so at least 6 whole GiB are needed. For
     * example, 5.9 GiB becomes 5 and gives false. Any exception also gives false.
     */
    protected static boolean hasFiveGbFree() {
        try {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (absolutePath != null) {
                StatFs statFs = new StatFs(absolutePath);
                long free = statFs.getAvailableBlocksLong() * statFs.getBlockSize();
                return (free / 1024 / 1024 / 1024) > 5;
            }
            TLAPILog.e("get sdcard free size error. Environment.getExternalStorageDirectory().getAbsolutePath return null");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when none of the three chip flags is set and the API level is at least Lollipop.
     * The flags stay false until init or initCpuAndGpuLevel has read cpuinfo.
     */
    protected static boolean isModernDevice() {
        return !(isHi6210 || isHi6620 || is5410) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Runs the same grading as init without touching cache dirs and without the initialized guard.
     * It logs the CPU level only when it detects it here.
     */
    public static int initCpuAndGpuLevel() {
        if (cpuLevel == 2) {
            cpuLevel = detectCpuLevel();
            Log.i("LanSongSDK", "get CPU level:" + cpuLevel);
        }
        isHi6210 = cpuinfoContains("hi6210sft");
        isHi6620 = cpuinfoContains("hi6620");
        is5410 = cpuinfoContains("5410");
        if (cpuLevel >= 0) {
            if (gpuLevel == 2) {
                detectGpuLevel();
            }
            return gpuLevel;
        }
        return cpuLevel;
    }

    private static boolean supportsPlanarYuv = false;

    /**
     * Only a true result is cached. While the answer is false, every call scans the AVC encoder's
     * color formats again.
     */
    public static boolean supportsYuv420Planar() {
        MediaCodecInfo.CodecCapabilities caps;
        if (!supportsPlanarYuv) {
            MediaCodecInfo avcCodecInfo = findEncoder("video/avc");
            caps = avcCodecInfo.getCapabilitiesForType("video/avc");
            for (int i = 0; i < caps.colorFormats.length; i++) {
                if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == caps.colorFormats[i]) {
                    supportsPlanarYuv = true;
                }
            }
        }
        return supportsPlanarYuv;
    }

    private static boolean supportsSemiPlanarYuv = false;

    /**
     * Same as supportsYuv420Planar but for the semi-planar format, again caching only a true
     * result.
     */
    public static boolean supportsYuv420SemiPlanar() {
        MediaCodecInfo.CodecCapabilities caps;
        if (!supportsSemiPlanarYuv) {
            MediaCodecInfo codecInfo = findEncoder("video/avc");
            caps = codecInfo.getCapabilitiesForType("video/avc");
            for (int i = 0; i < caps.colorFormats.length; i++) {
                if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == caps.colorFormats[i]) {
                    supportsSemiPlanarYuv = true;
                }
            }
        }
        return supportsSemiPlanarYuv;
    }

    /**
     * Lines are read in file order, and the first line matching any marker decides the level. 0 is
     * returned at end of file or on a read error.
     */
    private static int detectCpuLevel() {
        try (FileReader fileReader = new FileReader("/proc/cpuinfo");
             BufferedReader bufferedReader = new BufferedReader(fileReader, 8192)) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    // MT6755M must be tested before MT6755, which is a prefix of it and would
                    // otherwise give -1.
                    if (line.contains("MT6755M")) {
                        return -2;
                    }
                    if (line.contains("MT6755")) {
                        return -1;
                    }
                    if (line.contains("MSM8939")) {
                        return -1;
                    }
                    if (line.contains("MSM 8939")) {
                        return -1;
                    }
                    if (line.contains("MSM8916")) {
                        return -2;
                    }
                    if (line.contains("MSM8917")) {
                        return -1;
                    }
                    if (line.contains("MT6752")) {
                        return -2;
                    }
                    if (line.contains("MT6750")) {
                        return -1;
                    }
                    if (line.contains("MT6735")) {
                        return -2;
                    }
                    if (line.contains("MT6737")) {
                        return -2;
                    }
                    if (line.contains("hi6210")) {
                        return -2;
                    }
                    if (line.contains("hi6250")) {
                        return -1;
                    }
                    if (line.contains("MT6")) {
                    }
                } else {
                    bufferedReader.close();
                    return 0;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
