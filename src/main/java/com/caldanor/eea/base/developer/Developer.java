package com.caldanor.eea.base.developer;

/**
 *      开发者模式管理类,用于开发调试和测试使用
 */

public class Developer {

    /**
     * 设置是否为开发模式
     */
    public static final boolean isDevelper = true;

    /**
     * 如果是开发版本，开启内存检测，查看内存溢出和泄露
     */
    public static final boolean isOpenMemoryLeak = false;
    /**
     * 是否打开代码审核检查器
     */
    public static final boolean isOpenCodeCheck = false;
    /**
     * 是否开启崩溃退出机制
     */
    public static final boolean isCrashExit = true;
    /**
     * 是否开启保存到本地log日志
     */
    public static final boolean isOpenSaveLocalLogs = true;
    /**
     * 是否开启日志上传(上传log日志到服务器)
     */
    public static final boolean isOpenUploadLogs = false;
    /**
     * 是否开启ddmsLogCat： 默认关闭
     */
    public static final boolean isOpenDDMSPrint = false;
    /**
     * 是否允许显示控制台各类log,包括System.out.println(),ddms控制台日志等,不包括android系统控制台日志
     */
    public static final boolean isOpenDDMSOutput = true;
}
