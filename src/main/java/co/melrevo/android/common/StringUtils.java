/*
 * Provides null-and-whitespace checks for one string or a group of strings, and extracts a path
 * suffix from a slash-separated URL.
 */
package co.melrevo.android.common;

public class StringUtils {

    public static final String USER_FACE_NAME = "iaixue_face.jpg";

    /**
     * A call with a single String argument binds to this overload rather than the varargs one.
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     * @param strings
     * @return 为空或是空串，返回<span color="red">true</span>
     */
    public static boolean isBlank(String... strings) {
        // A null array counts as blank, while an empty array gives false because the loop finds
        // nothing.
        boolean isCheck = true;
        if (strings != null) {
            isCheck = false;
            for (String str : strings) {
                if (str == null || "".equals(str.trim())) {
                    isCheck = true;
                    break;
                }
            }
        }
        return isCheck;
    }

    /**
     * @param str
     * @return 不为空或不是空串，返回<span color="red">true</span>
     */
    public static boolean notBlank(String str) {
        return str != null && !"".equals(str.trim());
    }

    /**
     * @param strings
     * @return 不为空或不是空串，返回<span color="red">true</span>
     */
    public static boolean notBlank(String... strings) {
        // Mirrors the varargs isBlank: a null array gives false, an empty array gives true, and
        // any one blank element makes the result false.
        boolean isCheck = false;
        if (strings != null) {
            isCheck = true;
            for (String str : strings) {
                if (str == null || "".equals(str.trim())) {
                    isCheck = false;
                    break;
                }
            }
        }
        return isCheck;
    }

    /**
     * 解析录制文件名称
     */
    public static String getReadName(String url) {
        L.e("TAG", "URL：" + url);
        String[] strs = url.split("/");
        StringBuffer strBuf = new StringBuffer();
        for (int i = 4; i < strs.length; i++) {
            L.e("TAG", "---" + strs[i]);
            if (i == strs.length - 1) {
                strBuf.append(strs[i]);
            } else {
                strBuf.append(strs[i] + "/");
            }
        }
        // Spaces become "+", so "b/my file" returns "b/my+file". A URL that splits into four or
        // fewer parts yields "".
        return strBuf.toString().trim().replace(" ", "+");
    }

}
