/*
 * Holds shared URLs, chat storage folder prefixes and screen sizes. The screen fields are plain
 * copies taken from util when this class is first loaded, so later changes there are not seen
 * here.
 */
package com.fendalin.aixue.prps.app.utils;

import co.melrevo.android.http.Urls;
import co.melrevo.android.libs.util;

/**
 * 常量
 */
public class Constants {

    // 推荐/会员页面（prps 服务上的网页）
    public static final String SOFTWARE_REFERRAL_URL = Urls.API_PRPS_URL + "h5/referral.html";

    // 聊天文件在 OSS 上的目录（后接日期）
    public static final String CHAT_FOLDER_RECORD = "chat/record/";
    public static final String CHAT_FOLDER_IMAGE = "chat/image/";

    // 聊天文件的 OSS 空间
    public static final String STPS_BUCK_NAME = util.AIXUE_BUCKET_NAME;

    // 屏幕尺寸（ContextUtil 启动时测得）
    public static int screenWidth = util.screenWidth;
    public static int screenHeight = util.screenHeight;
}
