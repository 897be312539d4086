package com.yh.zq.core.query.annotation;

import com.yh.zq.core.query.dto.QueryIncludeType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 描述：1.如果该类为@QueryValue的实现Collection，则该字段集合里的所有条件用OR 或 AND连接
 * 1.1 如果type为And where(A and B);
 * 1.2 如果type为 OR where(A or B);
 * </p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryValueRelation {




    /**
     * 类型 - AND/OR
     * 默认AND
     * AND -> A and B
     * OR  -> A or B
     */
    QueryIncludeType type()   default  QueryIncludeType.AND;



}
