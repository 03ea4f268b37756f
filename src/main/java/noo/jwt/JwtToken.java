/*
 * Issues and verifies HMAC-SHA256 JWTs, where each domain has its own secret obtained from
 * JwtAccessProcess. initDomainJWT creates the algorithm and verifier for a domain lazily and
 * caches them in two concurrent maps. buildToken writes the domain into the _DN claim. verifyToken
 * first reads that claim from the not-yet-checked payload to pick the domain's verifier, then
 * checks the signature. Verification failures surface as SessionTimeoutException.
 */
package noo.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.JWTVerifier;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import noo.exception.AuthenticateException;
import noo.exception.SessionTimeoutException;
import noo.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class JwtToken {
    private Logger log = LoggerFactory.getLogger(getClass());
    public static final String DOMAIN = "_DN";
    /**
     * Caches keyed by domain name. initDomainJWT fills both maps together, and no entry is ever
     * removed.
     */
    private Map<String, Algorithm> algorithm = new ConcurrentHashMap<>();
    private Map<String, JWTVerifier> verifier = new ConcurrentHashMap<>();

    private JwtAccessProcess jwtAccessProcess;

    @Autowired(required = true)
    public JwtToken(JwtAccessProcess jwtAccessProcess) {
        this.jwtAccessProcess = jwtAccessProcess;
    }

    public String getTokenKeyName() {
        return jwtAccessProcess.tokenNameInHeader();
    }


    /**
     * Builds the algorithm and verifier for a domain, caches both, and returns them as the pair
     * {Algorithm, JWTVerifier}. Callers pick index 0 or 1.
     */
    private Object[] initDomainJWT(String dn) {
        String secret = jwtAccessProcess.getDomainSecret(dn);
        if (dn == null || secret == null) {
            throw new NullPointerException("Domain或Secret不能为空");
        }

        Algorithm alg = Algorithm.HMAC256(secret);
        JWTVerifier verifier = JWT.require(alg).build();

        this.algorithm.put(dn, alg);
        this.verifier.put(dn, verifier);
        return new Object[]{alg, verifier};
    }

    public String buildToken(String dn, JsonObject claims) {
        return this.buildToken(dn, claims, null);
    }

    /**
     * 创建JWT
     */
    public String buildToken(String dn, JsonObject claims, Date expDate) {
        if (dn == null) {
            throw new AuthenticateException("Domain不能为空");
        }
        Algorithm alg = this.algorithm.get(dn);
        if (alg == null) {
            Object[] o = initDomainJWT(dn);
            alg = (Algorithm) o[0];
        }

        JWTCreator.Builder b = JWT.create();
        b.withClaim(DOMAIN, dn);// 默认放入domain
        // Null values are skipped. Boolean, Long, Double, Integer and String values keep their
        // type, a Date is stored as epoch milliseconds, and any other value is stored as its
        // toString() text.
        claims.forEach(c -> {
            String key = c.getKey();
            Object value = c.getValue();
            if (value == null) {
                return;
            }
            if (value instanceof Boolean) {
                b.withClaim(key, (Boolean) value);
            } else if (value instanceof Long) {
                b.withClaim(key, (Long) value);
            } else if (value instanceof Double) {
                b.withClaim(key, (Double) value);
            } else if (value instanceof Integer) {
                b.withClaim(key, (Integer) value);
            } else if (value instanceof Date) {
                b.withClaim(key, ((Date) value).getTime());
            } else if (value instanceof String) {
                b.withClaim(key, (String) value);
            } else {
                b.withClaim(key, value.toString());
            }
        });

        // Without expDate the token carries no exp claim, so the verifier never rejects it as
        // expired. The issue time is always set.
        if (expDate != null) {
            b.withExpiresAt(expDate);
        }
        b.withIssuedAt(new Date());
        return b.sign(alg);
    }

    /**
     * 验证Token的合法性
     */
    public JsonObject verifyToken(String token) {
        try {
            String ts = token;
            // Accepts either a bare token or a scheme-prefixed value such as "Bearer abc.def.ghi",
            // in which case it takes the second space-separated part.
            if (token.trim().indexOf(" ") != -1) {
                ts = token.split(" ")[1];
            }
            Object[] o = getVerifier(ts);
            JWTVerifier vrf = (JWTVerifier) o[0];

            vrf.verify(ts);
            // Returns the payload decoded in getVerifier. This line is reached only after verify
            // has accepted the signature and expiry.
            return (JsonObject) o[1];
        } catch (TokenExpiredException e) {
            log.info("Token已经过期失效");
            throw new SessionTimeoutException("Token已过期失效，请重新登录！");
        } catch (Exception e) {
            e.printStackTrace();
            log.info("Token信息校验失败");
            throw new SessionTimeoutException("Token信息校验失败");
        }
    }

    /**
     * Decodes the middle (payload) segment of header.payload.signature without checking it, reads
     * the domain from _DN, and returns {verifier, payload}. Example: for "h.p.s", firstPos is 2
     * and the second dot is at 3, so the substring is "p".
     */
    private Object[] getVerifier(String token) {
        int firstPos = token.indexOf(".") + 1;
        String todecode = token.substring(firstPos, token.indexOf(".", firstPos));
        // JWT的payload为base64url编码
        byte[] s = Base64.getUrlDecoder().decode(todecode);
        JsonObject j = new JsonObject(new String(s, StandardCharsets.UTF_8));
        String dn = j.getString(DOMAIN);
        if (dn == null) {
            throw new SessionTimeoutException("无效的Token！");
        }

        JWTVerifier vrf = this.verifier.get(dn);
        if (vrf == null) {
            Object[] o = initDomainJWT(dn);
            vrf = (JWTVerifier) o[1];
        }
        return new Object[]{vrf, j};
    }

    public boolean canAccess(HttpServletRequest request, String path) {
        return jwtAccessProcess.canAccess(request, path);
    }
}
