/*
 * Carries a user returned by the API along with the base result fields, and turns the base error
 * message into a TokenError value so callers can branch on token failures.
 */
package com.samsung.livepagesapp.api.Entity;

public class UserResponce extends ResultBase {

    private UserEntity user;

    private static final String EMPTY_TOKEN = "EMPTY_TOKEN";
    private static final String TOKEN_NOT_FOUND = "TOKEN_NOT_FOUND";
    private static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
    private static final String USER_NOT_FOUND_BY_TOKEN = "USER_NOT_FOUND_BY_TOKEN";

    public enum TokenError {
        EMPTY_TOKEN,
        TOKEN_NOT_FOUND,
        TOKEN_EXPIRED,
        USER_NOT_FOUND_BY_TOKEN,
        UNKNOWN;

        /**
         * valueOf throws for a null or unmatched name. That is caught, its stack trace is printed
         * and UNKNOWN is returned, so an error text such as "SOMETHING_ELSE" maps to UNKNOWN
         * rather than failing.
         */
        public static TokenError fromString(String value) {
            try {
                TokenError result = TokenError.valueOf(value);

                if (result != null) {
                    return result;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return TokenError.UNKNOWN;
        }
    }

    /**
     * Worked out again on each call from getErrorMessage, so it always reflects whatever message
     * the base result holds at that moment.
     */
    public TokenError getTokenError() {
        return TokenError.fromString(getErrorMessage());
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }
}
