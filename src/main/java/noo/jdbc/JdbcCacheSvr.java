package noo.jdbc;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 带 Redis 缓存的 JdbcSvr 查询服务，由 ModuleConfig 创建。
 * 目前仅有声明，尚无调用方使用其方法。
 */
public class JdbcCacheSvr {

	public JdbcCacheSvr(JdbcSvr svr, StringRedisTemplate redis) {
	}
}
