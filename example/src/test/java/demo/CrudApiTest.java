/*
 * Runs HTTP checks of the goods endpoints: create, update, load, paged list, delete, a named
 * service call and a file upload. It then checks calls that must be refused, and switching the
 * dynamic data source within one request. Console output is captured so the log line for a failed
 * data source lookup can be checked.
 */
package demo;

import static org.junit.jupiter.api.Assertions.*;

import noo.jdbc.dynDataSource.DbConfigLoader;
import noo.jdbc.dynDataSource.DynJdbcSvr;
import noo.json.JsonArray;
import noo.json.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;

@ExtendWith(OutputCaptureExtension.class)
class CrudApiTest extends AppTest {
    @Autowired
    DynJdbcSvr dynJdbcSvr;

    @Test
    void crudOverHttp() {
        String token = login("admin", "admin123");
        // The create answer carries the new row's id under data.id. The second row is created
        // without a price.
        int id = post("/api/goods/create", token, new JsonObject("name", "梨", "type", "fruit", "price", 3.5, "stock", 7))
                .getJsonObject("data").getInteger("id");
        post("/api/goods/create", token, new JsonObject("name", "桃", "type", "fruit", "stock", 2));
        assertEquals(0, post("/api/goods/update", token, new JsonObject("id", id, "name", "雪梨", "stock", 9)).getInteger("code"));
        JsonObject loaded = post("/api/goods/load", token, new JsonObject("id", id)).getJsonObject("data");
        assertEquals("雪梨", loaded.getString("name"));
        assertEquals(9, loaded.getInteger("stock"));

        // The filter, page and page size travel as query parameters. With type=fruit and one row
        // per page, page 2 is expected to hold 桃, the second row created above.
        JsonArray page2 = call(HttpMethod.POST, "/api/goods/list?type=fruit&page=2&pageSize=1", token, null, JsonArray.class);
        assertEquals("桃", page2.getJsonObject(0).getString("name"));
        assertEquals(1, page2.size());

        assertEquals(0, post("/api/goods/delete", token, new JsonObject("id", id)).getInteger("code"));
        // After the delete, load answers with no data value.
        assertNull(post("/api/goods/load", token, new JsonObject("id", id)).getValue("data"));

        // service.stock calls a named service method; only a positive count is checked.
        JsonObject stock = post("/api/goods/service.stock", token, null).getJsonObject("data");
        assertTrue(stock.getInteger("count") > 0);

        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The anonymous subclass supplies the file name a.txt, which the upload echoes back
        // together with the 5-byte size of "hello".
        form.add("file", new ByteArrayResource("hello".getBytes()) {
            public String getFilename() {
                return "a.txt";
            }
        });
        JsonObject up = post("/api/goods/upload", token, form).getJsonObject("data");
        assertEquals("{\"fileName\":\"a.txt\",\"size\":5}", up.encode());
    }

    @Test
    void refusedCalls() {
        String token = login("admin", "admin123");
        // service.clear is expected to be refused as not found, and service.nothing to answer 400.
        assertEquals("没有找到接口，调用失败。", post("/api/goods/service.clear", token, null).getString("message"));
        assertEquals("400", post("/api/goods/service.nothing", token, null).getString("code"));
        // An unknown module reaches the generic handler, so the whole body is exactly code "500"
        // with its fixed message.
        assertEquals("{\"code\":\"500\",\"message\":\"系统异常\"}", post("/api/shop/list", token, null).encode());
        assertEquals("408", post("/api/goods/list", null, null).getString("code"));
    }

    @Test
    void dynamicDataSource(CapturedOutput output) {
        String token = login("admin", "admin123");
        // The request asks for db archive and answers with postgres as the current database.
        // dynJdbcSvr on the test thread still reads test, so the switch does not stay active after
        // the request.
        JsonObject db = post("/api/goods/service.currentDb", token, new JsonObject("db", "archive"));
        assertEquals("postgres", db.getJsonObject("data").getString("db"));
        assertEquals("test", dynJdbcSvr.qryOne("select current_database() as db").getString("db"));

        assertEquals("400", post("/api/goods/service.currentDb", token, new JsonObject("db", "nokey")).getString("code"));
        // A data source key with no configuration answers 400 and writes this line to standard
        // output.
        assertTrue(output.getOut().contains("动态数据源配置失败: 数据源[nokey]的配置加载失败"));
        // Setting the current DB by hand on this thread makes the next query fail. The finally
        // block resets it to the default, after which getCurrentDB returns null.
        DbConfigLoader.setCurrentDB("nokey");
        try {
            assertThrows(Exception.class, () -> dynJdbcSvr.qryOne("select 1"));
        } finally {
            DbConfigLoader.setToDefaultDB();
        }
        assertNull(DbConfigLoader.getCurrentDB());
    }
}
