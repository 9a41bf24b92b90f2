/*
 * Serializable pair of a template flag that starts true and a local file path.
 */
package com.syriRa.VCore.activity.make_ae.bean;

import java.io.Serializable;

public class AEType implements Serializable {
    public boolean isLansoTemplate = true; //是否是sdk模板,默认为true
    public String localFilePath;   //本地文件路径
}
