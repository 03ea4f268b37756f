/*
 * Runs end-to-end checks of the demo app over real HTTP on the random port that AppTest starts. It
 * covers login and token use, refused paths, verify-code login, dictionaries over HTTP and through
 * DictService, and a WebSocket greeting. The login test clears the static Events.seen list from
 * AppTest so it records the token events of a single request. Every test goes through the post,
 * get, call and login helpers and compares the code and message fields of the returned JSON.
 */
package demo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import noo.dict.DictService;
import noo.dict.IDictLoader;
import noo.jdbc.JdbcSvr;
import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.jwt.JwtContext;
import noo.login.VerifyCode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.result.MockMvcResultMatchers;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

class ApiTest extends AppTest {
    @Autowired
    StringRedisTemplate redis;
    @Autowired
    DictService dict;
    @Autowired
    JdbcSvr jdbc;
    @Autowired
    WebApplicationContext ctx;
    @LocalServerPort
    int port;

    @Test
    void loginAndCurrentUser() throws Exception {
        // The code is read here as the string "0" and at 121 as the integer 0; getString and
        // getInteger convert, so both forms match.
        JsonObject res = post("/login", null, new JsonObject("username", "admin", "password", "admin123"));
        assertEquals("0", res.getString("code"));
        assertEquals("admin", res.getJsonObject("data").getJsonObject("userInfo").getString("username"));
        String token = res.getJsonObject("data").getString("token");

        // Clearing the list right before the userInfo request leaves room only for that request's
        // token events.
        Events.seen.clear();
        JsonObject me = get("/base/userInfo", token);
        assertEquals(0, me.getInteger("code"));
        assertNotNull(me.getJsonObject("data").getString("login_time"));
        // 先前 /login 请求的 ClearCurrentToken 可能晚到，略去
        Supplier<List<String>> events = () -> Events.seen.stream().dropWhile("ClearCurrentToken"::equals).toList();
        // Events can be recorded after the response returns, so this polls up to 50 times at 20 ms
        // (about one second) until three events are seen.
        for (int i = 0; i < 50 && events.get().size() < 3; i++) Thread.sleep(20);
        assertEquals(List.of("IsTokenAllowed", "SetCurrentToken", "ClearCurrentToken"), events.get());

        // A wrong password is expected to answer with code "400" instead of a token.
        assertEquals("400", post("/login", null, new JsonObject("username", "admin", "password", "x")).getString("code"));
        // The client header value "refused" makes the Events listener throw on the login success
        // event, so the login answers with that listener's message.
        HttpHeaders refused = new HttpHeaders();
        refused.set("client", "refused");
        JsonObject veto = http.exchange("/login", HttpMethod.POST,
                new HttpEntity<>(new JsonObject("username", "admin", "password", "admin123"), refused), JsonObject.class).getBody();
        assertEquals("该客户端不允许登录", veto.getString("message"));
        // A request with no token, and one whose token has its last two characters cut off, are
        // both expected to answer 408.
        assertEquals("408", get("/base/userInfo", null).getString("code"));
        assertEquals("408", get("/base/userInfo", token.substring(0, token.length() - 2)).getString("code"));
    }

    @Test
    void pathRefusedToNonAdmin() throws Exception {
        // A user with the role of "user" is refused the goods list with 403.
        assertEquals("403", post("/api/goods/list", login("user", "user123"), null).getString("code"));
        // 在本线程处理请求：403 之后不留下 Token 信息
        MockMvcBuilders.webAppContextSetup(ctx).build()
                .perform(MockMvcRequestBuilders.post("/api/goods/list").header("Token", login("user", "user123")))
                .andExpect(MockMvcResultMatchers.jsonPath("$.code").value("403"));
        // MockMvc handled the request on this thread, so JwtContext.get() here shows whether the
        // refused request left a token behind.
        assertNull(JwtContext.get());
        // The same user can still read the unit dictionary, which holds two entries.
        assertEquals(2, call(HttpMethod.GET, "/dict/unit", login("user", "user123"), null, JsonArray.class).size());
    }

