/*
 * Authenticates a login request for the token layer. loginForClaim checks an optional verify code,
 * looks the user up in sys_user and checks the password with BCrypt, then returns the claim (id,
 * name, role) that goes into the token. getExpireDate sets the token lifetime from the
 * demo.token.expire-minutes setting. returnUserInfo reloads the user row by the id carried in that
 * claim.
 */
package demo;

import java.util.Date;

import noo.exception.BusinessException;
import noo.jdbc.JdbcSvr;
import noo.json.JsonObject;
import noo.login.ILoginService;
import noo.login.VerifyCode;
import noo.util.S;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * 登录: 用户在 sys_user 表中，密码保存为 BCrypt（加盐的慢哈希）。
 * 带有 /verifycode 返回的 code 时，还要比较用户输入的验证码 verifyCode。
 */
@Service
public class DemoLoginService implements ILoginService {

    @Autowired
    private JdbcSvr jdbc;

    /**
     * BCryptPasswordEncoder keeps no per-call state, so one instance serves every request; matches
     * reads the salt from the stored hash itself.
     */
    private final BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @Value("${demo.token.expire-minutes}")
    private int expireMinutes;

    @Override
    public JsonObject loginForClaim(JsonObject loginWrapper) {
        String code = loginWrapper.getString("code");
        // The verify code is checked only when the request carries a non-blank code. The typed
        // verifyCode is encoded and compared with that code; a missing verifyCode becomes the text
        // "null" through String.valueOf before encoding.
        if (S.isNotBlank(code)
                && !code.equals(VerifyCode.encodeVerifyCode(String.valueOf(loginWrapper.getString("verifyCode"))))) {
            throw new BusinessException("验证码错误");
        }
        JsonObject user = jdbc.qryOne("select id, username, password, role from sys_user where username = ?",
                loginWrapper.getString("username"));
        // An unknown username and a wrong password raise the same message, so the answer does not
        // tell which of the two failed.
        if (user == null || !passwordEncoder.matches(String.valueOf(loginWrapper.getString("password")), user.getString("password"))) {
            throw new BusinessException("用户名或密码错误");
        }
        return new JsonObject("id", user.getInteger("id"), "name", user.getString("username"), "role", user.getString("role"));
    }

    @Override
    public Date getExpireDate(String client) {
        // The 60000L literal makes the product long. For example, 30 minutes gives now plus
        // 1,800,000 ms. The client argument is not used.
        return new Date(System.currentTimeMillis() + expireMinutes * 60000L);
    }

    @Override
    public JsonObject returnUserInfo(JsonObject userTokenClaim) {
        // Returns null when no row has that id.
        return jdbc.qryOne("select id, username, role, login_time from sys_user where id = ?", userTokenClaim.getInteger("id"));
    }
}
