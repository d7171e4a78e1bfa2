package j4;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * CODE_93 writer. Each symbol is 9 modules, with one closing bar module after the stop pattern.
 */
public class h_2 extends n_2 {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException {
        if (format != BarcodeFormat.CODE_93) {
            throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] c(String contents) {
        int length = contents.length();
        // Contents longer than 80 characters are rejected; exactly 80 is accepted.
        if (length > 80) {
            throw new IllegalArgumentException(
                    "Requested contents should be less than 80 digits long, but got " + length);
        }

        int[] widths = new int[9];
        // Content plus start and stop plus two check symbols, 9 modules each, plus the closing
        // bar. For "AB": (2+4)*9+1 = 55.
        int codeWidth = contents.length() + 2 + 2;
        codeWidth = (codeWidth * 9) + 1;

        // Index 47 is '*', the last character of the alphabet, used as start and stop.
        h(g_2.b[47], widths);
        boolean[] result = new boolean[codeWidth];
        int pos = f(result, 0, widths);
        int c;
        for (int i = 0; i < length; i++) {
            // A character outside the alphabet yields -1, and indexing with it throws. Lowercase
            // a–d occupy indices 43–46.
            c = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
            h(g_2.b[c], widths);
            pos += f(result, pos, widths);
        }

        // For "AB": B*1 + A*2 = 11 + 20 = 31, and 31 % 47 = 31, so the first check is 'V'.
        int check = g(contents, 20);
        h(g_2.b[check], widths);
        pos += f(result, pos, widths);

        contents += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(check);
        // The second check covers the contents plus the first check, with weights cycling 1..15.
        check = g(contents, 15);

        h(g_2.b[check], widths);
        pos += f(result, pos, widths);

        h(g_2.b[47], widths);
        pos += f(result, pos, widths);
        // The final single bar module terminates the symbol.
        result[pos] = true;
        
        return result;
    }

    // Weighted modulo-47 check value, weights restart at 1 after maxWeight.
    private static int g(String contents, int maxWeight) {
        int weight = 1;
        int total = 0;
        for (int i = contents.length() - 1; i >= 0; i--) {
            int indexInString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
            total += indexInString * weight;
            weight++;
            if (weight > maxWeight) {
                weight = 1;
            }
        }
        return total % 47;
    }

    // Expands a 9-bit pattern into module flags, most significant bit first.
    private static void h(int inVal, int[] target) {
        for (int i = 0; i < 9; i++) {
            target[i] = (inVal & (1 << (8 - i))) == 0 ? 0 : 1;
        }
    }

    // Copies the nine module flags into result from start on; always returns 9.
    private static int f(boolean[] result, int start, int[] pattern) {
        int bit = start;
        for (int anIPattern : pattern) {
            result[bit++] = anIPattern != 0;
        }
        return 9;
    }
}
