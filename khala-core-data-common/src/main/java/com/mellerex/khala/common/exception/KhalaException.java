/*
 * Unchecked framework exception that carries a string error code beside its message, for callers
 * to read through getCode.
 */
package com.mellerex.khala.common.exception;

/**
 * @ClassName: KhalaException
 * @Description: 框架运行时异常，带错误码
 */
public class KhalaException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    /**
     * The code is stored as given, and null is not rejected.
     */
    public KhalaException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /**
     * Keeps the underlying cause so the original stack trace is not lost.
     */
    public KhalaException(String code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
