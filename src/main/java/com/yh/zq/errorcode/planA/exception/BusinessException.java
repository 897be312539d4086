/*
 * Unchecked exception taking its message from an error code; the code itself isn't stored.
 */
package com.yh.zq.errorcode.planA.exception;

import com.yh.zq.errorcode.planA.errorcode.DefaultErrorCode;

/**
 * 业务异常，信息取自错误码
 */
public class BusinessException extends RuntimeException {

    public BusinessException(DefaultErrorCode errorCode) {
        super(errorCode.getMessage());
    }
}
