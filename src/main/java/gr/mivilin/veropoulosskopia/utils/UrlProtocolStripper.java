package gr.mivilin.veropoulosskopia.utils;

/**
 * Removes the scheme from http and https URLs, so that two URLs can be compared whatever scheme
 * they were written with.
 */
public class UrlProtocolStripper {

    public static String stripProtocol(String url) {
        return url.replaceFirst("^(?i)https?://", "");
    }
}
