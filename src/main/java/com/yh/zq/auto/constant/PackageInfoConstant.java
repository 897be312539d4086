/*
 * Names shared by the generator: package segments for each generated layer, plus the class-name
 * fragments used for service implementations and extension classes.
 */
package com.yh.zq.auto.constant;

/**
 * 生成文件的包名，与 PathAction 的目录一致
 */
public class PackageInfoConstant {

    public static final String PACKAGE_PARENT_EXT = "ext";
    public static final String PACKAGE_CONTROLLER = "controller";
    public static final String PACKAGE_NAME_SERVICE = "service";
    public static final String PACKAGE_NAME_IMPL = "impl";
    public static final String PACKAGE_NAME_MAPPER = "mapper";
    public static final String EXT_SERVICE_CLASSNAME_IMPL = "ServiceImpl";
    public static final String EXT_ClASS_NAME = "Ext";
}
