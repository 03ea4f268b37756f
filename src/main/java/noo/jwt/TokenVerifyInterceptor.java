/*
 * Spring MVC interceptor that checks the token header on each controller request. Handlers marked
 * with RequireToken, on the method or its class, need a valid token and must pass the
 * JwtAccessProcess check. Other handlers are let through, but any token they send is still
 * verified. Verified claims go into JwtContext and into request attributes prefixed with an
 * underscore, and afterCompletion clears the context.
 */
package noo.jwt;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import noo.Globe;
import noo.event.Event;
import noo.exception.BusinessException;
import noo.exception.SessionTimeoutException;
import noo.json.JsonObject;
import noo.util.Req;
import noo.util.S;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

public class TokenVerifyInterceptor implements HandlerInterceptor {
    private Logger log = LoggerFactory.getLogger(getClass());
    private JwtToken jwt;

    public static final String TOKEN_VALUE_PREFIX = "_";

    @Autowired(required = true)
    public TokenVerifyInterceptor(JwtToken jwt) {
        this.jwt = jwt;
    }

    /**
     * 校验请求中的Token。带有RequireToken注解的类或方法必须提供有效Token，
     * 其他方法若提供了Token也会进行校验并放入上下文。
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        String headKey = jwt.getTokenKeyName();
        String token = request.getHeader(headKey);
        // Only controller methods carry annotations to inspect, so any other handler skips all
        // checks, even when a token header is present.
        if (!(handler instanceof HandlerMethod mobj)) {
            // 非HandlerMethod（如静态资源）不做处理
            return true;
        }
        Method method = mobj.getMethod();
        if (!method.isAnnotationPresent(RequireToken.class) &&
                !method.getDeclaringClass().isAnnotationPresent(RequireToken.class)) {
            log.debug("No RequireToken Annotation for " + method.getName());
            if (S.isNotBlank(token)) {
                // An invalid token here still throws, even though the handler does not require
                // one.
                JsonObject res = jwt.verifyToken(token);
                setContextTokenInfo(request, token, res);
            }
            return true;
        }

        if (S.isBlank(token)) {
            throw new SessionTimeoutException("登录信息已过期失效，请重新登录！");
        }
        JsonObject res = jwt.verifyToken(token);

        setContextTokenInfo(request, token, res);

        String requrl = request.getRequestURI();
        if (!jwt.canAccess(request, requrl)) {
            // 抛出异常时本拦截器的 afterCompletion 不会执行，先清除上下文
            JwtContext.clear();
            throw new BusinessException(403, "您没有访问该功能的权限！");
        }
        // auth ok
        String ip = Req.getClientIP(request);

        if (log.isInfoEnabled()) {
            log.info("用户[" + ip + "]访问: " + res.encode() + " -->" + request.getRequestURI());
        }
        // Exposes the client IP to the handler as request attribute _ip.
        request.setAttribute("_ip", ip);
        return true;
    }

    /**
     * Fires the token-allowed event with the token, its claims and, if that header was sent, the
     * client header, and only then stores the claims in JwtContext. Each non-null claim is also
     * copied to a request attribute; for example, claim uid becomes _uid.
     */
    private void setContextTokenInfo(HttpServletRequest request, String token, JsonObject res) {
        String client = request.getHeader(Globe.REQUEST_HEADER_CLIENT);
        Event event = new Event(Globe.EVENT_IS_TOKEN_ALLOWED, TokenVerifyInterceptor.class);
        JsonObject params = new JsonObject("token", token, "info", res);
        if (S.isNotBlank(client)) {
            params.put("client", client);
        }
        event.trigger(params);

        JwtContext.setTokenInfo(res);
        res.forEach(e -> {
            if (e.getValue() != null) {
                request.setAttribute(TOKEN_VALUE_PREFIX + e.getKey(), e.getValue());
            }
        });
    }

    /**
     * 请求处理完成后的回调。
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                @Nullable Exception ex) throws Exception {
        // 清除上下文中Token信息
        JwtContext.clear();
    }
}
