/*
 * Integration tests of the shared-folder screen against a real SMB server reached over this
 * machine's network. Before each test, setUp starts the app process and joinLan checks the
 * network, points a system property at the share's resolved folder, installs the key store
 * provider and marks Wi-Fi as connected. The helpers drive the screens: pass advances both the
 * Robolectric clock and real time, await polls with pass until a condition holds, scan opens the
 * screen and waits for a server, tapServer and tapShare log on and tap. Other tests reuse these
 * public helpers. The tests check that mounting leaves the share's files as they were, and that
 * leaving during a mount starts nothing. They also check that the scan lists the server, and that
 * a wrong password is refused while the right one is saved and not kept in plain form in the
 * database.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaDeviceDataStore;
import com.hihonor.hidisk.samba.model.SambaDeviceSQLiteHelper;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.koBackup.R;

import app.utils.ShareFolderUtil;

import host.Host;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The shared-folder screen against a NAS on a private network inside this machine, built by
 * src/test/resources/smbd/netns.sh: these tests run in its phone namespace (they fail anywhere
 * else), where the phone is on Wi-Fi and the app's own scan sweeps that network only.
 */
@RunWith(RobolectricTestRunner.class)
public class AddShareFolderActivityLanIT {
    /**
     * The name the scan must show for the one server it finds.
     */
    public static final String SERVER = "NAS-SERVER";
    /** The NAS's files (netns.sh DIR). */
    public static final File DIR = new File("target/nas").getAbsoluteFile();

    /** Puts the phone on the private network's Wi-Fi, as the host would report it. */
    @Before
    public void setUp() throws Exception {
        Host.startAppProcess();
        joinLan();
    }

