/*
 * Holds the process-wide segmentation engine. initEngine loads the native library with the
 * device's hardware name and checks that segmentation runs. After that, segmentAsync queues each
 * float frame as a SegmentCallable on a single worker thread. The segmentation width and height
 * that initEngine reads from the native side are kept in fields, which SegmentCallable uses to
 * size an empty mask. The hardware name is parsed once from /proc/cpuinfo when the class loads.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.util.Log;

import com.brarilio.segment.TLibSegment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 用来调用分割引擎.
 */
public class EngineFactory {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EngineFactory instance;
    /**
     * Read once at class initialisation; it stays null when /proc/cpuinfo is unreadable or has no
     * usable Hardware line.
     */
    private static String hardwareName = readHardwareName();
    /**
     * One worker thread means queued segmentations run one at a time, in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set only after a successful initEngine, and zero before that. SegmentCallable multiplies
     * segmentWidth by segmentHeight to size its fallback mask.
     */
    int segmentWidth;
    int segmentHeight;

    public static EngineFactory getInstance() {
        if (instance == null) {
            synchronized (EngineFactory.class) {
                if (instance == null) {
                    instance = new EngineFactory();
                }
            }
        }
        return instance;
    }

    private EngineFactory() {

    }

    /**
     * For a line "Hardware : ABC 1 ", splitting on ':' gives " ABC 1 ". front ends at 1 and tail
     * at 6, so "ABC 1" is returned. Only spaces are trimmed, not tabs.
     */
    private static String readHardwareName() {
        /* 读取cpu型号 */
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String text;
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    String cpuInfos[] = text.split(":");
                    // A line such as "Hardware :" splits to a single element, because split drops
                    // trailing empty strings, so this returns null.
                    if (cpuInfos.length < 2)// ""或无效字符串
                        return null;
                    String cpuName = cpuInfos[1];
                    int length = cpuName.length();
                    int front = 0;
                    int tail = length;
                    for (int i = 0; i < cpuName.length(); i++) {
                        if (cpuName.charAt(i) == ' ')
                            front++;
                        else
                            break;
                    }
                    // This loop stops at front, so a value made only of spaces leaves tail equal
                    // to length and front equal to tail. That line is skipped and the search goes
                    // on to the next line.
                    for (int i = length - 1; i >= front; i--) {
                        if (cpuName.charAt(i) == ' ')
                            tail--;
                        else
                            break;
                    }
                    if (front != tail)
                        return cpuName.substring(front, tail);
                }
            }
        } catch (IOException ex) {

        }
        return null;
    }

    /**
     * The returned FutureTask completes when the worker thread finishes. RenderEngine blocks on it
     * with get().
     */
    public final FutureTask<SegmentResult> segmentAsync(float[] data) {
        FutureTask<SegmentResult> list = new FutureTask<SegmentResult>(new SegmentCallable(this, data));
        executor.submit(list);
        return list;
    }


    /**
     * 初始化分割引擎
     *
     * @param context              上下文
     * @param xmlAndtnmModelPath   工程文件路径
     * @param isEnableSmallLibrary 模型文件路径,文件小于5MB时启用small模式
     * @return 是否初始化成功
     */
    public final boolean initEngine(Context context, String xmlAndtnmModelPath, String isEnableSmallLibrary) {
        //----------以下是分割引擎初始化代码-------------


        String packagePath = context.getFilesDir().getAbsolutePath()
                + File.separator
                + "brarilio"
                + File.separator
                + "engine";
        // The engine directory sits under the app's files directory and is created on demand. If
        // it neither exists nor can be made, initialisation fails early.
        File dir = new File(packagePath);
        if (!(dir.exists() || dir.mkdirs())) {
            Log.e("brariLio", "please check write permission!");
            return false;
        }
        // 根据模型大小选择是否开启small模式
        RenderEngine.smallModel = new File(isEnableSmallLibrary).length() < (5 << 20);
        int statusCode = -1;
        int initCode;
        // 加载分割引擎
        try {
            // Only the return code of initWithAssetsFull decides success; a missing native library
            // shows up as UnsatisfiedLinkError and becomes -1.
            TLibSegment.initWithAssets(context, context.getAssets(), xmlAndtnmModelPath, isEnableSmallLibrary);

            initCode = TLibSegment.initWithAssetsFull(context, context.getAssets(), hardwareName, packagePath, xmlAndtnmModelPath, isEnableSmallLibrary, RenderEngine.smallModel);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            initCode = -1;
        }
        // 模型正确,同时测试分割方法是否可用.
        if (initCode == 0) {
            // These sizes set the test input below: for 256 by 256 the array holds 256*256*3 =
            // 196,608 zero floats.
            segmentWidth = TLibSegment.TL10();
            segmentHeight = TLibSegment.TL11();
            float mInPutArr[] = new float[segmentWidth * segmentHeight * 3];
            int mBounds[] = new int[4];
            try {
                // Runs two test segmentations on the zero frame. If either throws
                // UnsatisfiedLinkError, statusCode stays -1 and the method returns false.
                TLibSegment.processArrays(mInPutArr, mBounds);
                TLibSegment.processArrays(mInPutArr, mBounds);
                statusCode = initCode;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                Log.e("brariLio", "After init.  test segment Data error. ");

            }
        } else {
            statusCode = initCode;
        }
        // True only when the native init returned 0 and, in that case, both test calls completed.
        return statusCode == 0;

    }


}
