/*
 * Greets a WebSocket client at /ws/greet by the name claim of the token object stored under the
 * key token in the session's user properties.
 */
package demo;

import java.io.IOException;

import javax.websocket.CloseReason;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import noo.json.JsonObject;
import noo.jwt.WebSocketConfigurator;

import org.springframework.stereotype.Component;

/**
 * WebSocket: Token 作为 Sec-WebSocket-Protocol 发送，连接后问候 Token 中的用户
 */
@Component
@ServerEndpoint(value = "/ws/greet", configurator = WebSocketConfigurator.class)
public class GreetEndpoint {

    @OnOpen
    public void onOpen(Session session) throws IOException {
        JsonObject token = (JsonObject) session.getUserProperties().get("token");
        // Without a token the session is closed with a policy-violation code and no greeting is
        // sent.
        if (token == null) {
            session.close(new CloseReason(CloseReason.CloseCodes.VIOLATED_POLICY, "未登录"));
            return;
        }
        session.getBasicRemote().sendText("你好，" + token.getString("name"));
    }
}
