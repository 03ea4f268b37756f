package noo.rest.security.api;

/**
 * 接口限流池，由 ModuleConfig 创建。
 * 目前仅有声明，尚无调用方使用其方法。
 */
public class ApiRateLimitPool {
}
