// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, kept as the current one until logout.
package com.facebook;

public class AccessToken {
    /** Facebook's long-lived tokens last 60 days. */
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;
    private final String token;
    private final long expiresAt;

    /**
     * The SDK's constructor also takes app and user ids, while expiry here is always 60 days
     * ahead.
     */
    public AccessToken(String token) {
        this.token = token;
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }
}
