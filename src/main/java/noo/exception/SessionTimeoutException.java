/*
 * Exception for an expired login. The first two constructors use the SESSION_TIMEOUT code, and the
 * third takes any code.
 */
package noo.exception;

public class SessionTimeoutException extends BaseException {
	private static final long serialVersionUID = 1L;

	public SessionTimeoutException() {
		super(ExpCode.SESSION_TIMEOUT, "当前登录信息已失效，请重新登陆！");
	}

	public SessionTimeoutException(String msg) {
		super(ExpCode.SESSION_TIMEOUT, msg);
	}

	public SessionTimeoutException(String code, String msg) {
		super(code, msg);
	}
}
