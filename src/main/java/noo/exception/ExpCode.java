package noo.exception;

/**
 * 请求状态码<br>
 */
public class ExpCode {

	/**
	 * 没有登录或认证失败
	 */
	public static final String AUTHENTICATION = "405";

	/**
	 * 没有权限
	 */
	public static final String AUTHORIZE = "403";

	/**
	 * 前端 session已过期, 需要重新登录
	 */
	public static final String SESSION_TIMEOUT = "408";

	// 重复
	public static final String DUPLICATE = "444";
}
