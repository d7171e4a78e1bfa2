package j4;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public abstract class n_2 implements Writer {

  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height, Map<EncodeHintType,?> hints) throws WriterException {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    // Zero is allowed; e() then falls back to the minimum width and a height of 1.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Negative size is not allowed. Input: "
                                             + width + 'x' + height);
    }

    // Default quiet zone of 10 modules in total, split across both sides by centring.
    int sidesMargin = d();
    if (hints != null) {
      EncodeHintType key = EncodeHintType.MARGIN;
      if (hints.containsKey(key)) {
        // A non-numeric MARGIN hint throws NumberFormatException.
        sidesMargin = Integer.parseInt(hints.get(key).toString());
      }
    }

    boolean[] code = c(contents);
    return e(code, width, height, sidesMargin);
  }

  public abstract boolean[] c(String contents);

  public int d() {
    return 10;
  }

  // Writes runs of alternating colour, one run per pattern entry; returns the total run length.
  protected static int b(boolean[] target, int pos, int[] pattern, boolean startColor) {
    int color = startColor ? 1 : 0;
    int numAdded = 0;
    for (int len : pattern) {
      for (int j = 0; j < len; j++) {
        target[pos++] = color != 0;
      }
      numAdded += len;
      color ^=1;
    }
    return numAdded;
  }

  // Scales the modules to the requested width and centres them horizontally.
  private static BitMatrix e(boolean[] code, int width, int height, int sidesMargin) {

    int inputWidth = code.length;

    // For 55 modules and margin 10: fullWidth is 65. With width 200, multiple = 3 and leftPadding
    // = (200-165)/2 = 17.
    int fullWidth = inputWidth + sidesMargin;
    // A requested width below fullWidth is widened, so the output never scales below one pixel per
    // module.
    int outputWidth = Math.max(width, fullWidth);
    int outputHeight = Math.max(1, height);

    int multiple = outputWidth / fullWidth;
    // Integer division leaves up to multiple-1 unused pixels. Centring splits them, and an odd
    // leftover goes right.
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
      if (code[inputX]) {
        output.setRegion(outputX, 0, multiple, outputHeight);
      }
    }
    return output;
  }

}
