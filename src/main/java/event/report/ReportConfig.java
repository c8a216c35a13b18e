/*
 * Mutable holder for report settings: upload URL, two header strings, a token, and flags for
 * debug, automatic upload, Wi-Fi-only and caching. The fields are public and also have getters and
 * setters, so both ways read and write the same values. Nothing is validated, and unset fields
 * keep the Java defaults of null and false.
 */
package event.report;

public class ReportConfig {
    /**
     * commonHeader and header are separate values, so setting one leaves the other unchanged.
     */
    public String commonHeader;

    public String url;

    public boolean debug;

    public boolean autoUpload;

    public boolean wifiOnly;

    public String header;

    public boolean cached;

    public String token;

    public String getCommonHeader() {
        return commonHeader;
    }

    public void setCommonHeader(String commonHeader) {
        this.commonHeader = commonHeader;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isCached() {
        return cached;
    }
}
