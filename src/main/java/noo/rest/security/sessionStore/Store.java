/*
 * Contract for a per-session user store: initUserSession records an AbstractUser under a session
 * id, getUserFromSession reads it back, and updateSession and invalidSession act on a user already
 * read, each call also getting the current servlet request.
 */
package noo.rest.security.sessionStore;

import javax.servlet.http.HttpServletRequest;

import noo.rest.security.AbstractUser;

public interface Store {

    /**
     * 初始化 session，记录用户信息
     */
    public void initUserSession(String sessionId, AbstractUser cache, HttpServletRequest req);

    /**
     * 根据 session 获取用户数据
     */
    public AbstractUser getUserFromSession(String session, HttpServletRequest req);

    /**
     * 更新 session 中保存的用户数据
     */
    public void updateSession(AbstractUser sessionUser, HttpServletRequest req);

    /**
     * 使 session 失效
     */
    public void invalidSession(AbstractUser sessionUser, HttpServletRequest req);

}
