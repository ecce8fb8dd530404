package com.fendalin.aixue.prps.app;

/**
 * 构建环境包
 */
public final class BuildConfig {

    public final static boolean DEBUG = true;
}
