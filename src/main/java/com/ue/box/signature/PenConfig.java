package com.ue.box.signature;

/**
 * 签名板画笔配置
 */
public class PenConfig {
    /** 主题色，用于按钮图标着色 */
    public static int THEME_COLOR = 0xFF1E6FD9;
}
