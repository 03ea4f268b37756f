/*
 * Business exception for bad input parameters. The int constructor stores the code as its decimal
 * string, and the others build the code string by concatenating HttpStatus.BAD_REQUEST.
 */
package noo.exception;

import org.springframework.http.HttpStatus;

public class IlleagalParamException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public IlleagalParamException(int code, String msg) {
		super("" + code, msg);
	}

	public IlleagalParamException(Exception e) {
		super("" + HttpStatus.BAD_REQUEST, e.getMessage());
	}

	public IlleagalParamException(String paramName, String value) {
		super("" + HttpStatus.BAD_REQUEST, "非法参数：" + paramName + "=" + value);
	}

	public IlleagalParamException(String msg) {
		super("" + HttpStatus.BAD_REQUEST, msg);
	}
}
