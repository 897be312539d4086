/*
 * Collects fields by reflection across a whole class hierarchy.
 */
package com.yh.zq.core.query.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 反射工具
 */
public class ReflectUtils {

    /**
     * 对象所属类及其所有父类声明的字段
     */
    public static List<Field> getAllField(Object object) {
        List<Field> fields = new ArrayList<>();
        // Walks up to Object, whose superclass is null; subclass fields come first, and private
        // and static fields are included.
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        }
        return fields;
    }
}
