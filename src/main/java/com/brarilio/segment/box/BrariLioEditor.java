/*
 * Static entry point for the editing library. init stores the Context and a CPU level from
 * DeviceCodecProbe. The other methods either forward to TextUtils2, LayerShader or
 * DeviceCodecProbe, or run one-off device probes. The camera probe and the CPU-name lookup cache
 * their answers in static fields, so later calls return the first answer. The Kirin flag is filled
 * only as a side effect of reading /proc/cpuinfo, so isQiLinSoC reports false until getCpuName has
 * run.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.hardware.Camera;

import com.brarilio.segment.LayerShader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本工具库的音视频 编辑功能的 初始化代码.
 * <p>
 * 进行一些必要的初始化操作.
 * <p>
 */
public class BrariLioEditor {
    /**
     * 没有音频权限
     */
    public final static byte NO_AUDIO_PERMISSION = 0x02;
    public static Context context;
    /**
     * Copied when the class initialises, so later changes to A0Version.version are not seen here.
     */
    public static String VERSION_BOX = A0Version.version;
    /**
     * Bit flags tested against NO_AUDIO_PERMISSION; checkMicPermission resets them to 0 before
     * each probe.
     */
    static byte audioPermissionFlags = 0;
    /**
     * Set after the first camera probe that ends normally; from then on cameraIsCanUse returns the
     * cached hasCamera without opening the camera.
     */
    private static AtomicBoolean hasChecked = new AtomicBoolean(false);
    private static boolean hasCamera = false;
    /**
     * Cached result of readCpuInfo, where null means not read yet; an error marker string is
     * cached as well, so a failed read is not retried.
     */
    private static String deviceinfo = null;
    /**
     * Value returned by DeviceCodecProbe.init; it stays 0 until init is called.
     */
    private static int cpuLevelByDevice = 0;
    private static boolean is_hisilicon_kirin = false;

