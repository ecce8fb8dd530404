/*
 * Holds the list page size: a page with fewer than 10 items means there are no more pages.
 */
package co.melrevo.android.common;

/**
 * 系统参数
 */
public class SystemUtils {

    // 分页大小：一页少于这个数即没有更多（服务器按同样的大小分页）
    private static final int PAGE_SIZE = 10;

    public static int getPageSize() {
        return PAGE_SIZE;
    }
}
