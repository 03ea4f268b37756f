/*
 * Exposes dictionary lookups over HTTP under /dict, marked with RequireToken, and hands each
 * request to DictService, returning the JSON result directly as the body.
 */
package noo.dict;

import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.jwt.RequireToken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@ResponseBody
@RequireToken
@RequestMapping(value = "/dict")
public class DictController {

	@Autowired
	private DictService dict;

	/**
	 * 配有效的种类获取
	 * 
	 * @param type
	 */
	@GetMapping(value = "/{type}")
	public JsonArray getDict(@PathVariable("type") String type) {
		// Entries whose status is 1 are left out.
		return dict.getValidDict(type);
	}

	/**
	 * 获取多种字典数据,前端根据类型单独处理 mutilType可为一个或多个字典缓存名 如：['warehouse','packOrg']
	 * 
	 */
	@PostMapping(value = "/dict/mutilType")
	public JsonObject getDict(JsonObject param) {
		// Served at /dict/dict/mutilType because the class prefix is joined to the method path;
		// mutilType must hold an array of dictionary type names.
		param.require("mutilType");
		JsonArray array = param.getJsonArray("mutilType");
		// A type that fails to load is logged and omitted, so the reply may hold fewer keys than
		// were requested.
		return dict.getMutilValidDict(array);
	}

}
