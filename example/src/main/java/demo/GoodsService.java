/*
 * Exposes CRUD on the goods table as the goods service, delegating to the shared Crud helper, and
 * adds extra methods reachable by name plus one marked as not callable. currentDb shows the
 * dynamic data source pattern: select a database for the thread, query through DynJdbcSvr, then
 * reset to the default in a finally block.
 */
package demo;

import java.io.InputStream;

import noo.jdbc.crudHandles.Crud;
import noo.jdbc.crudHandles.ICrudService;
import noo.jdbc.crudHandles.NotServiceMethod;
import noo.jdbc.dynDataSource.DbConfigLoader;
import noo.jdbc.dynDataSource.DynJdbcSvr;
import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.util.S;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 商品的增删改查，经 /api/goods/... 访问
 */
@Service
public class GoodsService implements ICrudService {
    public static final String TABLE = "goods";

    @Autowired
    private Crud crud;

    @Autowired
    private DynJdbcSvr dynJdbcSvr;

    @Override
    public String serviceName() {
        return "goods";
    }

    @Override
    public JsonArray list(JsonObject params) {
        // A blank or missing type passes a null condition, so the whole table is listed. Otherwise
        // rows are filtered through the named :type parameter taken from params and ordered by id.
        return crud.list(TABLE, null, S.isBlank(params.getString("type")) ? null : "type = :type order by id", params);
    }

    @Override
    public JsonObject create(JsonObject params) {
        return new JsonObject("id", crud.insert(TABLE, params));
    }

    @Override
    public JsonObject update(JsonObject params) {
        crud.update(TABLE, params);
        return null;
    }

    @Override
    public JsonObject delete(JsonObject params) {
        crud.delete(TABLE, params.getInteger("id"));
        return null;
    }

    @Override
    public JsonObject load(JsonObject params) {
        return crud.load(TABLE, params, null, null);
    }

    @Override
    public JsonObject upload(JsonObject params, InputStream is, String fileName, long filesize) {
        return new JsonObject("fileName", fileName, "size", filesize);
    }

    /** 库存合计，经 /api/goods/service.stock 访问 */
    public JsonObject stock(JsonObject params) {
        // Aggregates over the whole table with no filter; sum yields null when the table is empty.
        return crud.jdbc.qryOne("select count(*) as count, sum(stock) as stock from goods");
    }

    /** 清空商品，不允许经接口调用 */
    @NotServiceMethod
    public JsonObject clear(JsonObject params) {
        crud.jdbc.execute("delete from goods");
        return null;
    }

    /** 在参数 db 指定的库中查询当前库名，经 /api/goods/service.currentDb 访问 */
    public JsonObject currentDb(JsonObject params) {
        // Selects the database for the current thread before querying. The finally block resets to
        // the default even when the query throws, so later work on the same thread is not routed
        // to the chosen database.
        DbConfigLoader.setCurrentDB(params.getString("db"));
        try {
            return dynJdbcSvr.qryOne("select current_database() as db");
        } finally {
            DbConfigLoader.setToDefaultDB();
        }
    }
}
