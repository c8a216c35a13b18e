package com.hihonor.android.backup.service.cloud.common.request;

/**
 * What a cloud sign-in request carries: the cloud (builder) it goes to, the user, the user's token
 * and account.
 */
public class UserAuthParams {
    /**
     * All fields are final and set once. The values are stored as passed, with no checks, and null
     * is kept.
     */
    private final int builderId;

    private final String userId;

    private final String token;

    private final String account;

    public UserAuthParams(int builderId, String userId, String token, String account) {
        this.builderId = builderId;
        this.userId = userId;
        this.token = token;
        this.account = account;
    }

    public int getBuilderId() {
        return builderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }
}
