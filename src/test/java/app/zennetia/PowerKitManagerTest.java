package app.zennetia;

import android.os.PowerManager;

import app.backup.pms.BmsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A module's keep-alive lease is taken while it is backed up and given back after. */
@RunWith(RobolectricTestRunner.class)
public class PowerKitManagerTest {
    @After
    public void tearDown() {
        // Both are static state. They are reset so that this test's support flag and lease leave
        // nothing behind for other tests.
        BmsUtil.bmsSupported = null;
        PowerKitManager.getInstance().release();
    }

    @Test
    public void leaseIsAppliedAndReleasedPerModule() {
        // The backup manager answers on this device.
        BmsUtil.bmsSupported = true;
        PowerKitManager manager = PowerKitManager.getInstance();
        // init runs after the flag is set, since the lease depends on the backup manager
        // answering.
        manager.init(RuntimeEnvironment.getApplication());

        manager.applyKeepAlive("contact");
        // The latest wake lock is the lease just taken for this module.
        PowerManager.WakeLock lease = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lease.isHeld());

        manager.removeKeepAlive("contact");
        assertFalse(lease.isHeld());

        // After release no module can take a lease any more.
        manager.release();
        manager.applyKeepAlive("sms");
        // No new wake lock was made after release, so the latest is still the old one.
        assertSame(lease, ShadowPowerManager.getLatestWakeLock());
    }
}
