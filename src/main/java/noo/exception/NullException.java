/*
 * Business exception for a missing parameter. The one-argument form uses code "400" from
 * BAD_REQUEST.value() and a message that names the parameter.
 */
package noo.exception;

import org.springframework.http.HttpStatus;

public class NullException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public NullException(int code, String message) {
		super(code, message);
	}

	public NullException(String paramName) {
		super("" + HttpStatus.BAD_REQUEST.value(), "Param [" + paramName + "] can not be null！");
	}
}
