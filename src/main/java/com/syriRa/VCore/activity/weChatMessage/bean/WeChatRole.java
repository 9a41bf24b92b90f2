package com.syriRa.VCore.activity.weChatMessage.bean;

/**
 * WeChatMessageBean seeds default clients for SYSTEM, IMAGE_TOAST, PROTAGONIST and
 * SUPPORTING_ROLE.
 */
public enum  WeChatRole {
  /**
   * 主角
   */
  PROTAGONIST,
  /**
   * 配角
   */
  SUPPORTING_ROLE,
  /**
   * 关键词 无动作
   */
  KEY_NO_ACTION,
  /**
   * 展示表情
   */
  SHOW_EMOJI,
  /**
   * 系统消息
   */
  SYSTEM,
  /**
   * 弹出图片消息
   */
  IMAGE_TOAST,
}
