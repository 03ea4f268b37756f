/*
 * Login contract: turns login input into a token claim, picks a per-client token expiry, and
 * builds user info from a claim.
 */
package noo.login;

import java.util.Date;

import noo.exception.BusinessException;
import noo.json.JsonObject;

public interface ILoginService {
	public JsonObject loginForClaim(JsonObject loginWrapper) throws BusinessException;
	public Date getExpireDate(String client);
	public JsonObject returnUserInfo(JsonObject userTokenClaim);
}
