/*
 * Builds the path of a preset banner or background image from its group number, e.g. group 3 gives
 * /images/pc/hrlogin/banner_3.png.
 */
package kd.hr.hbss.bussiness.util;

/**
 * 登录页预置图片；分组99为自定义图片，不经过这里
 */
public class HrLoginConfigUtil {

    private static final String PIC_PATH = "/images/pc/hrlogin/";

    public static String getBannerPic(int group) {
        return PIC_PATH + "banner_" + group + ".png";
    }

    public static String getBackgroundPic(int group) {
        return PIC_PATH + "background_" + group + ".png";
    }
}
