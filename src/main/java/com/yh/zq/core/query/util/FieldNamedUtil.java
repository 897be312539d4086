/*
 * Maps lowerCamel field names to lower_underscore column names with Guava CaseFormat.
 */
package com.yh.zq.core.query.util;

import com.google.common.base.CaseFormat;

/**
 * 字段命名转换
 */
public class FieldNamedUtil {

    /**
     * 驼峰转下划线：userName -> user_name
     */
    public static String humpToUnderline(String name) {
        return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, name);
    }
}
