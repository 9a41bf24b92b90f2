package com.valtara.timeline.util.ffmpeg;

/**
 * 执行ffmpeg命令后的返回结果
 */
public class ExecuteBinaryResponseHandlerNew {

    /** 成功后的返回值 */
    public void onSuccess(String message) {
    }

    /** 失败后的返回值 */
    public void onFailure(String message) {
    }

    /** 正在执行的返回值 */
    public void onProgress(String message) {
    }

    /** 命令执行开始就调用 */
    public void onStart() {
    }

    /** 命令执行结束 */
    public void onFinish() {
    }

}
