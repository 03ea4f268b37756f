/*
 * Builds the success response after a login. The service supplies the expiry for the claim's
 * client, the claim is signed into a token under the configured dn, and user info is looked up
 * again from the claim. The result, code "0" plus data, is also broadcast in a login-success event
 * with the original request and client.
 */
package noo.login;

import java.util.Date;

import noo.Globe;
import noo.event.Event;
import noo.json.JsonObject;
import noo.jwt.JwtToken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class LoginHelper {
	@Autowired
	private @Lazy ILoginService loginService;
	
	@Autowired
	private JwtToken token;
	
	/**
	 * Falls back to "server" when noo.jwt.dn is not set.
	 */
	@Value("${noo.jwt.dn:server}")
	private String dn;
	
	public JsonObject makeUserSucessAuthObj(JsonObject userTokenClaim,JsonObject loginWrapper){
		String client = userTokenClaim.getString("client");
		Date expDate = loginService.getExpireDate(client);
		String ts = token.buildToken(dn, userTokenClaim, expDate);
		JsonObject userInfo = loginService.returnUserInfo(userTokenClaim);
		JsonObject data = new JsonObject();
		data.put("userInfo", userInfo);
		data.put("token", ts);
		JsonObject res = new JsonObject();
		res.put("code","0");
		res.put("data", data);
		Event e = new Event(Globe.EVENT_LOGIN_SUCESS, LoginController.class);
		JsonObject eventParam = new JsonObject("data",data,"request",loginWrapper,"client",client);
		// The event fires only after the token is built, so listeners find the token inside data.
		e.trigger(eventParam);
		return res;	
	}
}
