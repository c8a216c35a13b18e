package com.hihonor.framework.network.grs;

import java.util.Objects;

/**
 * Stand-in for the route service SDK's request parameters: the app name and issue country.
 */
public class GrsBaseInfo {
    private String appName;

    private String issueCountry;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public int uniqueCode() {
        return Objects.hash(appName, issueCountry);
    }
}
