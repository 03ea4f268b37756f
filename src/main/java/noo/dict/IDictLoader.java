package noo.dict;

import noo.json.JsonArray;

public interface IDictLoader {

	public static final String REDIS_KEY = "sys.dict";

	/**
	 * 定义字典数据缓存区域,自定义根据前缀自定义规则加载默认区域为：IDictLoader.REDIS_KEY
	 * 
	 * @param type
	 * @return
	 */
	default String dictRedisKey(String type) {
		return REDIS_KEY;
	}

	/**
	 * 加载字典
	 * 
	 * @param type
	 * @return
	 */
	JsonArray loadDict(final String type);

}
