/*
 * Reads the GPU renderer string on a separate thread. The thread builds a throwaway EGL display,
 * ES2 context and 10x100 pbuffer surface, makes them current, asks GlCompat for the renderer, then
 * tears them down. query keeps the result in a static field, so once a non-null value is stored,
 * later calls return it without starting a thread. The caller waits at most one second for the
 * thread and then returns whatever rendererInfo holds at that moment.
 */
package com.brarilio.segment.box;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * GPU 信息查询器
 * 通过 EGL 临时创建 OpenGL ES 上下文来查询设备的 GPU 名称
 * 内部启动独立线程执行查询，避免阻塞调用方线程
 */
public final class GpuInfoQuery implements Runnable {

    /**
     * Written by the worker thread. Null means the renderer is not yet known or the lookup failed,
     * and the next query call then starts another attempt.
     */
    private static String rendererInfo;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    /**
     * 查询 GPU 信息（阻塞调用）
     * 内部创建 1 秒超时的工作线程执行实际查询
     * @return GPU Renderer 字符串，失败返回 null
     */
    public static String query() {
        if (rendererInfo == null) {
            GpuInfoQuery query = new GpuInfoQuery();
            Thread thread = new Thread(query);
            thread.start();
            try {
                thread.join(1000);
            } catch (Exception e) {
                e.printStackTrace();
                rendererInfo = null;
            }
        }
        return rendererInfo;
    }

    /**
     * 查询线程执行体：
     * 1. 获取默认 EGL Display
     * 2. 初始化 EGL
     * 3. 选择 ES2 渲染配置（RGBA 各 8 位）
     * 4. 创建 ES2 上下文和 10x100 像素的 PbufferSurface
     * 5. MakeCurrent 后查询 GPU 型号
     * 6. 释放所有 EGL 资源
     */
    @Override
    public final void run() {
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display != EGL14.EGL_NO_DISPLAY) {
                int[] ver = new int[2];
                if (EGL14.eglInitialize(display, ver, 0, ver, 1)) {
                    // EGL_RENDERABLE_TYPE 4 and EGL_SURFACE_TYPE 1 are the EGL bits for OpenGL ES
                    // 2 rendering and pbuffer surfaces.
                    int[] configAttrs = {
                        EGL14.EGL_RED_SIZE, 8,
                        EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, 4,
                        EGL14.EGL_SURFACE_TYPE, 1,
                        EGL14.EGL_NONE
                    };
                    EGLConfig[] configs = new EGLConfig[1];
                    int[] numConfigs = new int[1];
                    // Only one matching config is requested, and configs[0] is used for both the
                    // context and the surface.
                    if (EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, numConfigs, 0)) {
                        int[] ctxAttrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, ctxAttrs, 0);
                        if (context != null) {
                            int[] surfaceAttrs = {EGL14.EGL_WIDTH, 10, EGL14.EGL_HEIGHT, 100, EGL14.EGL_NONE};
                            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttrs, 0);
                        }
                    }
                } else {
                    display = null;
                }
            }

            // 激活上下文并查询 GPU 信息
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                rendererInfo = null;
            } else {
                rendererInfo = GlCompat.getRenderer();
            }

            // 释放 EGL 资源
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(display);
            }
            display = EGL14.EGL_NO_DISPLAY;
            context = EGL14.EGL_NO_CONTEXT;
            surface = EGL14.EGL_NO_SURFACE;
        } catch (Exception e) {
            e.printStackTrace();
            TLAPILog.e("get gpu info error", e);
        }
    }
}
