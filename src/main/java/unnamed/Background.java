/*
 * Draws the scrolling sky behind play: a sky strip tiled into one shared image, a flat colour
 * below it, and six clouds drifting left. The constructor picks a palette row, builds the image,
 * packs the fill colour and spawns the clouds. scroll moves every cloud once per call and respawns
 * any that have left the left edge. paint draws sky, fill and clouds in that order. Cloud state
 * lives in four parallel arrays indexed by cloud slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background {
	/**
	 * Rows of 18 bytes; the sky strip is recoloured with the row at paletteIndex modulo the row
	 * count, and bytes 15 to 17 of that row also give the fill colour.
	 */
	private static final byte[][] palettes = { 
		{ 113, -85, -59, -88, -49, -37, -60, -31, -26, -115, -67, -48, -74, -40, -31, -46, -22, -20 },
		{ -29, -122, 76, -13, -78, 81, -5, -56, 83, -21, -100, 78, -9, -67, 82, -31, -38, 74 },
		{ -102, 0, 0, -53, 84, 46, -28, 126, 69, -77, 42, 23, -40, 105, 58, -16, -109, 81 },
		{ -65, 99, 122, -39, -103, -96, -25, -78, -82, -53, -128, -109, -32, -91, -89, -19, -66, -75 },
		{ 113, -85, -59, -88, -49, -37, -60, -31, -26, -115, -67, -48, -74, -40, -31, -46, -22, -20 },
		{ 63, 70, 67, 119, 117, 120, -81, -92, -83, 91, 93, 93, -109, -116, -110, -53, -68, -47 },
	};
	
	/**
	 * Cloud palettes, chosen by the same paletteIndex modulo rule as the sky palettes.
	 */
	private static final byte[][] altPalettes = { 
		{ 0, 0, 0, -116, -66, -44, -76, -38, -28, -44, -22, -20, -36, -14, -12, -4, -2, -4 },
		{ 0, 0, 0, -19, -104, 107, -35, -114, 34, -31, -94, 53, -27, -74, 72, -23, -53, 92 },
		{ 0, 0, 0, -16, -127, -127, -50, 99, 108,  -36, -127, 127, -22, -98, -110, -8, -68, -90 },
		{ 0, 0, 0, -36, -61, -24, -28, -47, -19, -20, -32, -14, -12, -17, -9, -4, -2, -4 },
		{ 0, 0, 0, -116, -66, -44, -76, -38, -28, -44, -22, -20, -36, -14, -12, -4, -2, -4 },
		{ 0, 0, 0, -97, 122, -79, 98, -123, -96, 127, -92, -75, -100, -62, -55, -71, -31, -34 }
	};
	
	/**
	 * Static, so it is created once and shared by every Background; each new instance repaints it
	 * with its own palette.
	 */
	private static Image skyImage;
	private Animation[] cloudAnims;
	public int skyColor;
	/**
	 * Base y in pixels for each of the four cloud animations, indexed by cloud frame.
	 */
	private final static int[] cloudLayerY = { 18, 43, 64, 93 };

	/**
	 * Parallel arrays for six cloud slots; x, y and speed are FixedMath values, and cloudFrame
	 * picks which of the four cloud animations a slot shows.
	 */
	private int[] cloudX;
	private int[] cloudY;
	private int[] cloudSpeed;
	private int[] cloudFrame;

	/**
	 * paletteIndex must be non-negative, or % yields a negative row index.
	 */
	public Background(int paletteIndex, boolean alt) {
		Animation skyStrip = new Animation("/skystrip.bin", 4,
				palettes[paletteIndex % palettes.length]);
		if (skyImage == null) {
			try {
				skyImage = Image.createImage(GameScreen2.screenWidth,
						skyStrip.height);
			} catch (Exception e) {
			}
		}
		// the shared sky image is redrawn with the current palette
		Graphics g = skyImage.getGraphics();
		// Tiles frame 0 of the strip across the full screen width; the last tile may be clipped at
		// the right edge.
		for (int x = 0; x < GameScreen2.screenWidth; x += skyStrip.width) {
			g.drawImage(skyStrip.images[0], x, 0, Graphics.TOP
					| Graphics.LEFT);
		}

		// Packs palette bytes 15, 16 and 17 as 0xRRGGBB; the & 0xff turns each signed byte into
		// 0..255 before shifting.
		skyColor = (palettes[paletteIndex % palettes.length][15] & 0xff) << 16;
		skyColor |= (palettes[paletteIndex % palettes.length][16] & 0xff) << 8;
		skyColor |= (palettes[paletteIndex % palettes.length][17] & 0xff) << 0;
		cloudAnims = new Animation[4];
		for (int i = 0; i < 4; ++i) {
			cloudAnims[i] = new Animation("/cloud" + (i + 1) + ".bin", 0,
					altPalettes[paletteIndex % altPalettes.length]);
		}

		cloudX = new int[6];
		cloudY = new int[6];
		cloudSpeed = new int[6];
		cloudFrame = new int[6];
		for (int i = 0; i < 6; ++i) {
			// Slots 0 to 3 each take their own cloud animation, so all four appear; slots 4 and 5
			// take a random one of the four.
			if (i >= 4) {
				cloudFrame[i] = (LoadingScreen.display.nextRandom() & 3);
			} else {
				cloudFrame[i] = i;
			}
			cloudX[i] = FixedMath.fromInt(LoadingScreen.display.nextRandom()
					% GameScreen2.screenWidth);
			// y is the layer base minus 8 plus 0..15, so a frame-2 cloud lands between 56 and 71
			// pixels.
			cloudY[i] = FixedMath.fromInt(cloudLayerY[cloudFrame[i]] - 8 + 
					(LoadingScreen.display.nextRandom() & 0xf));
			// Base leftward speeds are 13107 times (frame + 1), a 1:2:3:4 ratio, so clouds on
			// lower layers (larger y) move faster.
			if (cloudFrame[i] == 3)
				cloudSpeed[i] = -52428;
			else if (cloudFrame[i] == 2)
				cloudSpeed[i] = -39321;
			else if (cloudFrame[i] == 1)
				cloudSpeed[i] = -26214;
			else
				cloudSpeed[i] = -13107;

			// Subtracting a negation adds nextRandom() % 11796; with a non-negative random value
			// this slows the cloud by up to 11795.
			cloudSpeed[i] -= -(LoadingScreen.display.nextRandom() % 11796);
		}
	}

	public final void scroll() {
		for (int i = 0; i < 6; ++i) {
			cloudX[i] += cloudSpeed[i];
			// A cloud respawns only once it is wholly past the left edge, judged by the width of
			// the animation it showed; the new frame, y and speed follow the constructor's rules.
			if (FixedMath.toInt(cloudX[i]) < -cloudAnims[cloudFrame[i]].width) {
				if (i >= 4) {
					cloudFrame[i] = (LoadingScreen.display.nextRandom() & 3);
				} else {
					cloudFrame[i] = i;
				}
				// Re-entry lands 0 to 31 pixels beyond the right edge, staggering respawned
				// clouds.
				cloudX[i] = FixedMath
						.fromInt(GameScreen2.screenWidth
								+ (LoadingScreen.display.nextRandom() & 0x1f));
				cloudY[i] = FixedMath.fromInt(cloudLayerY[cloudFrame[i]] - 8 
						+ (LoadingScreen.display.nextRandom() & 0xf));
				if (cloudFrame[i] == 3)
					cloudSpeed[i] = -52428;
				else if (cloudFrame[i] == 2)
					cloudSpeed[i] = -39321;
				else if (cloudFrame[i] == 1)
					cloudSpeed[i] = -26214;
				else
					cloudSpeed[i] = -13107;

				cloudSpeed[i] -= -(LoadingScreen.display.nextRandom() % 11796);
			}
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(skyImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(skyColor);
		// Fills from the bottom of the sky image to the screen bottom with the colour packed in
		// the constructor.
		g.fillRect(0, skyImage.getHeight(), GameScreen2.screenWidth,
				GameScreen2.screenHeight - skyImage.getHeight());
		for (int i = 0; i < 6; ++i) {
			// Clouds always draw frame 0 of their animation, after the sky, so they appear on top
			// of it.
			cloudAnims[cloudFrame[i]].paint(g, 0, FixedMath.toInt(cloudX[i]),
					FixedMath.toInt(cloudY[i]));
		}
	}
}
