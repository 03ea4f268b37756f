/*
 * Unchecked exception that carries a string error code, fixed at construction, alongside its
 * message.
 */
package noo.exception;

/**
 * 带错误码的异常基类
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String code;

	public BaseException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
