/*
 * Handles the WebSocket handshake by echoing the client's Sec-WebSocket-Protocol header and
 * treating its first value as a JWT. The token is verified through the Spring-managed JwtToken,
 * and the claims are stored under the endpoint user property "token".
 */
package noo.jwt;

import java.util.List;

import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

import noo.json.JsonObject;
import noo.util.SpringContext;

public class WebSocketConfigurator extends ServerEndpointConfig.Configurator {
    @Override
    public void modifyHandshake(ServerEndpointConfig config, HandshakeRequest request, HandshakeResponse response) {
        List<String> clientProtocols = request.getHeaders().get("Sec-WebSocket-Protocol");
        response.getHeaders().put("Sec-WebSocket-Protocol", clientProtocols);

        // A handshake without this header skips verification and stores no claims.
        if (!(clientProtocols == null || clientProtocols.isEmpty())) {
            String token = clientProtocols.get(0);
            JwtToken jwt = SpringContext.getBean(JwtToken.class);
            JsonObject res = jwt.verifyToken(token);
            config.getUserProperties().put("token", res);
        }

    }
}
