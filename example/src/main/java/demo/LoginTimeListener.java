/*
 * On the login-success event, stamps the database's current time into login_time of the sys_user
 * row identified by the event's data.userInfo.id.
 */
package demo;

import noo.Globe;
import noo.event.Event;
import noo.event.Listener;
import noo.jdbc.JdbcSvr;
import noo.json.JsonObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 登录成功后记录用户的登录时间
 */
@Component
public class LoginTimeListener implements Listener {

    @Autowired
    private JdbcSvr jdbc;

    @Override
    public String[] on() {
        return new String[] { Globe.EVENT_LOGIN_SUCESS };
    }

    @Override
    public void invoke(Event event) {
        JsonObject data = (JsonObject) event.getParam("data");
        // The event parameter data must hold a userInfo object with an id, since neither is
        // null-checked here.
        jdbc.execute("update sys_user set login_time = now() where id = ?", data.getJsonObject("userInfo").getInteger("id"));
    }
}
