package com.ue.box;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.example.box.electrical_equipment";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "electrical_equipment";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.30";
  // Field from build type: release
  public static final String AK =  "YOUR_AK";
  public static final String IV =  "RandomInitVector";
  public static final boolean isDebug = false;
}
