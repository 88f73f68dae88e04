package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

	private SpriteSheet sheet;
	private byte[] charIndex;

	private int spaceWidth;
	public int charGap;

	//? This assumes all chars in the set have the same height
	public int lineHeight;

	public Font font;


	public BitmapFont (String imagePath, String charMap, int spaceWidth, int charGap) {
		if(imagePath != null) {
			sheet = SpriteSheet.load(imagePath, 0, null);

			//? In debug mode unmapped chars are marked with -1
			charIndex = new byte[256];

			if(GameScreen.debug)
				for(int i = 0; i < charIndex.length; ++i)
					charIndex[i] = -1;

			char[] charArray = charMap.toCharArray();
			for(int i = 0; i < charArray.length; ++i)
				charIndex[charArray[i]] = (byte)i;

			//? Copy uppercase indexes to lowercase
			System.arraycopy(charIndex, 65, charIndex, 97, 26);

			this.spaceWidth = spaceWidth;
			this.charGap = charGap;

			lineHeight = sheet.height;
		}
		else {
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			lineHeight = font.getHeight();
		}
	}

	public final int stringWidth (String string) {
		//? Without a bitmap sheet fall back to the system font
		if(sheet == null)
			return font.stringWidth(string);

		int tempWidth = 0;
		byte chars[] = string.getBytes();

		for(int i = 0; i < chars.length; ++i) {
			int n = chars[i];
			n &= 0xFF;

			if(n == ' ') {
				tempWidth += spaceWidth;
				continue;
			}

			if(n >= 128)
				if("".indexOf(n) != -1)
					n = "".charAt("".indexOf(n));

			if(GameScreen.debug)
				if(charIndex[n] == -1) {
					System.out.println("" + (char)chars[i] + "" + chars[i] + "");
					continue;
				}	

			tempWidth += (sheet.frames[charIndex[n]].getWidth() + sheet.offsetX[charIndex[n]]);
			if(i != 0)
				tempWidth += charGap;
		}

		return tempWidth;
	}

	public final String[] wrapText (String text, int maxWidth) {
		int startPos = 0, strArraySize = 10, capGap = 10, strArrayPos = 0, strArrayCap = 40;
		String[] strArray = new String[strArraySize];

		char[] cArray = text.toCharArray();

		int lastSpacePos = 0;
		int lastPunctPos = 0;
		int i = 0;


		while(true) {
			//? Advance to the next possible split point
			if(i < cArray.length && cArray[i] != ' ' && cArray[i] != '@' && cArray[i] != '.' && cArray[i] != '\n')
			{
				++i;
				continue;
			}
			
			if(stringWidth(text.substring(startPos, i)) < maxWidth)
			{
				if(i < cArray.length)
				{
					//? track last split points
					if(cArray[i] == ' ')
						lastSpacePos = i;

					if(cArray[i] == '@' || cArray[i] == '.')
						lastPunctPos = i + 1;

					if(cArray[i] != '\n')
					{
						++i;
						continue;
					}
				}

				//? Line break or end of text
				lastSpacePos = i;
			}

			//? A space split wins over a punctuation split
			int splitPos = i;
			if(lastPunctPos != startPos)
				splitPos = lastPunctPos;
			if(lastSpacePos != startPos)
				splitPos = lastSpacePos;

			strArray[strArrayPos] = (text.substring(startPos, splitPos));


			if(splitPos >= cArray.length - 1) {
				int k = strArray.length - 1;
				for(; k >= 0; --k)
					if(strArray[k] != null && strArray[k].compareTo("") != 0) {
						String[] temp = new String[k + 1];
						System.arraycopy(strArray, 0, temp, 0, temp.length);
						strArray = temp;

						temp = null;
						break;
					}
					
				return strArray;
			}

			//? At this point we couldn't've hit the end of the text
			if(cArray[splitPos] == ' ' || cArray[splitPos] == '\n')
				++splitPos;

			//? Reset values for the next line
			startPos = splitPos;
			lastPunctPos = lastSpacePos = splitPos;
			i = splitPos;

			if(++strArrayPos >= strArraySize) {
				if(strArraySize < strArrayCap)
					capGap <<= 1;

				strArraySize += capGap;

				String[] temp = new String[strArraySize];
				System.arraycopy(strArray, 0, temp, 0, strArray.length);
				strArray = temp;

				temp = null;
			}
		}
	}

	public final void drawText (Graphics g, String text, int x, int y, boolean centered) {
		if(text.length() == 0) return;

		if(centered) x -= stringWidth(text) >> 1;

		//? Without a bitmap sheet fall back to the system font
		if(sheet == null)
		{
			//? A leading control char selects a menu text style
			if(text.charAt(0) <= '\u0005')
			{
				g.setFont(font);
				switch (text.charAt(0)) 
				{
					case '\u0002':
					case '\u0003':
						{
							int anchor = Graphics.TOP | Graphics.LEFT;
							if(centered)
								anchor = Graphics.TOP | Graphics.HCENTER;
							
							g.setColor(63, 50, 0);
							g.drawString("", x + 1, y + 1, anchor);
							
							if(!GameScreen.doneEnabled)
							{
								g.setColor(127, 100, 0);
							}
							else
							{
								g.setColor(255, 200, 0);
							}
								
							g.drawString("", x, y, anchor);
						}
						break;
					case '\u0004':
					case '\u0005':
						{
							int anchor = Graphics.TOP | Graphics.LEFT;
							if(centered)
								anchor = Graphics.TOP | Graphics.HCENTER;
							
							g.setColor(63, 50, 0);
							g.drawString("", x + 1, y + 1, anchor);
							
							if(!GameScreen.deleteEnabled)
							{
								g.setColor(127, 100, 0);
							}
							else
							{
								g.setColor(255, 200, 0);
							}
								
							g.drawString("", x, y, anchor);
						}

					default:
						break;
				}
			}
			else
			{
				g.setFont(font);
				g.setColor(63, 50, 0);
				g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
				g.setColor(255, 200, 0);
				g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
			}

			return;
		}

		byte chars[] = text.getBytes();

		for(int i = 0; i < chars.length; ++i) {
			int c = -1;
			int n = chars[i];
			n &= 0xFF;

			if(n == ' ') {
				x += spaceWidth;
				continue;
			}

			if(n >= 128) {
				int f = "".indexOf(n);
				if(f != -1) {
					c = "".charAt(f);
					n = "".charAt(f);
				}
			}

			if(GameScreen.debug)
				if(charIndex[n] == -1) {
					System.out.println("" + (char)chars[i] + "" + chars[i] + "");
					continue;
				}	

			sheet.draw(g, charIndex[n], x, y);
			if(c != -1)
			{
				sheet.draw(g, charIndex[c], x, y - 1);
			}
			x += sheet.frames[charIndex[n]].getWidth() + charGap + sheet.offsetX[charIndex[n]];
		}
	}

}
