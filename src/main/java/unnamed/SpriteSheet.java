/*
 * Loads animation sheets from resource files and turns each stored frame into an Image by building
 * a complete image file in memory for Image.createImage. load returns a cached sheet when the same
 * trimmed, upper-cased path and flags were seen before; otherwise the constructor reads the
 * header, palette and per-frame records and calls createFrame once per frame. createFrame reads
 * the static flipX, flipY and rawData flags that the header of the sheet being built has just set,
 * so constructions must not overlap. draw blits one frame at its stored offset and culls frames
 * that lie off screen.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet 
{
  public int frameCount;
  public int width;
  public int height;
  public byte[] offsetX;
  public byte[] offsetY;
  public short[] frameDurations;
  public Image[] frames; 
  /**
   * Three parallel arrays that always share one index and length; entry i is the cache entry for
   * name i with flags i.
   */
  public static String[] cachedNames = new String[0];
  public static SpriteSheet[] cachedSheets = new SpriteSheet[0];
  public static int[] cachedFlags = new int[0];
  /**
   * Set from the fourth header byte of the sheet being constructed and read by createFrame.
   */
  public static boolean flipX = false;
  public static boolean flipY = false;
  public static boolean rawData = false; 
  /**
   * A whole chunk: 4-byte length, 4-byte type, colour data and a 4-byte CRC. createFrame copies it
   * unchanged into every frame.
   */
  private byte[] paletteChunk;
  private static byte[] scratch = new byte[4];
  private final boolean initialized;
  private static int cachedOffsetX;
  private static int cachedOffsetY;

  public static final SpriteSheet load(String path, int flags,
      byte[] palette) 
  {
    int i;
    for (i = 0; i < cachedNames.length; i++) {
      // A hit needs both the normalised path and the same flags, so a mirrored and a plain copy
      // are cached separately.
      if (path.toUpperCase().trim().compareTo(cachedNames[i]) == 0 &&
          flags == cachedFlags[i]) {
        return cachedSheets[i];
      }
    }

    // Each miss grows all three arrays by one. The new sheet is cached even if its construction
    // failed.
    i = cachedNames.length;
    String[] tmpName = new String[i + 1];
    SpriteSheet[] tmpSheet = new SpriteSheet[i+1];
    int[] tmpFlags = new int[i+1];
    try {
      System.arraycopy(cachedNames, 0, tmpName, 0, i);
      System.arraycopy(cachedSheets, 0, tmpSheet, 0, i);
      System.arraycopy(cachedFlags, 0, tmpFlags, 0, i);
    } catch (Exception e) 
    {
    }
    cachedNames = tmpName;
    cachedSheets = tmpSheet;
    cachedFlags = tmpFlags;

    cachedNames[i] = path.toUpperCase().trim();
    cachedFlags[i] = flags;
    // The third argument reaches the constructor as the list of frame indexes to keep, with no
    // replacement colours.
    SpriteSheet tmp = new SpriteSheet(path, flags, null, palette);
    cachedSheets[i] = tmp;
    return cachedSheets[i];
  }

  public static final void unload(String path) 
  {
    int newIdx = 0;
    for (int i = 0; i < cachedNames.length; i++) {
      // Drops every entry with this path whatever its flags; the match ignores case but, unlike
      // load, does not trim.
      if (cachedNames[i].toUpperCase().compareTo(path.toUpperCase()) != 0)
        newIdx++;
    }
    String[] tmpName = new String[newIdx];
    SpriteSheet[] tmpSheet = new SpriteSheet[newIdx];
    int[] tmpFlags = new int[newIdx];
    newIdx = 0;
    for (int i = 0; i < cachedNames.length; i++) {
      if (cachedNames[i].toUpperCase().compareTo(path
          .toUpperCase()) != 0) {
        tmpName[newIdx] = cachedNames[i];
        tmpSheet[newIdx] = cachedSheets[i];
        tmpFlags[newIdx] = cachedFlags[i];
        newIdx++;
      }
    }
    cachedNames = tmpName;
    cachedSheets = tmpSheet;
    cachedFlags = tmpFlags;
  }

  private static void readFully(InputStream stream,
      byte[] data, int offs, int len) 
  {
    try {
      // A zero length means fill the whole array.
      if (len == 0) len = data.length;
      for (;;) {
        int amountRead = stream.read(data, offs, len);
        // Repeats short reads until the remaining count arrives in one call or the stream ends;
        // exceptions are swallowed, so the tail may stay unfilled.
        if ((amountRead != -1) &&
            (amountRead != len)) {
          offs += amountRead;
          len -= amountRead;
        } else {
          break;
        }
      }
    } catch (Exception e) 
    {
    }
  }

  /**
   * Returns only the colour bytes of a sheet's palette: it skips the 4-byte header, takes the
   * colour count times 3 as the size, and skips the chunk's length and type.
   */
  public static final byte[] readResource(String path) 
  {
    byte[] output = null;
    try {
      InputStream stream = path.getClass()
      .getResourceAsStream(path);
      stream.skip(4L);
      int length = stream.read() * 3;
      stream.skip(8L);
      output = new byte[length];
      readFully(stream, output, 0, 0);
      stream.close();
    } 
    catch (Exception e) 
    {
    }
    return output;
  }

  /**
   * Reads, in order: a 4-byte header, an optional palette chunk, width, height, frame count, and
   * then for each frame its offsets, size, duration and image data. Every exception is caught, so
   * a bad file yields a sheet with whatever was filled in before the failure.
   */
  public SpriteSheet(String path, int flags, byte[] colors,
      byte[] used) 
  {
    initialized = false;
    InputStream stream = null;
    try {
      stream = path.getClass().getResourceAsStream(path);

      byte[] fmt = new byte[4];
      fmt[0] = (byte)(stream.read() & 0xFF);
      fmt[1] = (byte)(stream.read() & 0xFF);
      fmt[2] = (byte)(stream.read() & 0xFF);
      fmt[3] = (byte)(stream.read() & 0xFF);

      if (fmt[0] != 74 && fmt[1] != 73 && fmt[2] != 80) {
        if (GameScreen.debug) {
          System.out.println("Error " + path + " is not a proper image file.");
        }
        throw new Exception();
      }
      // Flag bits of the fourth header byte: 1 means X-flip data is present, 2 Y-flip, 4 no
      // palette stored, 8 frames stored as ready-made compressed data.
      flipX = (fmt[3] & 0x1) != 0;
      flipY = (fmt[3] & 0x2) != 0;
      rawData = (fmt[3] & 0x8) != 0;
      boolean noPLTE = (fmt[3] & 0x4) != 0;

      int i;
      if (colors == null) {
        if (!noPLTE) {
          int nColor = stream.read();
          // A stored count of 0 stands for 256 colours.
          if (nColor == 0) nColor = 256;
          paletteChunk = new byte[8 + nColor * 3 + 
                                      4];
          readFully(stream, paletteChunk, 0, 0);
        }
      } else {
        // With caller-supplied colours, builds the chunk itself: big-endian length, type bytes,
        // colours, and then a CRC over type and colours (offset 4 up to the end of the colours).
        paletteChunk = new byte[8 + colors.length + 4];
        writeInt(paletteChunk, 0, colors.length);
        paletteChunk[4] = 80;
        paletteChunk[5] = 76;
        paletteChunk[6] = 84;
        paletteChunk[7] = 69;

        System.arraycopy(colors, 0, paletteChunk, 8, colors.length);

        i = crc32(paletteChunk, 4, 8 + colors.length);
        writeInt(paletteChunk, 8 + colors.length, i);
        if (!noPLTE) {
          int nColor = stream.read();
          if (nColor == 0) nColor = 256;
          // Still steps over the file's own palette so the stream stays aligned.
          stream.skip(8 + nColor * 3 + 4);
        }
      }

      width = stream.read();
      height = stream.read();
      frameCount = (stream.read() & 0xFF);
      offsetX = new byte[frameCount];
      offsetY = new byte[frameCount];
      frameDurations = new short[frameCount];
      frames = new Image[frameCount];

      for (i = 0; i < frameCount; i++) {
        offsetX[i] = (byte)stream.read();
        offsetY[i] = (byte)stream.read();
        int w = stream.read();
        int h = stream.read();
        // A frame with no size reads no duration and no image, and its entry stays null.
        if ((w <= 0) || (h <= 0)) {
          continue;
        }
        // Duration in milliseconds, little-endian; for example, bytes 0x2C then 0x01 give 300.
        frameDurations[i] = (short)(stream.read() & 0xFF);
        frameDurations[i] = (short)(frameDurations[i] + 
            ((stream.read() & 0xFF) << 8));

        boolean use = false;
        if (used != null) {
          for (int x = 0; x < used.length; x++) {
            if (used[x] == i) {
              use = true;
              break;
            }
          }
        } else {
          use = true;
        }

        // Every frame is decoded, even unwanted ones, because that is the only way to consume its
        // bytes from the stream.
        frames[i] = createFrame(stream, w, h, colors, flags);
        if (!use) 
        {
          frames[i] = null;
        }
        if (GameScreen.debug && frames[i] == null) {
          System.out.println("Error creating frame " + i + 
              " of " + path);
        }
        if (flipX && (flags & 0x1) != 0) {
          // Mirrors the offset inside the sheet; for example, width 32, offset 4 and frame width
          // 10 give 18.
          offsetX[i] = (byte)(width - offsetX[i] - w);
        }
        if (flipY && (flags & 0x2) != 0)
          offsetY[i] = (byte)(height - offsetY[i] - h); 
      }
    }
    catch (Exception e) 
    {
      if (GameScreen.debug)
        System.out.println("Error creating Jamais from " + path);
    }
    try {
      stream.close();
    } catch (Exception e) 
    {
    }
  }

  /**
   * Big-endian 32-bit write.
   */
  private void writeInt(byte[] buff, int offs, int val) 
  {
    buff[(offs++)] = (byte)(val >> 24);
    buff[(offs++)] = (byte)(val >> 16);
    buff[(offs++)] = (byte)(val >> 8);
    buff[offs] = (byte)val;
  }

  /**
   * Standard CRC-32 with the reflected polynomial 0xEDB88320; the lookup table is rebuilt on every
   * call.
   */
  public static final int crc32(byte[] bytes, int off, int len)
  {
    long c = 0L;
    long[] crcTable = new long[256];
    for (int n = 0; n < 256; n++) {
      c = n;
      for (int k = 7; k >= 0; k--) {
        if ((c & 1L) == 0L) 
          c >>= 1;
        else
          c = 0xEDB88320L ^ c >> 1; 
      }
      crcTable[n] = c;
    }
    c = 4294967295L;
    // The third argument is an end index, not a count.
    for (int n = off; n < len; n++) {
      c = crcTable[((int)((c ^ bytes[n]) & 0xFFL))] ^ c >> 8;
    }
    return (int)(c ^ 0xFFFFFFFFL);
  }

  /**
   * Builds an in-memory image file for one frame, reading the frame's pixel data from the stream,
   * and returns null if anything fails.
   */
  public final Image createFrame(InputStream stream, int w,
      int h, byte[] palette, int flags) 
  {
    Image output = null;
    try {
      int nBytes;
      int dLength = 0;
      if (!rawData) {
        // Size breakdown: 33 for the signature and header chunk (8 + 4 + 4 + 13 + 4), the palette
        // chunk, a data chunk of 4 + 4 + 7 + h*(w+1) + 8, and a 12-byte end chunk.
        nBytes = 33 + paletteChunk.length + 4 + 4 + 7 + 
        h * (
            w + 1) + 4 + 
            4 + 4 + 4 + 
            4;
      } else {
        readFully(stream, scratch, 0, 0);
        // Raw frames are prefixed by their data length, read here from four stream bytes.
        dLength = ((scratch[3] & 0xFF) << 0) | 
        ((scratch[2] & 0xFF) << 8) | 
        ((scratch[1] & 0xFF) << 16) | 
        ((scratch[0] & 0xFF) << 32);
        nBytes = 33 + paletteChunk.length + 4 + 4 + dLength + 
        4 + 4 + 4 + 4;
      }
      if ((flags & 0x4) == 0) {
        // Room for the 13-byte one-value chunk written below when flag bit 4 is clear.
        nBytes += 13;
      }
      int nColor = (paletteChunk.length - 12) / 3;
      byte[] buff = new byte[nBytes];
      int off = 0;
      buff[(off++)] = -119;
      buff[(off++)] = 80;
      buff[(off++)] = 78;
      buff[(off++)] = 71;
      buff[(off++)] = 
      13;
      buff[(off++)] = 10;
      buff[(off++)] = 26;
      buff[(off++)] = 
      10;
      writeInt(buff, off, 13);
      off += 4;

      int crcStart = off;
      buff[(off++)] = 73;
      buff[(off++)] = 72;
      buff[(off++)] = 68;
      buff[(off++)] = 82;
      writeInt(buff, off, w);
      off += 4;
      writeInt(buff, off, h);
      off += 4;
      buff[(off++)] = 
      8;
      buff[(off++)] = 3;
      buff[(off++)] = 0;
      buff[(off++)] = 0;
      buff[(off++)] = 0;
      // The CRC covers the chunk type and data, from crcStart up to the current offset.
      int crc = crc32(buff, crcStart, off);
      writeInt(buff, off, crc);
      off += 4;

      System.arraycopy(paletteChunk, 0, buff, off, 
          paletteChunk.length);
      off += paletteChunk.length;

      if ((flags & 0x4) == 0) {
        writeInt(buff, off, 1);
        off += 4;
        buff[(off++)] = 116;
        buff[(off++)] = 82;
        buff[(off++)] = 78;
        buff[(off++)] = 83;
        buff[(off++)] = 0;
        writeInt(buff, off, 1088870502);
        off += 4;
      }

      if (!rawData) {
        // The length counts the 7 prefix bytes, the rows and the first four of the eight trailing
        // bytes read later; the last four sit where the chunk CRC goes.
        writeInt(buff, off, 7 + h * (w + 1) + 4);
        off += 4;
        buff[(off++)] = 
        73;
        buff[(off++)] = 68;
        buff[(off++)] = 65;
        buff[(off++)] = 84;

        buff[(off++)] = 
        120;
        buff[(off++)] = -38;
        buff[(off++)] = 
        1;
        int len = (w + 1) * h;
        buff[(off++)] = (byte)(len & 0xFF);
        buff[(off++)] = (byte)(len >> 8 & 0xFF);
        // Stored-block length and its 16-bit complement, so (w+1)*h must not exceed 65535.
        int nlen = 65535 - len;
        buff[(off++)] = (byte)(nlen & 0xFF);
        buff[(off++)] = (byte)(nlen >> 8 & 0xFF);
        readFully(stream, buff, off, (w + 1) * h);

        int skipped = 0;
        int i;
        // Each row is one leading byte followed by w pixel bytes; only the pixels are reversed.
        if (flipX && (flags & 0x1) != 0) {
          i = off + 1;
          for (int y = 0; y < h; y++) {
            int a = i;
            int b = i + w - 1;
            for (int x = 0; x < w / 2; x++) {
              byte tmp = buff[a];
              buff[(a++)] = buff[b];
              buff[(b--)] = tmp;
            }
            i += w + 1;
          }
          skipped += 8;
        }
        if (flipY && (flags & 0x2) != 0) {
          int a = off + 1;
          // Swaps whole rows top with bottom, starting one byte in from each row start.
          i = off + 1 + (h - 1) * (w + 1);
          for (int y = 0; y < h / 2; y++) {
            int b = a;
            int c = i;
            for (int x = 0; x < w; x++) {
              byte tmp = buff[b];
              buff[(b++)] = buff[c];
              buff[(c++)] = tmp;
            }
            a += w + 1;
            i -= w + 1;
          }
          skipped += flipX ? 16 : 8;
        }

        off += (w + 1) * h;
        // After the rows, the stream holds one 8-byte trailer for each stored orientation. This
        // step skips to the trailer that matches the flips applied, and the step after reading it
        // discards the rest. For example, with both flips stored and applied, skipped is 24, so
        // the fourth trailer is used and none is left over.
        for (i = 0; i < skipped; i++) {
          stream.read();
        }
        readFully(stream, buff, off, 4);
        off += 4;
        readFully(stream, buff, off, 4);
        off += 4;
        for (i = 0; i < (flipX ? 8 : 0) + 
        (flipY ? 8 : 0) + (
            (flipX) && (flipY) ? 8 : 0) - skipped; i++) 
        {
          stream.read();
        }
      } else {
        writeInt(buff, off, dLength);
        off += 4;

        buff[(off++)] = 
        73;
        buff[(off++)] = 68;
        buff[(off++)] = 65;
        buff[(off++)] = 84;
        // Reads the data plus the 4 bytes that follow it.
        readFully(stream, buff, off, dLength + 4);
        off += dLength + 4;
      }

      writeInt(buff, off, 0);
      off += 4;

      buff[(off++)] = 73;
      buff[(off++)] = 69;
      buff[(off++)] = 78;
      buff[(off++)] = 68;

      writeInt(buff, off, -1371381630);
      off += 4;

      // Returns null on any error, which leaves that frame entry empty.
      output = Image.createImage(buff, 0, buff.length);
    } 
    catch (Exception e) 
    {
    }
    return output;
  }

  public final void draw(Graphics g, int i, int x, int y) 
  {
    if (frames[i] != null) {
      cachedOffsetX = offsetX[i];
      cachedOffsetY = offsetY[i];
      // Skips the draw when the frame, placed at its offset, lies entirely outside the GameScreen
      // area.
      if (x + cachedOffsetX >= GameScreen.screenWidth)
        return;
      if (x + cachedOffsetX + frames[i].getWidth() < 0) {
        return;
      }
      if (y + cachedOffsetY >= GameScreen.screenHeight) {
        return;
      }
      if (y + cachedOffsetY + frames[i].getHeight() < 0)
        return;
      g.drawImage(frames[i], x + cachedOffsetX, y + cachedOffsetY, Graphics.TOP | Graphics.LEFT);
    }
  }

}
