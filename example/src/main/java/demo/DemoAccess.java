/*
 * Gives the token library one configured signing secret for every domain name, plus an access
 * check that guards the configured admin path prefix.
 */
package demo;

import javax.servlet.http.HttpServletRequest;

import noo.jwt.JwtAccessProcess;
import noo.jwt.TokenVerifyInterceptor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Token 的密钥及访问控制: demo.admin-path 下的路径只允许 admin 角色访问
 */
@Component
public class DemoAccess implements JwtAccessProcess {

    @Value("${demo.jwt.secret}")
    private String secret;

    @Value("${demo.admin-path}")
    private String adminPath;

    @Override
    public String getDomainSecret(String dn) {
        return secret;
    }

    @Override
    public boolean canAccess(HttpServletRequest request, String origin) {
        // Paths outside the prefix always pass. Inside it, the request attribute named by the
        // interceptor's token value prefix plus role must equal admin exactly, and a missing
        // attribute denies access.
        return !origin.startsWith(adminPath)
                || "admin".equals(request.getAttribute(TokenVerifyInterceptor.TOKEN_VALUE_PREFIX + "role"));
    }
}
