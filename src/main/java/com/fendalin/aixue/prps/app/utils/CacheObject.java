/*
 * Keeps the current account's child and device lists in static fields shared by the whole process.
 * Save methods replace a list with a fresh copy of the argument, and the clear methods replace it
 * with a new empty list.
 */
package com.fendalin.aixue.prps.app.utils;

import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前账号的孩子列表、设备列表（内存缓存）
 * 保存时复制一份，调用者之后修改自己的列表不影响缓存；Get* 不返回 null
 */
public class CacheObject {

    private static List<ChildBean> childList = new ArrayList<ChildBean>();
    private static List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

    /**
     * Returns the held list itself, not a copy, so changes made through it are seen by every later
     * caller until the next save or clear.
     */
    public static List<ChildBean> GetChildList() {
        return childList;
    }

    public static void saveChildList(List<ChildBean> list) {
        childList = list == null ? new ArrayList<ChildBean>() : new ArrayList<ChildBean>(list);
    }

    public static void ClearChildList() {
        childList = new ArrayList<ChildBean>();
    }

    public static List<DeviceInfo> GetDeviceList() {
        return deviceList;
    }

    public static void saveDeviceList(List<DeviceInfo> list) {
        deviceList = list == null ? new ArrayList<DeviceInfo>() : new ArrayList<DeviceInfo>(list);
    }

    public static void ClearDeviceList() {
        deviceList = new ArrayList<DeviceInfo>();
    }

    /**
     * 清空全部缓存（重新登录时）
     */
    public static void clear() {
        ClearChildList();
        ClearDeviceList();
    }
}
