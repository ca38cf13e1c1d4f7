/*
 * Collects the server URL roots, local database settings, chat account prefixes, page URL prefixes
 * and storage folder names used across the app. Most values are compile-time constants, and
 * several URLs are built by joining BASE_SERVER with a fixed path.
 */
package com.velreren.yangmei.Constant;

/**
 * 基础常量
 */
public class QConstant {
    /**
     * Every server URL below is built from this root, so changing it moves all API, image and page
     * requests together.
     */
    public static final String BASE_SERVER = "http://www.sportsapp.example/";
    /**
     * Ends with a slash, so endpoint names can be appended directly.
     */
    public static final String SERVER_API = BASE_SERVER + "ymtyappZs/";
    /**
     * Unlike SERVER_API it has no trailing slash, so a path appended to it must begin with its own
     * separator.
     */
    public static final String SERVER_IMAGE = BASE_SERVER + "ymtyappZs";

    // 数据库相关
    public static final String DATABASE_NAME = "App.db";
    /**
     * Version number for the App.db database named above.
     */
    public static final int DATABASE_VERSION = 3;

    // 环信
    public static String BASE_HX_UID = "hx_ymty_";
    /**
     * Like BASE_HX_UID this is not final, so any code can reassign it at runtime.
     */
    public static String BASE_HX_PWD = "ymty_";


    // 圈子富文本信息
    public static final String H5_OFFICIAL = BASE_SERVER + "ymtyappZs/qzone/gfqzdt/id/";//+ id

    // 赛事管理富文本信息
    public static final String H5_ADMIN = BASE_SERVER + "ymtyappZs/competition/tsDetailPage/id/";//+ id

    // 赛事资讯富文本信息
    public static final String H5_ZIXUN = BASE_SERVER + "ymtyappZs/competition/H5DetailPageZx/id/";//+ id


    // 卡片 分享详情H5
    public static final String H5_CARD_DETIAL = BASE_SERVER + "ymtyappZs/course/payCard_share/id/";//+ id
    // 温馨提示 分享详情H5
    public static final String H5_NEED_DETIAL = BASE_SERVER + "ymtyappZs/course/needInfo_share/id/";//+ id
    // 课程 分享详情H5
    public static final String H5_CLASS_DETIAL = BASE_SERVER + "ymtyappZs/course/courseInfo_share/id/";//+ id


    // 赛事介绍分享窗口
    public static final String H5_MATCH = BASE_SERVER + "ymtyappZs/competition/H5DetailPage/id/";


    // 启动页图片文件夹
    public static final String FILE_SPLASH = "ymty/splash/";
    // 视频文件夹
    public static final String FILE_VIDEO = "ymty/video/";
    // 图片文件夹
    public static final String FILE_IMAGES = "ymty/image/";
    // 文件文件夹
    public static final String FILE_DOC = "ymty/doc/";
    // 缓存文件夹
    public static final String FILE_TEMP = "ymty/temp/";

}
