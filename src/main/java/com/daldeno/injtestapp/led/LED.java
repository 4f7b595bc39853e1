/*
 * A Swing component that paints each token of a DisplayElement as a row of dot glyphs. update
 * copies the tokens' text and colours into arrays. columns(), getPreferredSize and paintComponent
 * all work from those arrays, so changes to the tokens show only after update runs. The setters
 * for dot size, gaps, token gap and anchor only store values and do not repaint.
 */
package com.daldeno.injtestapp.led;

import com.daldeno.injtestapp.led.elements.DisplayElement;
import com.daldeno.injtestapp.led.elements.Token;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A dot-matrix display that draws its tokens' text in 5x7 glyphs on a dark background. Lower
 * case is shown as upper case; unknown characters as blanks.
 */
public class LED extends JComponent {

	private static final int GLYPH_W = 5, GLYPH_H = 7;
	private static final int MIN_CHARS = 6;
	private static final Color BACKGROUND = Color.BLACK;
	/** Column bitmaps, five per glyph, bit 0 at the top. */
	private static final Map<Character, int[]> GLYPHS = new HashMap<Character, int[]>();
	static {
		// Character i of chars takes the i-th space-separated entry of cols; each entry is ten hex
		// digits, read as five column bytes.
		String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. /:";
		String cols =
			"3E5149453E 00427F4000 4261514946 2141454B31 1814127F10 2745454539 3C4A494930 0171090503 3649494936 064949291E " +
			"7E1111117E 7F49494936 3E41414122 7F4141221C 7F49494941 7F09090901 3E4149497A 7F0808087F 00417F4100 2040413F01 " +
			"7F08142241 7F40404040 7F020C027F 7F0408107F 3E4141413E 7F09090906 3E4151215E 7F09192946 4649494931 01017F0101 " +
			"3F4040403F 1F2040201F 3F4038403F 6314081463 0708700807 6151494543 0808080808 0060600000 0000000000 2010080402 " +
			"0036360000";
		String[] glyphs = cols.split(" ");
		for (int i = 0; i < chars.length(); i++) {
			int[] g = new int[GLYPH_W];
			for (int c = 0; c < GLYPH_W; c++)
				g[c] = Integer.parseInt(glyphs[i].substring(2 * c, 2 * c + 2), 16);
			GLYPHS.put(chars.charAt(i), g);
		}
	}

	/**
	 * Counts blank dot columns between tokens, added to the one blank column after each character.
	 */
	private int tokenGap = 1;
	private int dotW = 2, dotH = 2, gapH = 1, gapV = 1;
	/**
	 * WEST aligns left and CENTER centres; any other value is painted like EAST, aligned right.
	 */
	private int anchor = SwingConstants.EAST;
	private DisplayElement element;
	private String[] texts = new String[0];
	private Color[] colors = new Color[0];

	public void setTokenGap(int columns) {
		tokenGap = columns;
	}

	public void setDotSize(int w, int h) {
		dotW = w;
		dotH = h;
	}

	public void setDotGaps(int h, int v) {
		gapH = h;
		gapV = v;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void setDisplayElement(DisplayElement element) {
		this.element = element;
		update();
	}

	public JComponent getComponent() {
		return this;
	}

	/** Reads the tokens' text and colours again and repaints. Call on the Swing thread. */
	public void update() {
		Token[] tokens = element == null ? new Token[0] : element.getTokens();
		texts = new String[tokens.length];
		colors = new Color[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			String v = tokens[i].getValue();
			// A null value counts as empty, so columns() and painting never see null.
			texts[i] = v == null ? "" : v.toUpperCase();
			colors[i] = tokens[i].getColor();
		}
		// revalidate is needed because the preferred width depends on the text length.
		revalidate();
		repaint();
	}

	private int columns() {
		int n = 0;
		for (String t : texts)
			n += t.length() * (GLYPH_W + 1);
		// Example: tokens "12" and "AB" with tokenGap 1 give 2*6 + 2*6 + 1 = 25 columns.
		return n + Math.max(0, texts.length - 1) * tokenGap;
	}

	public Dimension getPreferredSize() {
		// With the default 2-dot size and 1-dot gap the pitch is 3. For short text the 36-column
		// minimum gives a width of 36*3 + 2 = 110 and a height of (7+2)*3 = 27.
		int cols = Math.max(columns(), MIN_CHARS * (GLYPH_W + 1));
		return new Dimension(cols * (dotW + gapH) + 2 * gapH, (GLYPH_H + 2) * (dotH + gapV));
	}

	protected void paintComponent(Graphics g) {
		int pitchX = dotW + gapH, pitchY = dotH + gapV;
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, getWidth(), getHeight());
		int width = columns() * pitchX;
		// width counts every column at full pitch, so EAST leaves a gapH margin at the right edge.
		int x = anchor == SwingConstants.WEST ? gapH
				: anchor == SwingConstants.CENTER ? (getWidth() - width) / 2 : getWidth() - width - gapH;
		// Centres the seven glyph rows vertically in whatever height the layout gives.
		int y = (getHeight() - GLYPH_H * pitchY) / 2;
		for (int t = 0; t < texts.length; t++) {
			Color lit = colors[t] == null ? Color.GREEN : colors[t];
			for (char ch : texts[t].toCharArray()) {
				int[] glyph = GLYPHS.get(ch);
				// A missing glyph skips its dots while x still advances, so the character becomes
				// a blank cell.
				for (int c = 0; glyph != null && c < GLYPH_W; c++)
					for (int r = 0; r < GLYPH_H; r++)
						if ((glyph[c] >> r & 1) != 0) {
							g.setColor(lit);
							g.fillRect(x + c * pitchX, y + r * pitchY, dotW, dotH);
						}
				x += (GLYPH_W + 1) * pitchX;
			}
			// The gap is added after every token, including the last; that only moves x past the
			// drawn text.
			x += tokenGap * pitchX;
		}
	}
}