    @Test
    void verifyCodeAndLoginWithIt() throws Exception {
        // /verifycode answers with a 32-hex-digit code and a Base64 picture; the picture is
        // decoded and its width must be 100 pixels.
        JsonObject data = get("/verifycode", null).getJsonObject("data");
        assertTrue(data.getString("code").matches("[0-9a-f]{32}"));
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(data.getString("pic"))));
        assertEquals(100, img.getWidth());

        // The code is built locally from "K7PX". Login with lowercase "k7px" is expected to pass
        // and "K7PY" to fail with the verify-code message.
        String code = VerifyCode.encodeVerifyCode("K7PX");
        JsonObject ok = post("/login", null, new JsonObject("username", "user", "password", "user123", "code", code, "verifyCode", "k7px"));
        assertEquals("0", ok.getString("code"));
        JsonObject bad = post("/login", null, new JsonObject("username", "user", "password", "user123", "code", code, "verifyCode", "K7PY"));
        assertEquals("验证码错误", bad.getString("message"));
    }

    @Test
    void dictionariesOverHttp() {
        // Deleting the Redis hash makes the next dictionary read load from the database; the
        // goods_type field must then be back in the hash.
        redis.delete(IDictLoader.REDIS_KEY);
        String token = login("user", "user123");
        JsonArray types = call(HttpMethod.GET, "/dict/goods_type", token, null, JsonArray.class);
        // Comparing the whole encoded string also fixes the order: food before tool, and the
        // fields code, name, status.
        assertEquals("[{\"code\":\"food\",\"name\":\"食品\",\"status\":0},{\"code\":\"tool\",\"name\":\"工具\",\"status\":0}]", types.encode());
        assertTrue(redis.opsForHash().hasKey(IDictLoader.REDIS_KEY, "goods_type"));

        // mutilType takes a list of dictionary types and answers with an object keyed by each
        // type; a request without a body answers 400.
        JsonObject both = post("/dict/dict/mutilType", token, new JsonObject("mutilType", new JsonArray().add("goods_type").add("unit")));
        assertEquals(2, both.getJsonArray("unit").size());
        assertEquals(2, both.getJsonArray("goods_type").size());
        assertEquals("400", post("/dict/dict/mutilType", token, null).getString("code"));
    }

    @Test
    void dictServiceHelpers() {
        JsonObject g = new JsonObject("type", "food", "unit", "kg");
        // "type:status" adds type_name from the entry's name and type_status from its status
        // attribute; status 0 is read back as the string "0".
        dict.addName(g, "goods_type", "type:status");
        assertEquals("食品", g.getString("type_name"));
        assertEquals("0", g.getString("type_status"));
        JsonArray rows = new JsonArray().add(new JsonObject("type", "tool", "unit", "pcs", "tags", "food,tool"));
        // Dictionary types and fields pair by position: goods_type with type, and unit with unit.
        // At 188, one type against two fields throws IllegalArgumentException.
        dict.addNames(rows, "goods_type,unit", "type,unit");
        // Each comma-separated code in tags is looked up and the names are joined with commas,
        // giving "食品,工具".
        dict.appendCodesNames(rows, "goods_type", "tags");
        assertEquals("{\"type\":\"tool\",\"unit\":\"pcs\",\"tags\":\"food,tool\",\"type_name\":\"工具\",\"unit_name\":\"件\",\"tags_name\":\"食品,工具\"}",
                rows.getJsonObject(0).encode());
        assertThrows(IllegalArgumentException.class, () -> dict.addNames(rows, "goods_type", "type,unit"));
        // An unknown code yields null in its slot of the result array.
        assertArrayEquals(new String[] { "件", null }, dict.getDictsName("unit", "pcs", "none"));
        assertEquals("千克", dict.getAttr("unit", "name", "kg"));
        assertEquals(1, dict.getDict("goods_type", d -> d.getInteger("status") == 1).size());
        assertEquals("tool", dict.getOneDictInfo("goods_type", "tool").getString("code"));

        // The row is changed in the database directly, so the cached value changes only after
        // evict. The finally block restores the name and evicts again, so later reads see 千克.
        jdbc.execute("update sys_dict set name = '公斤' where code = 'kg'");
        try {
            dict.evict("unit");
            assertEquals("公斤", dict.getAttrs("unit", "name", "kg"));
        } finally {
            jdbc.execute("update sys_dict set name = '千克' where code = 'kg'");
            dict.evict("unit");
        }
        // updateDictCache replaces the cached unit list without touching sys_dict. The evict at
        // 204 drops that list, so the next read loads from the database again.
        dict.updateDictCache("unit", new JsonArray().add(new JsonObject("code", "t", "name", "吨")));
        assertEquals("吨", dict.getAttr("unit", "name", "t"));
        dict.evict("unit");
    }

    @Test
    void webSocketGreetsTheTokenUser() throws Exception {
        CompletableFuture<String> msg = new CompletableFuture<>();
        // The token is sent as the WebSocket subprotocol; the server is expected to greet the user
        // named in it.
        ClientEndpointConfig cfg = ClientEndpointConfig.Builder.create().preferredSubprotocols(List.of(login("admin", "admin123"))).build();
        ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            public void onOpen(Session s, EndpointConfig c) {
                s.addMessageHandler(String.class, (MessageHandler.Whole<String>) msg::complete);
            }
        }, cfg, URI.create("ws://localhost:" + port + "/ws/greet"));
        assertEquals("你好，admin", msg.get(5, TimeUnit.SECONDS));
    }
}
