/*
 * Exposes the login and current-user HTTP endpoints. Login tags the request body with the caller's
 * IP and has the login service turn it into a token claim. It fills in the client header only if
 * the claim lacks a client, then hands both objects to the helper, which issues the token. The
 * user-info endpoint reads the claim held in the JWT context and asks the service for the matching
 * user.
 */
package noo.login;

import javax.servlet.http.HttpServletRequest;

import noo.Globe;
import noo.exception.BusinessException;
import noo.exception.SessionTimeoutException;
import noo.json.JsonObject;
import noo.jwt.JwtContext;
import noo.jwt.RequireToken;
import noo.util.Req;
import noo.util.S;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("nologinController")
public class LoginController {
	
	@Autowired
	private ILoginService loginService;
	
	@Autowired
	private @Lazy LoginHelper loginHelper;
	
	@PostMapping({"/login"})
	public JsonObject login(final HttpServletRequest request, final JsonObject loginWrapper) {
		String cip = Req.getClientIP(request);
		// The service receives the IP under the _ip key in the same object it is given, and the
		// helper later sees that key too.
		loginWrapper.put("_ip", cip);
		JsonObject userTokenClaim = loginService.loginForClaim(loginWrapper);
		String client = request.getHeader(Globe.REQUEST_HEADER_CLIENT);
		// A client value set by the service wins; the header is only a fallback and is skipped
		// when blank.
		if(!userTokenClaim.containsKey("client") && S.isNotBlank(client))userTokenClaim.put("client", client);
		try{
			return loginHelper.makeUserSucessAuthObj(userTokenClaim, loginWrapper);
		}catch(Exception e) {
			throw e;
		}
	}
	
	@GetMapping("/base/userInfo")
	@RequireToken
	public JsonObject getUserInfo(){
		JsonObject us = JwtContext.get();
		// A missing or empty claim is reported as a session timeout, not as a business error.
		if(us == null || us.isEmpty()){
			throw new SessionTimeoutException("未找到Token信息，请重新登录！");
		}
		JsonObject userInfo = loginService.returnUserInfo(us);
		if(userInfo == null)throw new BusinessException("用户不存在");
		JsonObject res = new JsonObject();
		res.put("code", 0);
		res.put("data", userInfo);
		return res;
	}
	
}
