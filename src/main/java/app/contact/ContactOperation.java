/*
 * Holds one contact write in one of two forms: a ContentValues with a set of related values, or a
 * Uri with its values; each constructor leaves the other form's fields null.
 */
package app.contact;

import android.content.ContentValues;
import android.net.Uri;

import java.util.Set;

public class ContactOperation {
    public ContentValues contentValues;
    public Set<ContentValues> valuesSet;
    public Uri uri;
    public ContentValues values;

    public ContactOperation(ContentValues values, Set<ContentValues> phoneSet) {
        uri = null;
        this.values = null;
        contentValues = values;
        valuesSet = phoneSet;
    }

    public ContactOperation(Uri pUri, ContentValues pValues) {
        contentValues = null;
        valuesSet = null;
        uri = pUri;
        values = pValues;
    }
}
