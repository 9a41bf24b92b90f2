/*
 * Root of an iOS-format template, grouping system info, canvas settings and the material list;
 * TEMPLATE_FILE_NAME names its JSON file.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 创意模版（ios）
 *
 */
public class IOSDraftTemplate implements Serializable {
    public static final String TEMPLATE_FILE_NAME = "template.json";
    public IOSSystem system;  //系统
    public IOSCanvasConfig canvasConfig; //画布配置
    public List<IOSMaterial> materialList; //粒子列表
}
