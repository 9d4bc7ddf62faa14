package maxicode;

import app.loader.ObjectHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

  /**
   * Shared empty array for every result, since no corner positions are reported.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  /**
   * One instance per reader, reused for every correction pass of every decode call.
   */
  public final ObjectHolder decoder = new ObjectHolder(6);

  /**
   * Locates and decodes a MaxiCode in an image.
   *
   * @return the decoded result
   * @throws NotFoundException if a MaxiCode cannot be found
   * @throws FormatException   if a MaxiCode cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public final Result decode(BinaryBitmap image, Map hints)
      throws ChecksumException, FormatException, NotFoundException {

    // Note that MaxiCode reader effectively always assumes PURE_BARCODE mode
    // and can't detect it in an image
    BitMatrix bits = image.getBlackMatrix();

    // Bounding box of all set bits
    int minX = bits.width;
    // Start inverted (min at the size, max at -1) so an image with no set bit leaves max below
    // min.
    int imageHeight = bits.height;
    int maxX = -1;
    int minY = imageHeight;
    int maxY = -1;
    for (int y = 0; y < imageHeight; y++) {
      for (int x32 = 0; x32 < bits.rowSize; x32++) {
        int theBits = bits.bits[y * bits.rowSize + x32];
        if (theBits != 0) {
          if (y < minY) {
            minY = y;
          }
          if (y > maxY) {
            maxY = y;
          }
          // Word index to pixel column, e.g. word 2 starts at x = 64.
          int offset = x32 << 5;
          // Only search this word for its lowest set bit when it could still lower minX.
          if (offset < minX) {
            int bit = 0;
            // Finds the lowest set bit. This always ends because theBits is non-zero.
            while ((theBits << (31 - bit)) == 0) {
              bit++;
            }
            if (offset + bit < minX) {
              minX = offset + bit;
            }
          }
          if (offset + 31 > maxX) {
            int bit = 31;
            // Unsigned shift finds the highest set bit, so bit 31 does not sign-extend.
            while ((theBits >>> bit) == 0) {
              bit--;
            }
            if (offset + bit > maxX) {
              maxX = offset + bit;
            }
          }
        }
      }
    }
    int[] enclosingRectangle;
    // No set bit at all gives no rectangle, which becomes NotFoundException.
    if (maxX >= minX && maxY >= minY) {
      enclosingRectangle = new int[] {minX, minY, maxX - minX + 1, maxY - minY + 1};
    } else {
      enclosingRectangle = null;
    }

    if (enclosingRectangle == null) {
      throw NotFoundException.INSTANCE;
    }

    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Now just read off the bits: 33 rows of 30 modules, odd rows shifted by half a module
    int rowSize = (30 + 31) / 32;
    int[] matrixBits = new int[rowSize * 33];
    for (int y = 0; y < 33; y++) {
      // Samples the middle of each of the 33 rows, e.g. height 330, y = 0 gives top + 5.
      int iy = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // Odd rows add half a module width, e.g. width 300, odd y, x = 0 gives left + 10.
        int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (bits.get(ix, iy)) {
          matrixBits[y * rowSize + x / 32] |= 1 << (x & 0x1f);
        }
      }
    }

    // Map the modules onto the 144 codewords
    byte[] codewords = new byte[144];
    for (int y = 0; y < 33; y++) {
      // Negative entries in bitnrRow mark modules that carry no codeword bit and are skipped.
      int[] bitnrRow = s8.a_2.a[y];
      for (int x = 0; x < 30; x++) {
        int bit = bitnrRow[x];
        if (bit >= 0 && (matrixBits[y * rowSize + x / 32] >>> (x & 0x1f) & 1) != 0) {
          // Six bits per codeword, most significant first, e.g. bit 13 sets 1 << 3 in codeword 2.
          codewords[bit / 6] |= (byte) (1 << (5 - bit % 6));
        }
      }
    }

    // Must run before the mode is read, because the mode sits in codewords[0].
    decoder.correctErrors(codewords, 0, 10, 10, 0);
    // Mode is the low nibble. Only modes 2 to 5 are decoded; any other throws FormatException.
    int mode = codewords[0] & 0x0F;
    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4:
        decoder.correctErrors(codewords, 20, 84, 40, 1);
        decoder.correctErrors(codewords, 20, 84, 40, 2);
        // 10 primary words plus 84 secondary words. Mode 5 keeps 10 plus 68, giving 78.
        datawords = new byte[94];
        break;
      case 5:
        decoder.correctErrors(codewords, 20, 68, 56, 1);
        decoder.correctErrors(codewords, 20, 68, 56, 2);
        datawords = new byte[78];
        break;
      default:
        throw FormatException.getFormatInstance();
    }

    System.arraycopy(codewords, 0, datawords, 0, 10);
    // Codewords 10 to 19 are left out; the secondary data continues from index 20.
    System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

    StringBuilder contents = new StringBuilder(144);
    switch (mode) {
      case 2:
      case 3:
        String postcode;
        if (mode == 2) {
          int postcodeValue = s8.a_2.a(datawords,
              new byte[] {33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17,
                  18, 7, 8, 9, 10, 11, 12, 1, 2});
          // The length taken from "0000000000" must lie between 0 and 10, otherwise substring
          // throws.
          postcode = new DecimalFormat("0000000000".substring(0,
              s8.a_2.a(datawords, new byte[] {39, 40, 41, 42, 31, 32}))).format(postcodeValue);
        } else {
          String[] sets = s8.a_2.b;
          // Each of the six postcode characters indexes sets[0]; an index past its length throws.
          postcode = String.valueOf(new char[] {
              sets[0].charAt(s8.a_2.a(datawords, new byte[] {39, 40, 41, 42, 31, 32})),
              sets[0].charAt(s8.a_2.a(datawords, new byte[] {33, 34, 35, 36, 25, 26})),
              sets[0].charAt(s8.a_2.a(datawords, new byte[] {27, 28, 29, 30, 19, 20})),
              sets[0].charAt(s8.a_2.a(datawords, new byte[] {21, 22, 23, 24, 13, 14})),
              sets[0].charAt(s8.a_2.a(datawords, new byte[] {15, 16, 17, 18, 7, 8})),
              sets[0].charAt(s8.a_2.a(datawords, new byte[] {9, 10, 11, 12, 1, 2}))});
        }
        // Pads to at least three digits, e.g. 1 becomes "001".
        NumberFormat threeDigits = new DecimalFormat("000");
        String country = threeDigits.format(
            s8.a_2.a(datawords, new byte[] {53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
        String service = threeDigits.format(
            s8.a_2.a(datawords, new byte[] {55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
        contents.append(s8.a_2.b(datawords, 10, 84));
        // The insert at index 9 lands two characters after this seven-character prefix.
        if (contents.toString().startsWith("[)>\u001e01\u001d")) {
          contents.insert(9, postcode + "\u001d" + country + "\u001d" + service + "\u001d");
        } else {
          contents.insert(0, postcode + "\u001d" + country + "\u001d" + service + "\u001d");
        }
        break;
      case 4:
        contents.append(s8.a_2.b(datawords, 1, 93));
        break;
      case 5:
        contents.append(s8.a_2.b(datawords, 1, 77));
        break;
    }

    // Maxicode is fixed format so actually we already know it all, unless later we
    // add some more lookups to this API. So, rather than show a resultPoints array
    // that could confuse, we'll just include empty points array.
    String text = contents.toString();
    String ecLevel = String.valueOf(mode);
    Result result = new Result(text,
        datawords,
        NO_POINTS,
        BarcodeFormat.MAXICODE);

    if (ecLevel != null) {
      // String.valueOf never returns null here, so the mode is always stored, e.g. "4".
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * The reader keeps no state between decode calls, so there is nothing to clear.
   */
  @Override
  public final void reset() {
    // do nothing
  }

}
