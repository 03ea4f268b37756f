/*
 * Serves code-keyed dictionaries from a Redis hash, filling it from IDictLoader on a miss, and
 * uses them to enrich JSON rows. The hash key comes from dictLoader.dictRedisKey(type) and the
 * hash field is the type itself. The stored value is one encoded JSON object that maps each
 * entry's code to its row. getDict is the read path that every lookup, naming and filtering method
 * goes through, while updateDictCache and evict replace the cached value.
 */
package noo.dict;

import java.util.function.Predicate;

import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.util.S;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class DictService {
	private Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private StringRedisTemplate redis;

	@Autowired
	private IDictLoader dictLoader;

	// 获取指定实体行的名称
	public void addName(JsonObject a, String type, String keyName) {
		JsonObject ja = getDict(type);
		appendAttr(a, ja, keyName);
	}

	/**
	 * With a colon spec such as wh:addr:phone, the row's wh value selects the entry, and wh_name,
	 * wh_addr and wh_phone are written; a plain key writes only key_name. Rows with a blank key
	 * value or no matching entry are left unchanged.
	 */
	private void appendAttr(JsonObject a, JsonObject dict_values, String keyName) {
		if (keyName.indexOf(":") != -1) {
			String[] attrs = keyName.split(":");
			String key = attrs[0];
			String keyValue = a.getString(key);
			if (S.isBlank(keyValue) || dict_values == null) {
				return;
			}
			JsonObject val = dict_values.getJsonObject(keyValue);
			if (val == null) {
				return;
			}
			String name = val.getString("name");
			a.put(key + "_name", name);
			for (int i = 1; i < attrs.length; i++) {
				String attrName = attrs[i];
				if (!S.isBlank(attrName)) {
					String attrVal = val.getString(attrName);
					a.put(key + "_" + attrName, attrVal);
				}
			}
		} else {
			String keyValue = a.getString(keyName);
			if (S.isBlank(keyValue)) {
				return;
			}
			JsonObject val = dict_values.getJsonObject(keyValue);
			if (val == null) {
				return;
			}
			String name = val.getString("name");
			a.put(keyName + "_name", name);
		}
	}

	/**
	 * attrNames is comma-separated: for key org and attrNames "tel,fax", the row gets org_tel and
	 * org_fax from the org entry.
	 */
	public void addAttr(JsonObject a, String type, String keyName, String attrNames) {
		String keyValue = a.getString(keyName);
		if (S.isBlank(keyValue) || S.isBlank(attrNames)) {
			return;
		}

		String[] attrs = attrNames.split(",");
		JsonObject ja = getDict(type);
		JsonObject val = ja.getJsonObject(keyValue);
		if (val == null) {
			return;
		}
		for (String attr : attrs) {
			String attrVal = val.getString(attr);
			a.put(keyName + "_" + attr, attrVal);
		}
	}

	// 获取指定实体行的名称
	public void addName(JsonArray a, String type, String keyName) {
		a.forEach(j -> {
			JsonObject r = (JsonObject) j;
			addName(r, type, keyName);
		});
	}

	// 获取指定实体行的名称
	public void addNames(JsonArray a, String types, String keys) {
		// types and keys pair up by position, and each dictionary is loaded once here rather than
		// once per row.
		String[] typeArray = types.split(",");
		String[] keyArray = keys.split(",");
		int size = typeArray.length;
		if (size != keyArray.length) {
			throw new IllegalArgumentException("types and keys length must be same!");
		}
		JsonObject[] typeVals = new JsonObject[size];
		for (int i = 0; i < size; i++) {
			String type = typeArray[i];
			JsonObject vals = getDict(type);
			typeVals[i] = vals;
		}
		a.forEachJsonObject(r -> {
			for (int i = 0; i < size; i++) {
				JsonObject vals = typeVals[i];
				String key = keyArray[i];
				appendAttr(r, vals, key);
			}
		});
	}

	/**
	 * 获取字典属性值
	 * 
	 * @param type
	 * @param field
	 * @param code
	 * @return
	 */
	public String getAttr(String type, String field, String code) {
		// Returns null when code has no entry in the dictionary.
		JsonObject ja = getDict(type);
		JsonObject val = ja.getJsonObject(code);
		if (val == null) {
			return null;
		}
		return val.getString(field);
	}

	/**
	 * 获取一个多选的attr数据,用逗号隔开
	 * 
	 * @param type
	 * @param field
	 * @param codes
	 * @return
	 */
	public String getAttrs(String type, String field, String codes) {
		StringBuilder attrBuilder = new StringBuilder();
		JsonObject ja = getDict(type);
		// Codes may be separated by commas, semicolons or periods. Blank pieces and unknown codes
		// are skipped, and found values are joined with commas, so "a;x" with only a known gives
		// just a's value.
		String[] codeArray = codes.split("[,;\\.]");
		for (int i = 0; i < codeArray.length; i++) {
			if (!S.isBlank(codeArray[i])) {
				JsonObject val = ja.getJsonObject(codeArray[i]);
				if (val != null) {
					if (attrBuilder.length() > 0)
						attrBuilder.append(",");
					attrBuilder.append(val.getString(field));
				}

			}
		}
		return attrBuilder.toString();
	}

	/**
	 * Rows where getString(keyName) gives null are skipped; getAttrs reads the dictionary again
	 * for each remaining row.
	 */
	public void appendCodesNames(JsonArray a, String type, String keyName) {
		a.forEachJsonObject(jo -> {
			String lotCodeStr = jo.getString(keyName);
			if (lotCodeStr != null) {
				String names = getAttrs(type, "name", lotCodeStr);
				jo.put(keyName + "_name", names);
			}
		});
	}

	public JsonObject getOneDictInfo(String type, String code) {
		JsonObject ja = getDict(type);
		return ja.getJsonObject(code);
	}

	/**
	 * The result lines up with codes by index; a blank or unknown code leaves null at its
	 * position.
	 */
	public String[] getDictsName(String type, String... codes) {
		int l = codes.length;
		String[] re = new String[l];
		JsonObject ja = getDict(type);
		for (int j = 0; j < l; j++) {
			String codej = codes[j];
			if (!S.isBlank(codej)) {
				JsonObject r = ja.getJsonObject(codej);
				if (r != null) {
					String name = r.getString("name");
					re[j] = name;
				}
			}
		}

		return re;
	}

	public JsonArray getDict(String type, Predicate<JsonObject> predicate) {
		JsonObject ja = getDict(type);
		return filterDictJsonObject(ja, predicate);
	}

	public JsonObject getDict(String type) {
		String redisKey = dictLoader.dictRedisKey(type);
		String s = (String) redis.opsForHash().get(redisKey, type);
		// On a miss the loader result is cached. A null or empty result returns an empty object
		// without writing, so the loader runs again on the next call.
		if (S.isBlank(s)) {
			JsonArray a = dictLoader.loadDict(type);
			if (a != null && !a.isEmpty()) {
				JsonObject res = toJsonObject(a);
				redis.opsForHash().put(redisKey, type, res.encode());
				return res;
			} else {
				return new JsonObject();
			}
		} else {
			return new JsonObject(s);
		}

	}

	private JsonObject toJsonObject(JsonArray a) {
		JsonObject res = new JsonObject();
		// Each row is keyed by its code, else its value, else its id field; rows with none of
		// these are dropped.
		a.forEachJsonObject(r -> {
			String code = r.getString("code");
			if (S.isBlank(code)) {
				code = r.getString("value");
			}
			if (S.isBlank(code)) {
				code = r.getString("id");
			}
			if (S.isBlank(code)) {
				return;
			}
			res.put(code, r);
		});
		return res;
	}

	private JsonArray filterDictJsonObject(JsonObject j, Predicate<JsonObject> filter) {
		JsonArray jary = new JsonArray();
		j.forEach(c -> {
			JsonObject v = (JsonObject) c.getValue();
			if (filter.test(v)) {
				jary.add(v);
			}
		});
		return jary;
	}

	/**
	 * Writes the given rows straight to the cache without calling the loader.
	 */
	public void updateDictCache(String type, JsonArray a) {
		String redisKey = dictLoader.dictRedisKey(type);
		JsonObject res = toJsonObject(a);
		redis.opsForHash().put(redisKey, type, res.encode());
	}

	/**
	 * Deletes the entry, then reloads it. If the loader returns null the field stays absent, while
	 * an empty array is cached as an empty object that getDict returns without reloading.
	 */
	public void evict(String type) {
		String redisKey = dictLoader.dictRedisKey(type);
		redis.opsForHash().delete(redisKey, type);

		JsonArray a = dictLoader.loadDict(type);
		if (a == null) { return; }
		JsonObject res = toJsonObject(a);

		redis.opsForHash().put(redisKey, type, res.encode());
	}

	public JsonArray getValidDict(String type) {
		JsonObject a = getDict(type);
		return filterDictJsonObject(a, p -> {
			// A missing status reads as 0, so only entries with status exactly 1 are excluded.
			if (p.getInteger("status", 0) == 1) {
				return false;
			} else {
				return true;
			}
		});
	}

	public JsonObject getMutilValidDict(JsonArray array) {
		JsonObject jsonObject = new JsonObject();
		for (int i = 0; i < array.size(); i++) {
			String type = array.getString(i);
			// Errors are caught per type, so one failing dictionary drops only its own key from
			// the result.
			try {
				jsonObject.put(type, getValidDict(type));
			} catch (Exception e) {
				log.error("获取字典失败: " + type, e);
			}
		}
		return jsonObject;
	}

}