    /**
     * @return cpu 名称
     */
    private static String readCpuInfo() {
        // Returns the first line containing "Hardware" whole, label included, and sets
        // is_hisilicon_kirin when that line names a Hisilicon Kirin chip. With no such line the
        // result is "unknown", and an IOException gives an error marker string instead.
        try {
            FileReader reader = new FileReader("/proc/cpuinfo");

            try (BufferedReader br = new BufferedReader(reader, 8192)) {
                String str;
                while ((str = br.readLine()) != null) {
                    if (str.contains("Hardware")) {
                        if (str.contains("Hisilicon Kirin")) {
                            is_hisilicon_kirin = true;
                        }
                        return str;
                    }
                }

                is_hisilicon_kirin = false;
                return "unknown";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return " [get /proc/cpuinfo error]";
        }
    }

    /**
     * 检测相机 是否可用.
     *
     * @return boolean 可用
     */
    public static boolean cameraIsCanUse() {
        // 已经通过检测，就不再检测.
        if (!hasChecked.get()) {
            // canUse becomes true only if camera 0 opened and the parameter round trip did not
            // throw.
            boolean canUse = false;
            boolean result = true;
            Camera mCamera = null;
            try {
                mCamera = TextureUtil.openCamera(0);
                if (mCamera != null) {
                    // Reading the current parameters and writing them back exercises the camera;
                    // any exception here marks it unusable.
                    Camera.Parameters parameters = mCamera.getParameters();
                    mCamera.setParameters(parameters);
                }
            } catch (Exception e) {
                result = false;
            }
            if (result && mCamera != null) {
                canUse = true;
                try {
                    // Reads the private mHasPermission field by reflection; if the field is
                    // missing or cannot be read, the exception is ignored and canUse stays true.
                    Class<?> myClass = mCamera.getClass();
                    Field myField = myClass.getDeclaredField("mHasPermission");

                    myField.setAccessible(true);

                    boolean mHasPermission = myField.getBoolean(mCamera);

                    if (mHasPermission) {
                        canUse = true;
                    } else {
                        canUse = false;
                    }
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {

                } catch (Exception e) {

                }
            }

            // If releasing throws, the answer is returned without setting hasChecked, so the next
            // call probes again.
            if (mCamera != null) {
                try {
                    TextureUtil.releaseCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    return canUse;
                }
            }
            hasChecked.set(true);
            hasCamera = canUse;
        }
        return hasCamera;
    }

    /**
     * 检测麦克风的可用性.
     *
     * @return boolean 可用
     */
    public static boolean checkMicPermission(Context context) {
        audioPermissionFlags = 0;
        AudioProbe callback = new AudioProbe();
        Thread checkThread = new Thread(callback);
        // Blocks the caller until the AudioProbe thread ends; an interrupted join returns early
        // and the flags are read as they stand.
        checkThread.start();
        try {
            checkThread.join();
        } catch (Exception e) {
        }
        // True unless the NO_AUDIO_PERMISSION bit is set once the probe thread has ended.
        return (audioPermissionFlags & NO_AUDIO_PERMISSION) != NO_AUDIO_PERMISSION;
    }

    /**
     * 删除默认缓存目录下的文件.
     */
    public static void deleteDefaultDirFiles() {
        TextUtils2.deleteAllFiles();
    }

    /**
     * 检查文件是否存在.
     * <p>
     * 如果文件不存在或者文件长度为 0, 都会 返回 false;
     *
     * @param path 文件全路径.
     * @return boolean 文件存在且不为空.
     */
    public static boolean fileExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * 获取sdk的信息.
     *
     * @return sdk信息
     */
    public static String getBoxInfo() {
        // Diagnostic text only; cpuLevelByDevice reads 0 here until init has run.
        return "MediaKit version:" + VERSION_BOX + "<--" +
                "pixelRead:" + DeviceCodecProbe.isModernDevice() +
                " getCPULevel:" + cpuLevelByDevice +
                "; sdcardFreeMemory is:" + DeviceCodecProbe.freeSpaceMb() + " ; big than Fifth Memory=" +
                DeviceCodecProbe.hasFiveGbFree() + "";
    }

    public static String getColorFormat() {
        return "color format.NV12:" + DeviceCodecProbe.supportsYuv420SemiPlanar() +
                " yuv420p" + DeviceCodecProbe.supportsYuv420Planar();
    }

    /**
     * 获取cpu 的名称
     *
     * @return CPU名字
     */
    public static String getCpuName() {
        // Unsynchronised lazy cache: the first call reads /proc/cpuinfo and also sets the Kirin
        // flag.
        if (deviceinfo == null) {
            deviceinfo = readCpuInfo();
        }
        return deviceinfo;
    }

    public static int getEditModeValue() {
        return LayerShader.getAo10Value();
    }

    /**
     * 获取本工具库的 编辑 视频 缓存的 文件路径.
     *
     * @return String 视频临时文件缓存路径
     */
    public static String getTempFileDir() {
        return TextUtils2.getTempDir();
    }

    /**
     * 初始化.
     *
     * @param context Context
     */
    public static void init(Context context) {
        // The Context is held in a public static field, so it stays referenced for as long as the
        // class is loaded.
        BrariLioEditor.context = context;
        cpuLevelByDevice = DeviceCodecProbe.init(context);
    }

    public static boolean isQiLinSoC() {
        return is_hisilicon_kirin;
    }

    /**
     * 返回数据格式.
     *
     * @return true（NV21) false(yuv420)
     */
    public static boolean isSupportNV21() {
        return DeviceCodecProbe.supportsYuv420SemiPlanar();
    }

    /**
     * 设置编辑模式.
     */
    public static void setEditMode() {
        LayerShader.enable();
    }

    /**
     * 当前不做任何处理.
     *
     * @param useSoftWare boolean 是否使用软解码
     */
    public static void setOnlySoftWareDecoder(boolean useSoftWare) {
    }

    /**
     * 设置本编辑工具库的 缓存文件夹的 位置.
     *
     * @param directory String 一个目录的 全路径.
     */
    public static void setTempFileDir(String directory) {
        TextUtils2.setTempDir(directory);
    }

    public static void unInit() {
    }
}
