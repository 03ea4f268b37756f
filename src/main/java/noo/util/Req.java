/*
 * Finds the client address of a servlet request, preferring proxy headers over the connection
 * address.
 */
package noo.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具
 */
public class Req {

    /**
     * 客户端IP: 先取 X-Forwarded-For 的第一个地址，再取 X-Real-IP，最后为连接地址
     */
    public static String getClientIP(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (S.isNotBlank(ip)) {
            return ip.split(",")[0].trim();
        }
        ip = request.getHeader("X-Real-IP");
        if (S.isNotBlank(ip)) {
            return ip.trim();
        }
        return request.getRemoteAddr();
    }
}
