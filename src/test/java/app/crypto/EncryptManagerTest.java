/*
 * Checks how EncryptManager picks a restore cipher from the encryption type and writer version
 * given to setRestoreDecryptInfo. That information is held statically, so the @After method resets
 * it and no test sees another's key.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.crypto.aes.AesCtrCipher;
import app.crypto.aes.AesCtrSeededCipher;

import backup.crypto.BackupSecurityV3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cipher a restore reads a record with, chosen by the record's encryption type and the
 * version of the app that wrote it.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptManagerTest {
    @After
    public void forgetTheKey() {
        EncryptManager.resetEncryptInfo();
    }

    @Test
    public void recordsOfVersion7001000AreReadAsV2WhateverTypeTheyName() {
        // With version 7001000, type 3 is read as type 2 with the seeded cipher, and the password
        // checks against its SHA-256 hex; with 8000000 the same pair is rejected.
        assertTrue(EncryptManager.setRestoreDecryptInfo(3, "secret", null, null, 7001000));

        assertEquals(2, EncryptManager.getEncryptType());
        assertTrue(EncryptManager.createCipherWrapper(EncryptManager.getEncryptType()).engine
            instanceof AesCtrSeededCipher);
        assertTrue(EncryptManager.verifyBackupPassword("secret", Sha256Util.sha256Hex("secret"), 3, 7001000));
    }

    @Test
    public void otherRecordsAreReadWithTheCipherOfTheirType() {
        assertTrue(EncryptManager.setRestoreDecryptInfo(3, "secret", null, null, 8000000));

        assertEquals(3, EncryptManager.getEncryptType());
        assertTrue(EncryptManager.createCipherWrapper(3).engine instanceof BackupSecurityV3);
        assertTrue(EncryptManager.createCipherWrapper(1).engine instanceof AesCtrCipher);
        // Type 0 yields no cipher wrapper at all.
        assertNull(EncryptManager.createCipherWrapper(0));
        assertFalse(EncryptManager.verifyBackupPassword("secret", Sha256Util.sha256Hex("secret"), 3, 8000000));
    }

    @Test
    public void anEncryptedRecordNeedsAPassword() {
        // An encrypted type without a password is refused, while type 0 needs none and then has no
        // cipher.
        assertFalse(EncryptManager.setRestoreDecryptInfo(3, null, null, null, 8000000));
        assertTrue(EncryptManager.setRestoreDecryptInfo(0, null, null, null, 8000000));
        assertNull(EncryptManager.createCipherWrapper(EncryptManager.getEncryptType()));
    }
}
