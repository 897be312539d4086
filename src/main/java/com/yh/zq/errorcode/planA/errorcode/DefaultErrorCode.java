/*
 * Error codes, each carrying a message that BusinessException passes on as its exception message.
 */
package com.yh.zq.errorcode.planA.errorcode;

/**
 * 默认错误码
 */
public enum DefaultErrorCode {

    QUERY_VALUE_ERROR("查询条件的值类型错误"),
    ;

    private final String message;

    DefaultErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
