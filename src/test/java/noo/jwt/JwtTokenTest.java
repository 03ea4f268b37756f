/*
 * Tests that JwtToken signs claims into a token and reads them back, rejecting tokens that are
 * expired or signed with another secret. Both tests share the jwt instance, whose access check
 * always allows access. Tokens made by other, with its own domain secret, must fail verification
 * in jwt.
 */
package noo.jwt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import noo.exception.SessionTimeoutException;
import noo.json.JsonObject;

import org.junit.jupiter.api.Test;

class JwtTokenTest {
    /**
     * A lambda can only implement an interface with one abstract method, so getDomainSecret must
     * have a default here.
     */
    JwtToken jwt = new JwtToken((request, path) -> true);

    @Test
    void buildAndVerify() {
        String token = jwt.buildToken("server", new JsonObject("id", 7, "name", "张三", "admin", true),
                new Date(System.currentTimeMillis() + 60000));
        JsonObject claims = jwt.verifyToken(token);
        assertEquals(7, claims.getInteger("id"));
        assertEquals("张三", claims.getString("name"));
        // The first buildToken argument comes back as the DOMAIN claim.
        assertEquals("server", claims.getString(JwtToken.DOMAIN));
        // verifyToken also accepts the header form with a leading "Bearer " prefix.
        assertEquals("张三", jwt.verifyToken("Bearer " + token).getString("name"));
    }

    @Test
    void expiredAndForgedTokensAreRejected() {
        // The expiry is one second in the past, so verification must fail.
        String expired = jwt.buildToken("server", new JsonObject("id", 7), new Date(System.currentTimeMillis() - 1000));
        SessionTimeoutException e = assertThrows(SessionTimeoutException.class, () -> jwt.verifyToken(expired));
        assertEquals("408", e.getCode());
        assertTrue(e.getMessage().contains("过期"));

        JwtToken other = new JwtToken(new JwtAccessProcess() {
            public String getDomainSecret(String dn) {
                return "another secret";
            }

            public boolean canAccess(javax.servlet.http.HttpServletRequest request, String origin) {
                return true;
            }
        });
        // A token signed under a different domain secret fails the signature check, which is
        // reported with a different message from expiry.
        String forged = other.buildToken("server", new JsonObject("id", 1));
        assertEquals("Token信息校验失败",
                assertThrows(SessionTimeoutException.class, () -> jwt.verifyToken(forged)).getMessage());
    }
}
