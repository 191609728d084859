package com.torrevan.baselib;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.torrevan.baselib";
    public static final String BUILD_TYPE = "release";

    public static final boolean IS_DEBUG = false;

    // 备用域名地址
    public static final String SDK_BACKUP_HOST = "";


    public static final String SDK_DEV_HOST = "";


    //测试环境SDK域名
    public static final String SDK_TEST_HOST  = "";


    //线上环境SDK域名
    public static final String SDK_RELEASE_HOST  = "";

    public static final String PRE_ORDER_TEST_HOST = "";

    public static final String PRE_ORDER_RELEASE_HOST  = "";

    public static final String PRE_ORDER_BACKUP_HOST = "https://backup.sdk.example";

    //开发环境 日志域名
    public static final String LOG_DEV_HOST = "https://track.sdk.example";

    //测试环境 日志域名
    public static final String LOG_TEST_HOST = "https://track.sdk.example";

    //生产环境 日志域名
    public static final String LOG_RELEASE_HOST = "https://track.sdk.example";


    public static final String sdkBuildNo = "";

    // 是否是灰度版本
    public static final boolean isGrayVersion = false;

    public static final String sdkVersion = "";

}
