/*
 * Serves a fresh captcha. A four-character code is generated and drawn into a 100x40 Base64 image.
 * The image is returned with an encoded copy of the code instead of the plain text, wrapped in a
 * success response.
 */
package noo.login;

import java.io.IOException;

import noo.exception.BusinessException;
import noo.json.JsonObject;
import noo.util.Resp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class VerifyCodeController {
	public final static Log log = LogFactory.getLog(VerifyCodeController.class);
	@Autowired
	private VerifyCode vc;
	
	@RequestMapping("/verifycode")
	public JsonObject getVerifyCode() {
		int w = 100, h = 40;
		
		try {
			String verifyCode = vc.genVerifyCode(4);
			String pic = VerifyCode.outputBase64Image(w, h, verifyCode);
			JsonObject j = new JsonObject();
			String encoded = VerifyCode.encodeVerifyCode(verifyCode); 
			j.put("code", encoded);
			j.put("pic", pic);
			// Only the encoded form is logged.
			log.debug("verify code encode: "+encoded);
			return Resp.success(j);
		} catch (IOException e) {
			e.printStackTrace();
			// Image failures surface as a BusinessException with status 500 instead of a checked
			// IOException.
			throw new BusinessException(500, "create verify code image failed!");
		}
	}
}
