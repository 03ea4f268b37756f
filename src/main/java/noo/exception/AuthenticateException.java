/*
 * Exception for a failed or missing login, always tagged with the AUTHENTICATION code.
 */
package noo.exception;

public class AuthenticateException extends BaseException {
	private static final long serialVersionUID = 1L;

	public AuthenticateException(String msg) {
		super(ExpCode.AUTHENTICATION, msg);
	}
}
