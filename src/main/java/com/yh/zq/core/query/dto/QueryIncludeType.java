package com.yh.zq.core.query.dto;

/**
 * 条件之间的连接方式
 */
public enum QueryIncludeType {



    //如果type 为AND 其内部条件用&& 连接，如果为OR则用|| 连接。
    AND,

    /**
     * QueryValueRelation defaults to AND, so OR must be chosen explicitly.
     */
    OR,
}
