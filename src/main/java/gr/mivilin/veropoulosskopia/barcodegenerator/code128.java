package gr.mivilin.veropoulosskopia.barcodegenerator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws text as a Code 128 barcode (code set B): start symbol, one symbol a character, the
 * modulo-103 check symbol and the stop pattern, black bars on white filling the width.
 */
public class code128 {

    /**
     * Bar and space widths, in modules, of symbol values 0 to 105; each symbol is 11 modules.
     */
    private static final String[] PATTERNS = {
            "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
            "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
            "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
            "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
            "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
            "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
            "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
            "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
            "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
            "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
            "114131", "311141", "411131", "211412", "211214", "211232"};
    private static final String STOP_PATTERN = "2331112";
    private static final int START_B = 104;

    private String mData = "";

    public code128(Context context) {
    }

    /**
     * The text to encode: printable ASCII, from space to DEL.
     */
    public void setData(String data) {
        mData = data == null ? "" : data;
    }

    /**
     * The bar widths of the whole symbol, start to stop.
     */
    private String encode() {
        StringBuilder widths = new StringBuilder(PATTERNS[START_B]);
        int checksum = START_B;
        for (int i = 0; i < mData.length(); i++) {
            int value = mData.charAt(i) - 32;
            if (value < 0 || value > 95) {
                throw new IllegalArgumentException("Code 128 B cannot hold '" + mData.charAt(i) + "'");
            }
            widths.append(PATTERNS[value]);
            checksum += value * (i + 1);
        }
        widths.append(PATTERNS[checksum % 103]).append(STOP_PATTERN);
        return widths.toString();
    }

    public Bitmap getBitmap(int width, int height) {
        String widths = encode();
        int modules = 0;
        for (int i = 0; i < widths.length(); i++) {
            modules += widths.charAt(i) - '0';
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        float moduleWidth = (float) bitmap.getWidth() / modules;
        int position = 0;
        for (int i = 0; i < widths.length(); i++) {
            int elementWidth = widths.charAt(i) - '0';
            // Even elements are bars, odd ones spaces.
            if (i % 2 == 0) {
                canvas.drawRect(position * moduleWidth, 0, (position + elementWidth) * moduleWidth, bitmap.getHeight(), paint);
            }
            position += elementWidth;
        }
        return bitmap;
    }
}
