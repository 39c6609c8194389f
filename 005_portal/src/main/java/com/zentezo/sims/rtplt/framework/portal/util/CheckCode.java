/*
 * Renders a check-code image: twelve light random lines on white, then each character of words in
 * a darker random colour, slightly rotated about its drawing point. A new SecureRandom is used per
 * image.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 验证码图片：在干扰线上逐个绘出略加旋转的字符。font为null时使用默认字体
 */
public class CheckCode {

	private String words;
	private int width;
	private int height;
	private Font font;

	public CheckCode(String words, int width, int height, Font font) {
		this.words = words;
		this.width = width;
		this.height = height;
		this.font = font;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public BufferedImage generateCheckCodeImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			Random random = new SecureRandom();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			for (int i = 0; i < 12; i++) {
				g.setColor(randomColor(random, 150, 230));
				g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
			}
			// The default font size is three fifths of the height, e.g. 18 for a 30 pixel tall
			// image.
			g.setFont(font != null ? font : new Font(Font.SANS_SERIF, Font.BOLD, height * 3 / 5));
			FontMetrics metrics = g.getFontMetrics();
			// Spacing the characters over length + 1 slots centres them: width 100 with 4
			// characters gives step 20 and centres at 20, 40, 60 and 80.
			int step = width / (words.length() + 1);
			int y = (height + metrics.getAscent() - metrics.getDescent()) / 2;
			for (int i = 0; i < words.length(); i++) {
				String word = words.substring(i, i + 1);
				int x = step * (i + 1) - metrics.stringWidth(word) / 2;
				// The angle in radians lies in [-0.3, 0.3). Rotating back by the same angle
				// restores the transform, so each character is tilted only once.
				double angle = (random.nextDouble() - 0.5) * 0.6;
				g.setColor(randomColor(random, 20, 120));
				g.rotate(angle, x, y);
				g.drawString(word, x, y);
				g.rotate(-angle, x, y);
			}
		} finally {
			g.dispose();
		}
		return image;
	}

	/**
	 * Each component lies in [min, max - 1]; max must exceed min or nextInt throws.
	 */
	private static Color randomColor(Random random, int min, int max) {
		return new Color(min + random.nextInt(max - min), min + random.nextInt(max - min), min + random.nextInt(max - min));
	}
}