    public static void joinLan() throws Exception {
        List<String> addresses = new ArrayList<>();
        // Every address of every interface is gathered, except loopback and link-local ones.
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(face.getInetAddresses())) {
                if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                    addresses.add(address.getHostAddress());
                }
            }
        }
        // Exactly one address must remain, so anywhere else the tests stop here with this message
        // before they touch the network.
        assertEquals("runs only in netns.sh's phone namespace", List.of("10.77.0.3"), addresses);
        // The property holds the share's real path, as resolved by share().
        System.setProperty("cifs.mount.nas", share().getPath());
        AndroidKeyStoreProvider.install();
        // The shadow connectivity manager reports a connected Wi-Fi network, so the screens see
        // the phone as on Wi-Fi.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The share's folder as smbd serves it (netns.sh's, which DIR/nas links to): the share's mount point. */
    public static File share() throws IOException {
        // toRealPath follows the link to its target and throws an IOException if it does not
        // exist.
        return new File(DIR, "nas").toPath().toRealPath().toFile();
    }

    public static void await(String what, BooleanSupplier done) {
        // The 60000 ms limit is counted on uptimeMillis, which each pass(50) moves on by 50 ms, so
        // there are at most about 1200 rounds.
        for (long end = SystemClock.uptimeMillis() + 60000; !done.getAsBoolean(); ) {
            assertTrue("no " + what, SystemClock.uptimeMillis() < end);
            pass(50);
        }
    }

    /** Lets the given time pass, on the main looper and on the wall clock that the screens' slip guard reads. */
    public static void pass(long millis) {
        // idleFor moves the main looper's clock on and runs the tasks that fall due. The sleep
        // lets the same time go by for real, for the server and for background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /**
     * Collects visible TextView texts depth first, a view before its children. Only each view's
     * own visibility is checked.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop also checks instanceof, so a view that is not a group runs no rounds.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Opens the scan from the external storage screen and waits until it lists a server. */
    public static AddShareFolderActivity scan() {
        OuterMediumSelectionActivity medium = Robolectric.setupActivity(OuterMediumSelectionActivity.class);
        // The tap starts the scan screen, and its intent is taken below to build that screen.
        medium.findViewById(R.id.outer_sharedfolder).performClick();
        AddShareFolderActivity screen = Robolectric.buildActivity(AddShareFolderActivity.class,
                shadowOf(medium).getNextStartedActivity()).setup().get();
        ExpandableListView list = screen.findViewById(R.id.exlv_share_folder_list);
        // The scan runs in the background, so the list fills only after some time.
        await("server", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        return screen;
    }

    /**
     * Taps the server a moment after the last tap (a tap at once counts as a slip) and, when the
     * screen asks, logs on in its dialog.
     */
    public static Dialog tapServer(AddShareFolderActivity screen, String password, boolean remember) {
        ExpandableListView list = screen.findViewById(R.id.exlv_share_folder_list);
        // Kept so that a dialog the tap opens can be told apart from one that was already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        // One second passes first, so the tap is not counted as a slip.
        pass(1000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The login fields are filled only when a new dialog with the ID field appeared. Otherwise
        // the latest dialog is returned as it is.
        if (dialog != before && dialog.findViewById(R.id.login_edtId) != null) {
            ((EditText) dialog.findViewById(R.id.login_edtId)).setText("nasuser");
            ((EditText) dialog.findViewById(R.id.login_edtPwd)).setText(password);
            ((CompoundButton) dialog.findViewById(R.id.cb_auto_login)).setChecked(remember);
            ((HwDialogInterface) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return dialog;
    }

    /** Logs on to the listed server and taps its share, which the screen then mounts. */
    private static void tapShare(AddShareFolderActivity screen) {
        tapServer(screen, "nas-pass", true);
        ExpandableListView list = screen.findViewById(R.id.exlv_share_folder_list);
        // A successful logon expands the server's group and fills it with shares.
        await("shares", () -> list.isGroupExpanded(0) && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        pass(1000);
        // With group 0 expanded, flat position 1 is its first share.
        list.performItemClick(list.getChildAt(1), 1, 0);
    }

    @Test
    public void mountingAShareLeavesTheFilesOnItAsTheyWere() throws Exception {
        File note = new File(share(), "temp.txt");
        Files.writeString(note.toPath(), "my note");
        // The file names are taken before the scan and compared after the mount.
        Set<String> files = Set.of(share().list());
        AddShareFolderActivity screen = scan();
        tapShare(screen);
        // The screen starts its next activity once the mount is done, so this waits for the mount.
        await("NAS page", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("my note", Files.readString(note.toPath()));
        assertEquals(files, Set.of(share().list()));
    }

    @Test
    public void leavingWhileTheShareMountsOpensNothing() {
        OuterMediumSelectionActivity medium = Robolectric.setupActivity(OuterMediumSelectionActivity.class);
        medium.findViewById(R.id.outer_sharedfolder).performClick();
        Intent next = shadowOf(medium).getNextStartedActivity();
        ActivityController<AddShareFolderActivity> page = Robolectric.buildActivity(AddShareFolderActivity.class, next)
                .setup();
        AddShareFolderActivity screen = page.get();
        ExpandableListView list = screen.findViewById(R.id.exlv_share_folder_list);
        await("server", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        tapShare(screen);
        // Cleared so that the wait below sees only this test's mount.
        ShareFolderUtil.setMountedFile(null);
        // The screen is paused, stopped and destroyed while the mount is still under way.
        page.pause().stop().destroy();
        await("mount", () -> ShareFolderUtil.getMountedFile() != null);
        pass(1000);
        // The mount finished after the screen was gone, and no activity may have been started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void scanListsTheServer() {
        AddShareFolderActivity screen = scan();
        ExpandableListAdapter devices = ((ExpandableListView) screen.findViewById(R.id.exlv_share_folder_list))
                .getExpandableListAdapter();
        // One group: the scan found exactly one server.
        assertEquals(1, devices.getGroupCount());
        assertEquals(SERVER, ((SambaDevice) devices.getGroup(0)).getServerName());
        // The server's row shows its name as its only visible text.
        assertEquals(List.of(SERVER), texts(((ExpandableListView) screen.findViewById(R.id.exlv_share_folder_list))
                .getChildAt(0)));
    }

    @Test
    public void logOnRefusesAWrongPasswordThenListsTheSharesAndSavesTheDevice() {
        AddShareFolderActivity screen = scan();
        // A wrong password, not remembered.
        Dialog login = tapServer(screen, "wrong", false);
        assertNotNull(login.findViewById(R.id.login_edtId));
        // The refusal is the first dialog after the login that is not a progress dialog.
        await("refusal", () -> ShadowDialog.getLatestDialog() != login
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The refusal holds exactly two visible texts: the access-denied message and its button.
        assertEquals(List.of(screen.getString(R.string.access_denied), screen.getString(R.string.know_btn)),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();

        // The second tap opens the login again, this time with the right password and remember
        // checked.
        assertNotNull(tapServer(screen, "nas-pass", true).findViewById(R.id.login_edtId));
        ExpandableListView list = screen.findViewById(R.id.exlv_share_folder_list);
        await("shares", () -> list.isGroupExpanded(0) && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        // The share's name is "nas", the first child under the server.
        assertEquals("nas", ((SambaFile) list.getExpandableListAdapter().getChild(0, 0)).getFileName());

        SambaDevice server = (SambaDevice) list.getExpandableListAdapter().getGroup(0);
        // Reading the raw column shows that the password is not stored as it was typed.
        try (Cursor row = SambaDeviceSQLiteHelper.getInstance(screen).getReadableDatabase()
                .rawQuery("select userpwd from server_info_table", null)) {
            assertTrue(row.moveToFirst());
            assertNotEquals("nas-pass", row.getString(0));
        }
        // search hands the password back in plain form, so the stored form is turned back into it
        // when read.
        SambaDevice saved = SambaDeviceDataStore.search(screen, server.getServerKey());
        assertEquals("nasuser", saved.getUserName());
        assertEquals("nas-pass", saved.getPwd());
        // The device is saved with the address it was reached at.
        assertEquals("10.77.0.2", saved.getIp());
    }
}
