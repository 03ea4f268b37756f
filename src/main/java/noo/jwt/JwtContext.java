/*
 * Holds the verified token claims per thread and fires a global event whenever they are set or
 * cleared, so other components can react. Readers get the result of copy() instead of the stored
 * object.
 */
package noo.jwt;

import noo.Globe;
import noo.event.Event;
import noo.json.JsonObject;

/**
 * 设置当前线程的权限基本信息。
 * 用户ID、用户名、domain名等
 */
public class JwtContext {
    private static ThreadLocal<JsonObject> tokenInfo = new ThreadLocal<>();

    /**
     * 将用户信息置入当前线程的Local容器中。
     * 若j 为 null，将抛出异常。
     * @param j Jwt Token的信息
     */
    public static void setTokenInfo(JsonObject j) {
        if (j == null) {
            throw new NullPointerException("JwtContext TokenInfo 不允许为空");
        }
        tokenInfo.set(j);
        Event e = new Event(Globe.EVENT_SET_CURRENT_TOKEN, JwtContext.class);
        e.trigger(j);
    }

    /**
     * 获取当前线程中的token信息
     * @return JsonObject 若无Token信息，则返回null
     */
    public static JsonObject get() {
        JsonObject j = tokenInfo.get();
        if (j == null) return null;

        return j.copy();
    }

    /**
     * 移除当前的token信息。在wrapper拦截器的afterCompletion方法中已经调用了此清除，自己写interceptor时，应在afterCompletion中调用。
     */
    public static void clear() {
        // remove() drops this thread's entry, so a later request served by the same pooled thread
        // sees no claims. The clear event is then triggered with a null payload.
        tokenInfo.remove();
        Event e = new Event(Globe.EVENT_CLEAR_CURRENT_TOKEN, JwtContext.class);
        e.trigger(null);
    }
}
