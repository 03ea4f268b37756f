package noo.rest.security;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Runs after the jwt id check; how to reject a user is the implementation's choice.
 */
public interface InfInvalidUser {
	/**
	 * 实现这个接口，当通过jwt id的授权验证后，此处还可以执行用户状态是否
	 * 合法等事项，比如用户是否被停用等
	 * @param redisTemplate ，可以操作Redis
	 * @param jwtId
	 */
	public void doInvalidUser(StringRedisTemplate redisTemplate,String jwtId);
}
