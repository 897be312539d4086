package com.yh.zq.core.query.dto;

/**
 * 查询条件类型
 */
public enum QueryType {

    ALLEQ(false),// 需要注意所有的属性的极性 必须同向或者为null

    EQ(false),//=
    NE(false),//<>

    GT(false), // > field >#{value}
    GE(false), // >= field >=#{value}

    LT(false),// <
    LE(false),//<=

    BETWEEN(false),// between #{left} and #{right}

    NOT_BETWEEN(false),// not between #{left} and #{right}



    DEFAULT_LIKE(false),//可以只填一边，也可以填两边
    LIKE(false),
    LIKE_LEFT(false),
    LIKE_RIGHT(false),
    NOT_LIKE(false),


    /**
     * Only IS_NULL and IS_NOT_NULL pass true, since they compare against no value; every other
     * type reports isNotCanBeNull().
     */
    IS_NULL(true),    // is null
    IS_NOT_NULL(true),    // is not null

    //    field in (#{val1},#{val2})
    IN(false),
    NOT_IN(false),

    IN_SQL(false),    //in select field   需要在注解上完成填写具体的属性(Table field)
    NOT_IN_SQL(false),    //not in select field

    FULL_VALUE_LIKE(false),//针对列表 '%a % b %'
    FULL_LIKE_IN(false),//(field,field2) like '%#{filled}%'
    LEFT_LIKE_IN(false),//(field,field2) like '#{filled}%'
    RIGHT_LIKE_IN(false),//(field,field2) like '%#{filled}'

    LEFT_JOIN(false), //left join table on table.field = #{table}
    RIGHT_JOIN(false), //right join table on table.field = #{table}
    INNER_JOIN(false), //inner join table on table.field = #{table}
    JOIN_IN(false),//左右关联
    IN_TREE(false),//用于左右关联的表不能全部没有tree level



    /**
     * This semicolon ends the constant list; new types go above it and must pass their flag.
     */
    ;
    private boolean isCanBeNull;

    public boolean isCanBeNull() {
        return isCanBeNull;
    }

    /**
     * This is the negation of isCanBeNull, so callers can test either way.
     */
    public boolean isNotCanBeNull() {
        return !isCanBeNull;
    }

    QueryType(boolean isCanBeNull) {
        this.isCanBeNull = isCanBeNull;
    }
}
