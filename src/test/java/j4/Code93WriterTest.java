package j4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.Code93Reader;

import org.junit.Test;

public class Code93WriterTest {

    @Test
    public void encodesAbInto55ModulesWithQuietZoneAndScaling() throws Exception {
        Writer writer = new h_2();
        assertEquals(55, new h_2().c("AB").length);
        assertEquals(65, writer.encode("AB", BarcodeFormat.CODE_93, 0, 0).getWidth());
        BitArray row = writer.encode("AB", BarcodeFormat.CODE_93, 200, 10).getRow(9, null);
        assertEquals(17, row.getNextSet(0));
        assertEquals("AB", new Code93Reader().decodeRow(0, row, null).getText());
    }

    @Test
    public void refusesEmptyTooLongAndOtherFormats() {
        h_2 writer = new h_2();
        String max = "A".repeat(80);
        assertEquals((80 + 4) * 9 + 1, writer.c(max).length);
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.CODE_93, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> writer.encode(max + "A", BarcodeFormat.CODE_93, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("AB", BarcodeFormat.CODE_128, 0, 0));
    }
}
