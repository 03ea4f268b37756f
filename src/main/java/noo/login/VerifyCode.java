/*
 * Generates captcha text from a reduced alphabet using SecureRandom, draws it as a PNG with noise
 * lines and returns the image as Base64, and hashes the text case-insensitively with MD5.
 */
package noo.login;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import noo.util.MD5;

/**
 * 图形验证码
 */
public class VerifyCode {
	// 去掉了易混淆的 0,O,1,I,L
	private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
	private static final Random random = new SecureRandom();

	/**
	 * 生成指定长度的随机验证码
	 */
	public String genVerifyCode(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn independently from the 31 symbols, and length 0 yields an
			// empty string.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 将验证码画为PNG图片，返回base64编码
	 */
	public static String outputBase64Image(int w, int h, String code) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		// 干扰线
		for (int i = 0; i < 10; i++) {
			// Noise lines use color channels from 0 to 199 and characters use 0 to 149, all on a
			// white background.
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h * 2 / 3));
		// Glyphs are spaced w/(len+1) apart, starting half a step in. For example, w 120 with 4
		// characters gives a step of 24 and x positions 12, 36, 60 and 84. An empty code draws
		// only the noise lines.
		int step = w / (code.length() + 1);
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			g.drawString(String.valueOf(code.charAt(i)), step / 2 + i * step, h * 3 / 4);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * 验证码的单向编码(不区分大小写)，登录时比较用户输入的编码与此编码
	 */
	public static String encodeVerifyCode(String code) {
		// Uppercasing before hashing makes abcd and ABCD produce the same digest.
		return MD5.encode(code.toUpperCase());
	}
}
