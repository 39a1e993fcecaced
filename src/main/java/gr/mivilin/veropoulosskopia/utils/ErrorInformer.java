/*
 * Returns only the user-friendly message and ignores the technical text.
 */
package gr.mivilin.veropoulosskopia.utils;

public class ErrorInformer {
    public static String getErrorMessageVerbose(String errorMsgUserFriendly, String errorMsgTechnical) {
        return errorMsgUserFriendly;
    }
}
