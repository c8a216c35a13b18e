/*
 * Loads the url.properties resource once, in the class's static initializer, and exposes its
 * entries through public static fields with matching getters for five of them. After
 * initialization each field holds either the property's value or an empty string, which it gets
 * when the resource is absent, cannot be read, or lacks that key.
 */
package app.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.log.BackupLog;

public class GrsConstants {
    public static String privacyPolicyUrl;
    public static String contactUrl;
    public static String privacyIssuesUrl;
    public static String analyticsUrl;
    public static String privacyUrl;
    public static String productName;
    public static String productCode;

    static {
        // The object starts empty, and if the load below fails it stays empty, so every
        // getProperty call further down falls back to its "" default instead of returning null.
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            // A name that starts with a separator is resolved by getResourceAsStream from the
            // classpath root, not relative to this class's package; on Android the separator is
            // '/'.
            String file =
                File.separator + "assets" + File.separator + "config" + File.separator + "url.properties";
            inputStream = GrsConstants.class.getResourceAsStream(file);
            if (inputStream != null) {
                properties.load(inputStream);
            } else {
                // A missing resource is logged rather than thrown, because an exception escaping a
                // static initializer would leave the class unusable for the rest of the process.
                BackupLog.logError("UrlConfigUtils", "url.properties not found");
            }
        } catch (IOException e) {
            BackupLog.logError("UrlConfigUtils", "get url properties failed");
        } finally {
            // The close runs in finally so the stream is released whether load succeeded or threw;
            // a failed close is only logged and the values already loaded are kept.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    BackupLog.logError("UrlConfigUtils", "close url.properties failed");
                }
            }
        }

        privacyPolicyUrl = properties.getProperty("privacy.policy.url", "");
        contactUrl = properties.getProperty("contact.hw.url.new", "");
        privacyIssuesUrl = properties.getProperty("privacy.issues.url.new", "");
        analyticsUrl = properties.getProperty("hianalytics.collect.url", "");
        privacyUrl = properties.getProperty("privacy.url", "");
        productName = properties.getProperty("product.name", "");
        productCode = properties.getProperty("product.code", "");
    }

    public static String getAnalyticsUrl() {
        return analyticsUrl;
    }

    public static String getPrivacyIssuesUrl() {
        return privacyIssuesUrl;
    }

    public static String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public static String getProductName() {
        return productName;
    }

    public static String getProductCode() {
        return productCode;
    }

}
