package com.yh.zq.core.query.dto;

/**
 * 区间查询的值：condition 为 true 时生成 between before and after
 */
public class QueryBetween {

    public boolean condition = true;

    public Object before;

    public Object after;
}
