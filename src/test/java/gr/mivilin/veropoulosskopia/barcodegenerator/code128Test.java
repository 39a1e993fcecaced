package gr.mivilin.veropoulosskopia.barcodegenerator;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The barcode read back from the drawn pixels: start B, the data, the modulo-103 check symbol and
 * the stop pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class code128Test {

    /** Element widths, in modules, read from one pixel row. */
    private static String widths(Bitmap bitmap, int moduleWidth) {
        StringBuilder widths = new StringBuilder();
        int run = 0;
        int previous = bitmap.getPixel(0, 0);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            if (pixel != previous) {
                widths.append(run / moduleWidth);
                run = 0;
                previous = pixel;
            }
            run++;
        }
        return widths.append(run / moduleWidth).toString();
    }

    @Test
    public void drawsStartDataCheckSymbolAndStop() {
        code128 code = new code128(RuntimeEnvironment.getApplication());
        code.setData("Hi");
        // 2 symbols + start + check, 11 modules each, and a 13-module stop: 57 modules, 3 px each.
        Bitmap bitmap = code.getBitmap(57 * 3, 40);
        assertEquals(Color.BLACK, bitmap.getPixel(0, 20));
        // Start B, 'H' (40), 'i' (73), check (104 + 40 + 2 * 73) % 103 = 84, stop.
        assertEquals("211214" + "231113" + "142112" + "124112" + "2331112", widths(bitmap, 3));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesCharactersOutsideCodeSetB() {
        code128 code = new code128(RuntimeEnvironment.getApplication());
        code.setData("ö");
        code.getBitmap(100, 40);
    }
}
