/*
 * Reads network entries from a Wi-Fi configuration XML stream with a pull parser and returns each
 * network as a ContentValues row. parseNetworkValues walks the events and opens a row at each
 * WifiConfiguration start tag. It hands every start tag inside that element to readValue, which
 * fills the row by the tag's name attribute, and it closes the row at the end tag by deriving
 * key_mgmt. countNetworksInStream only counts the rows that parse gives.
 */
package app.wifi.extract;

import android.content.ContentValues;
import android.util.Xml;

import app.log.BackupLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the networks of the platform's Wi-Fi store (WifiConfigStore.xml): each
 * WifiConfiguration becomes the values a restore needs ("ssid", "psk", "wep_key0", "key_mgmt",
 * "hiddenSSID").
 */
public class WifiConfigXmlParser {
    private static final String TAG = "WifiConfigXmlParser";

    public static int countNetworksInStream(InputStream input) {
        ContentValues[] networks = parseNetworkValues(input);
        // -1 tells a null stream or a parse failure apart from a store with no networks (0).
        return networks == null ? -1 : networks.length;
    }

    public static ContentValues[] parseNetworkValues(InputStream input) {
        if (input == null) {
            return null;
        }
        List<ContentValues> networks = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, null);
            ContentValues current = null;
            // current is non-null only between a WifiConfiguration start tag and its end tag, so
            // tags outside any network are ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "WifiConfiguration".equals(parser.getName())) {
                    current = new ContentValues();
                } else if (event == XmlPullParser.END_TAG && "WifiConfiguration".equals(parser.getName())
                    && current != null) {
                    // A row whose psk was never set, or was set by putNull for a null element,
                    // gives null from getAsString and so becomes "NONE"; any psk text, even an
                    // empty one, gives "WPA_PSK".
                    current.put("key_mgmt", current.getAsString("psk") != null ? "WPA_PSK" : "NONE");
                    networks.add(current);
                    current = null;
                } else if (event == XmlPullParser.START_TAG && current != null) {
                    // Nested tags inside a network, at any depth, also reach readValue; those
                    // whose name it does not know leave the row unchanged.
                    readValue(parser, current);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            BackupLog.logError(TAG, "parse wifi store failed");
            // Networks already read are dropped: a failure anywhere gives null, not a partial
            // array.
            return null;
        }
        return networks.toArray(new ContentValues[0]);
    }

    private static void readValue(XmlPullParser parser, ContentValues values)
        throws XmlPullParserException, IOException {
        String name = parser.getAttributeValue(null, "name");
        // The name attribute is read first because a null element carries the key's name in it.
        if ("null".equals(parser.getName())) {
            // a key the network lacks (an open network's) is a null element: the row keeps its column, empty
            String column = "PreSharedKey".equals(name) ? "psk" : "WEPKeys".equals(name) ? "wep_key0" : null;
            if (column != null) {
                values.putNull(column);
            }
            return;
        }
        if ("SSID".equals(name)) {
            values.put("ssid", parser.nextText());
        } else if ("PreSharedKey".equals(name)) {
            values.put("psk", parser.nextText());
        } else if ("WEPKeys".equals(name) || "WEPKey".equals(name)) {
            String key = parser.getAttributeValue(null, "value");
            // For a string-array the key is the value attribute of its first child tag; if nextTag
            // finds an end tag instead, wep_key0 is stored as null.
            if (key == null && "string-array".equals(parser.getName())) {
                key = parser.nextTag() == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "value") : null;
                values.put("wep_key0", key);
            } else {
                // Otherwise the key comes from this tag's value attribute or, when it has none,
                // from its text.
                values.put("wep_key0", key != null ? key : parser.nextText());
            }
        } else if ("HiddenSSID".equals(name)) {
            // String.valueOf turns a missing value attribute into the text "null" rather than a
            // null column.
            values.put("hiddenSSID", String.valueOf(parser.getAttributeValue(null, "value")));
        }
    }
}
