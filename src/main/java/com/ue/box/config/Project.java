/*
 * Holds one public static boolean flag per project variant, plus a shared IAPP flag. Every flag
 * starts false here. The fields are not final, so any code can switch a variant on at runtime.
 * Several flags could be true at once, because nothing in this class makes them exclusive. Each
 * flag stands alone, with no value, method or ordering that links it to the others.
 */
package com.ue.box.config;

/**
 * 项目类型
 * 
 */
public class Project {

    public static boolean PROJECT_DOUMEN_ZSJ = false;

    public static boolean PROJECT_HEBEI_TJJ = false;

    public static boolean PROJECT_SHENZHEN_DX = false;

    public static boolean PROJECT_ZHEJ_DX = false;

    public static boolean PROJECT_TONGLIAO_SZF = false;

    public static boolean PROJECT_CELAP = false;

    public static boolean PROJECT_CELAP_TEACHER = false;

    public static boolean PROJECT_SH_BAOSHAN = false;

    public static boolean PROJECT_DONGYING_SW = false;

    public static boolean PROJECT_BEIJING_ZY_DX = false;

    public static boolean PROJECT_CQ_CZJ = false;

    public static boolean PROJECT_SH_SGH = false;

    public static boolean PROJECT_SD_SWBGT = false;

    public static boolean PROJECT_SD_SZF = false;

    public static boolean PROJECT_SHANGHAI_SM = false;

    public static boolean PROJECT_NEIMENG_PARTY_SM = false;

    public static boolean PROJECT_SD_PRIVATE = false;

    public static boolean PROJECT_SH_QHJYS = false;

    public static boolean PROJECT_SH_GBYP = false;

    public static boolean HEILONGJIANG_RAMQ = false;

    public static boolean PROJECT_AGRICULTURE_SM = false;

    public static boolean PROJECT_GJ_TYZJ = false;

    public static boolean PROJECT_HUAIAN_SZF = false;

    public static boolean PROJECT_GJ_TJJ = false;

    /**
     * IAPP的公共配置信息
     */
    public static boolean PROJECT_IAPP_COMMON = false;
}
