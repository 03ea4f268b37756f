/*
 * Checks that VerifyCode makes a code of the requested length and draws it as a Base64 image of
 * the given size. It also checks that the stored encoding ignores letter case and differs from the
 * plain code.
 */
package noo.login;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class VerifyCodeTest {

	@Test
	void codeImageAndEncoding() throws Exception {
		String code = new VerifyCode().genVerifyCode(4);
		assertEquals(4, code.length());
		// The Base64 text must decode to bytes that ImageIO can read as an image.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(
				Base64.getDecoder().decode(VerifyCode.outputBase64Image(100, 40, code))));
		assertEquals(100, img.getWidth());
		assertEquals(40, img.getHeight());
		// Encoding ignores case, so a mixed-case entry matches the stored code.
		assertEquals(VerifyCode.encodeVerifyCode("aB3x"), VerifyCode.encodeVerifyCode("AB3X"));
		assertNotEquals(VerifyCode.encodeVerifyCode("AB3X"), VerifyCode.encodeVerifyCode("AB3Y"));
		// The encoded value must not be the plain code itself.
		assertNotEquals("AB3X", VerifyCode.encodeVerifyCode("AB3X"));
	}
}
