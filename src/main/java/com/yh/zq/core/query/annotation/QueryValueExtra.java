package com.yh.zq.core.query.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 描述：整个表达式之前和之后需要的一些表达式，比如括号
 * </p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryValueExtra {

    /**
     * 表达式左侧的内容，例如左括号
     */
    String leftValue()   default  "";

    /**
     * 表达式右侧的内容，例如右括号
     */
    String rightValue()   default  "";




}
