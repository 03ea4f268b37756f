/*
 * Loads one dictionary type as rows of code, name and status from sys_dict, ordered by id, through
 * the positional-parameter query of JdbcSvr.
 */
package demo;

import noo.dict.IDictLoader;
import noo.jdbc.JdbcSvr;
import noo.json.JsonArray;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 从 sys_dict 表加载字典
 */
@Component
public class DemoDictLoader implements IDictLoader {

    @Autowired
    private JdbcSvr jdbc;

    @Override
    public JsonArray loadDict(String type) {
        return jdbc.qry("select code, name, status from sys_dict where type = ? order by id", type);
    }
}
