package noo.rest.security;

/**
 * 会话中保存的用户，Store 的方法以它为参数。
 * 目前仅有声明。
 */
public abstract class AbstractUser {
}
