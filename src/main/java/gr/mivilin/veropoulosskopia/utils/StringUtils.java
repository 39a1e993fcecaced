package gr.mivilin.veropoulosskopia.utils;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    /**
     * Characters a URL holds as they are: letters, digits, the unreserved marks, the reserved
     * delimiters and '%' of escapes already made.
     */
    private static final String URL_CHARACTERS = "-._~:/?#[]@!$&'()*+,;=%";

    /**
     * True for null, empty and white space only.
     */
    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }

    /**
     * Percent-escapes, as UTF-8 bytes, every character that a URL cannot hold as it is (spaces,
     * non-ASCII letters and the like); the URL's own characters stay.
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String url) {
        StringBuilder escaped = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URL_CHARACTERS.indexOf(c) >= 0) {
                escaped.append(c);
            } else {
                escaped.append(String.format("%%%02X", b & 0xFF));
            }
        }
        return escaped.toString();
    }
}
