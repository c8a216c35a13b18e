package app.contact;

import android.content.Context;
import android.provider.ContactsContract.RawContacts;

/**
 * Which raw contacts a backup counts: those not deleted.
 */
public class ContactSelection {
    public ContactSelection(Context context) {
    }

    public String buildSelection() {
        // Raw contacts deleted on the phone stay flagged with 1 until a sync removes them.
        return RawContacts.DELETED + "=0";
    }
}
