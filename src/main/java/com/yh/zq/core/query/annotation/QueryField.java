package com.yh.zq.core.query.annotation;

import com.yh.zq.core.query.dto.QueryType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 描述：查询字段。name 为驼峰形式的属性名，会转换为下划线列名；dbField 为数据库列名，原样使用；
 * 都不填时使用字段名对应的列
 * </p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryField {

    /**
     * 属性名（驼峰）
     */
    String name()   default  "";

    /**
     * 数据库列名
     */
    String dbField()   default  "";

    /**
     * 查询类型，默认等于
     */
    QueryType type()   default  QueryType.EQ;
}
