/*
 * Business error whose code defaults to the HTTP 400 status as text, or is given as a number or a
 * string. For example, new BusinessException("x") has code "400".
 */
package noo.exception;

import org.springframework.http.HttpStatus;

/**
 * 业务异常
 */
public class BusinessException extends BaseException {
	private static final long serialVersionUID = 1L;

	public BusinessException(String msg) {
		super("" + HttpStatus.BAD_REQUEST.value(), msg);
	}

	public BusinessException(int code, String msg) {
		super("" + code, msg);
	}

	public BusinessException(String code, String msg) {
		super(code, msg);
	}
}
