package host;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Xml;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Wi-Fi service's store (/data/misc/wifi/WifiConfigStore.xml) as the host keeps it: written,
 * each time it is read, from the networks that the host's Wi-Fi service (Robolectric's WifiManager)
 * holds, with their SSID, pre-shared key and hidden flag, in the form Android writes it. The
 * backup-session stand-in (PackageManagerEx) reads it here.
 */
public final class WifiConfigStoreHost {
    private WifiConfigStoreHost() {
    }

    /**
     * The stream is not closed here; the caller owns it.
     */
    public static void write(OutputStream out) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, StandardCharsets.UTF_8.name());
        // The declaration says UTF-8 and standalone.
        xml.startDocument(null, true);
        xml.startTag(null, "WifiConfigStoreData");
        // The version is always 3, whatever the networks.
        value(xml, "int", "Version", "3");
        xml.startTag(null, "NetworkList");
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // Read at each write, so the file holds the networks configured at that moment.
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            xml.startTag(null, "Network").startTag(null, "WifiConfiguration");
            text(xml, "ConfigKey", network.getKey());
            text(xml, "SSID", network.SSID);
            text(xml, "PreSharedKey", network.preSharedKey);
            value(xml, "boolean", "HiddenSSID", String.valueOf(network.hiddenSSID));
            xml.endTag(null, "WifiConfiguration").endTag(null, "Network");
        }
        xml.endTag(null, "NetworkList");
        xml.endTag(null, "WifiConfigStoreData");
        xml.endDocument();
    }

    /** A string as Android writes it: its text, or a null element where there is none. */
    private static void text(XmlSerializer xml, String name, String text) throws IOException {
        // "abc" is written as <string name="SSID">abc</string>; a null as <null name="SSID" />
        // with no text.
        String tag = text == null ? "null" : "string";
        xml.startTag(null, tag).attribute(null, "name", name);
        if (text != null) {
            xml.text(text);
        }
        xml.endTag(null, tag);
    }

    /**
     * E.g. <boolean name="HiddenSSID" value="false" />: the value is an attribute, not text.
     */
    private static void value(XmlSerializer xml, String type, String name, String value) throws IOException {
        xml.startTag(null, type).attribute(null, "name", name).attribute(null, "value", value).endTag(null, type);
    }
}
