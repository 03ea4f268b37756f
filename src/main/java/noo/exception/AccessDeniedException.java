/*
 * Exception for a missing permission, always built with the AUTHORIZE code.
 */
package noo.exception;

public class AccessDeniedException extends BaseException {
	private static final long serialVersionUID = 1L;

	public AccessDeniedException(String msg) {
		super(ExpCode.AUTHORIZE, msg);
	}
}
