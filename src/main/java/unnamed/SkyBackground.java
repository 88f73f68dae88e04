/*
 * Draws a tinted sky backdrop with drifting clouds. The constructor picks a palette pair by
 * paletteIndex, paints a sky strip tinted with the first palette into an off-screen image, and
 * tints four cloud sheets with the second. update moves six clouds left in fixed point and
 * recycles them past the right edge. render draws the image, fills the rest of the screen with
 * bgColor and draws the clouds on top. skyImage is static, so every instance paints into the same
 * image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkyBackground
{

	/**
	 * Six tints of six RGB triplets as signed bytes; the constructor indexes this by paletteIndex
	 * modulo its length, and the last triplet also gives bgColor.
	 */
	private static final byte[][] palettesA = {
		{113, -85, -59,
				-88, -49, -37, 
		-60, -31, -26, 
		-115, -67, -48, 
		-74, -40, -31, 
		-46, -22, -20},
		{-29, -122, 76,  // 227,134,76
			-13,-78,81, //243,178,81
			-5,-56,83, //251,200,83
			-21,-100,78, //235,156,78
			-9,-67,82, //247,189,82
			-31,-38,74},//225,218,74
		{-102,0,0,  //154,0,0
			-53,84,46,  //203,84,46
			-28,126,69, //228,126,69
			-77,42,23, //179,42,23
			-40,105,58, //216,105,58
			-16,-109,81},//240,147,81
         {-65,99,122, 
			-39,-103,-96, 
			-25,-78,-82, 
			-53,-128,-109,
			-32,-91,-89, 
			-19,-66,-75},
		{113, -85, -59,
				-88, -49, -37, 
		-60, -31, -26, 
		-115, -67, -48, 
		-74, -40, -31, 
		-46, -22, -20},
		{63, 70, 67, 
			119, 117, 120, 
			-81, -92, -83,  
			91, 93, 93, 
			-109, -116, -110,
			-53, -68, -47}
		

	};
	/**
	 * Cloud tints, chosen with the same index as palettesA.
	 */
	private static final byte[][] palettesB = {
		{0,0,0,
			-116, -66, -44, 
		-76, -38, -28, 
		-44, -22, -20, 
		-36, -14, -12, 
		-4, -2, -4},
		{0,0,0, 
			-19,-104,107, 
			-35,-114,34, 
			-31,-94,53, 
			-27,-74,72, 
			-23,-53,92},
		{0,0,0, 
			-16,-127,-127,
			-50,99,108, //206,99,108
			-36,-127,127, //220,129,127
			-22,-98,-110, //234,158,146
		-8,-68,-90},
		{0,0,0,
			-36, -61, -24, 
		-28, -47, -19, 
		-20, -32, -14, 
		-12, -17, -9, 
		-4, -2, -4},
		{0,0,0,
			-116, -66, -44, 
		-76, -38, -28, 
		-44, -22, -20, 
		-36, -14, -12, 
		-4, -2, -4},
		{0,0,0, 
			-97,122,-79,  //159,122,177
			98,-123,-96,  //98,133,160
			127,-92,-75, //127,164,181
			-100,-62,-55, //156,194,201
			-71,-31,-34} //185,225,222
		};
	
	
	private static Image skyImage;
	private SpriteSheet[] clouds;
	public int bgColor;
	/**
	 * Base row for each of the four cloud kinds; each cloud is placed 8 px above to 7 px below it.
	 */
	private static final int[] layerY = {18,43,64,93};

	private int[] cloudX;
	private int[] cloudY;
	/**
	 * Per-cloud horizontal speed in fixed point; always negative, so clouds only drift left.
	 */
	private int[] cloudStep;
	private int[] cloudKind;
	public SkyBackground(int paletteIndex , boolean alt)
	{
		// Load sky image
		SpriteSheet skyStrip = new SpriteSheet("/skystrip.bin",4,palettesA[paletteIndex%palettesA.length],null);
		
		// The image is created only once; later instances repaint the same image with their own
		// tint.
		if ( skyImage == null )
		{
			// First time; create sky
			try { skyImage = Image.createImage( GameScreen.screenWidth, skyStrip.height ); }
			catch ( Exception e ) { }
		}
		Graphics g = skyImage.getGraphics();
		// The strip is tiled across the full screen width, and the last tile may run past the
		// edge.
		for ( int x = 0; x < GameScreen.screenWidth; x += skyStrip.width )
			g.drawImage( skyStrip.frames[0], x, 0, Graphics.TOP|Graphics.LEFT );
		
		// Packs the sixth triplet (bytes 15..17) into 0xRRGGBB; masking with 0xFF turns the signed
		// bytes back into 0..255.
		bgColor=(palettesA[paletteIndex%palettesA.length][15]&0xFF)<<16;
		bgColor|=(palettesA[paletteIndex%palettesA.length][16]&0xFF)<<8;
		bgColor|=(palettesA[paletteIndex%palettesA.length][17]&0xFF)<<0;
		// Set up clouds
		clouds = new SpriteSheet[4];
		for ( int i = 0; i < 4; i++ )
			clouds[i] = new SpriteSheet("/cloud"+(i+1)+".bin",0,palettesB[paletteIndex%palettesB.length],null);
		cloudX = new int[6];
		cloudY = new int[6];
		cloudStep = new int[6];
		cloudKind = new int[6];
		for ( int i = 0; i < 6; i++ )
		{
			// Clouds 0..3 get one of each kind; clouds 4 and 5 get a random kind.
			if ( i >= 4 ) cloudKind[i] = (GameScreen.random.nextInt()&0x7FFFFFFF)&3;
			else cloudKind[i] = i;
			cloudX[i] = (((GameScreen.random.nextInt()&0x7FFFFFFF)%GameScreen.screenWidth)<<14);
			cloudY[i] = ((layerY[cloudKind[i]]-8+(GameScreen.random.nextInt()&0x7FFFFFFF&0xF))<<14);
			// These are -13107, -9830, -6553 and -3276, or 0.8, 0.6, 0.4 and 0.2 px per update, so
			// lower layers move faster.
			if ( cloudKind[i] == 3 ) cloudStep[i] = 0xFFFFCCCD;
			else if ( cloudKind[i] == 2 ) cloudStep[i] = 0xFFFFD99A;
			else if ( cloudKind[i] == 1 ) cloudStep[i] = 0xFFFFE667;
			else cloudStep[i] = 0xFFFFF334;
			// Adding 0..2948 slows each cloud slightly but cannot make it positive, since 2948 is
			// smaller than 3276.
			cloudStep[i] += (GameScreen.random.nextInt()&0x7FFFFFFF)%2949;
		}
	}

	public final void update()
	{
		// Update clouds
		for ( int i = 0; i < 6; i++ )
		{
			cloudX[i] += cloudStep[i];
			// A cloud is recycled only after its whole width has left the left edge, and it
			// returns 0..31 px beyond the right edge.
			if ( (cloudX[i]>>14) < -clouds[cloudKind[i]].width )
			{
				if ( i >= 4 ) cloudKind[i] = (GameScreen.random.nextInt()&0x7FFFFFFF)&3;
				else cloudKind[i] = i;
				cloudX[i] = ((GameScreen.screenWidth+((GameScreen.random.nextInt()&0x7FFFFFFF)&0x1F))<<14);
				cloudY[i] = ((layerY[cloudKind[i]]-8+(GameScreen.random.nextInt()&0x7FFFFFFF&0xF))<<14);
				if ( cloudKind[i] == 3 ) cloudStep[i] = 0xFFFFCCCD;
				else if ( cloudKind[i] == 2 ) cloudStep[i] = 0xFFFFD99A;
				else if ( cloudKind[i] == 1 ) cloudStep[i] = 0xFFFFE667;
				else cloudStep[i] = 0xFFFFF334;
				cloudStep[i] += (GameScreen.random.nextInt()&0x7FFFFFFF)%2949;
			}
		}
	}

	public final void render(Graphics g)
	{
		g.setColor( bgColor );
		g.drawImage( skyImage, 0, 0, Graphics.TOP|Graphics.LEFT );
		// Covers the screen area below the sky image with the palette's background colour.
		g.fillRect( 0, skyImage.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight-skyImage.getHeight() );
		for ( int i = 0; i < 6; i++ )
			clouds[cloudKind[i]].draw( g, 0, cloudX[i]>>14, cloudY[i]>>14 );
	}

}
