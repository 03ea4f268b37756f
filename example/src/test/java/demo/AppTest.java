/*
 * Base class for the demo app tests: it starts DemoApp together with the Events listener on a
 * random port and sends real HTTP requests through TestRestTemplate. call adds the Token header
 * when a token is given and returns the body decoded as the requested type. post, get and login
 * are shortcuts over call, and login returns data.token from /login.
 */
package demo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import noo.Globe;
import noo.event.Event;
import noo.event.Listener;
import noo.exception.BusinessException;
import noo.json.JsonObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 示例应用的测试基类: 随机端口启动应用，经真实 HTTP 调用
 */
@SpringBootTest(classes = { DemoApp.class, AppTest.Events.class }, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class AppTest {

    /** 记录 Token 相关事件；拒绝客户端 refused 的登录 */
    static class Events implements Listener {
        /**
         * A CopyOnWriteArrayList lets listeners add names from request threads while the test
         * thread reads or clears the list.
         */
        static final List<String> seen = new CopyOnWriteArrayList<>();

        public String[] on() {
            // The login success event is subscribed to only so that client "refused" can be
            // vetoed; it is never added to seen.
            return new String[] { "IsTokenAllowed", "SetCurrentToken", "ClearCurrentToken", Globe.EVENT_LOGIN_SUCESS };
        }

        public void invoke(Event event) {
            if (event.getName().equals(Globe.EVENT_LOGIN_SUCESS)) {
                // Throwing here turns the login into a 403 business error with this message. For
                // any other client the event passes without effect.
                if ("refused".equals(event.getParam("client"))) throw new BusinessException(403, "该客户端不允许登录");
                return;
            }
            seen.add(event.getName());
        }
    }

    @Autowired
    protected TestRestTemplate http;

    // A null token sends no Token header, and a null body sends an empty request.
    protected <T> T call(HttpMethod method, String path, String token, Object body, Class<T> type) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("Token", token);
        }
        return http.exchange(path, method, new HttpEntity<>(body, headers), type).getBody();
    }

    protected JsonObject post(String path, String token, Object body) {
        return call(HttpMethod.POST, path, token, body, JsonObject.class);
    }

    protected JsonObject get(String path, String token) {
        return call(HttpMethod.GET, path, token, null, JsonObject.class);
    }

    protected String login(String username, String password) {
        // Assumes the login succeeds: an error answer from BaseExceptionHandler holds only code
        // and message, with no data object.
        return post("/login", null, new JsonObject("username", username, "password", password))
                .getJsonObject("data").getString("token");
    }
}
