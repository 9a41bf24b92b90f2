package com.syriRa.VCore.activity.weChatMessage.bean;

/**
 * 仿微信对话
 * 消息类型
 * 1、正常文本消息  NORMAL
 * 2、视频消息 VIDEO
 * 3、语音消息 VOICE
 * 4、图片消息 IMAGE
 */
public enum WeChatMessageTypeEnum {
  /**
   * The declared order differs from the numbered list above, so ordinal() gives VOICE 1 and VIDEO
   * 3.
   */
  NORMAL, VOICE, IMAGE, VIDEO
}
