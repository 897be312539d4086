/*
 * Two sort directions, ascending and descending, for ordering query results.
 */
package com.yh.zq.core.query.enums;

/**
 * 排序方式
 */
public enum  OrderTypeEnum {

    ASC,DESC


    ;
}
