package com.yh.zq.core.query.annotation;

import com.yh.zq.core.query.dto.QueryIncludeType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 描述： 1 针对集合QueryValue的实现Collection的字段 2 是否需要包含某个字段的值。
 * 如果type 为AND 其内部条件用&& 连接，如果为OR则用|| 连接。
 * 如果include 为空，则include的值应该和type 上面的和表字段相对应
 * </p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryInclude {

    /**
     * 需要的扩展属性
     */
    String[] include()   default  {}; //使用本字段的本类属性

    /**
     * 需要的扩展属性
     */
    String[] includeDbFields()   default  {}; //使用本字段的本类属性

    /**
     * 类型 - AND/OR
     */
    QueryIncludeType type();



}
