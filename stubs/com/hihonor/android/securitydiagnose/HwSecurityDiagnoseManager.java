package com.hihonor.android.securitydiagnose;

import android.os.Bundle;

/**
 * Stand-in for the vendor's anti-malware service. A plain host has none: no protection policy is
 * set and no data is taken.
 */
public class HwSecurityDiagnoseManager {
    private static final HwSecurityDiagnoseManager INSTANCE = new HwSecurityDiagnoseManager();

    public static HwSecurityDiagnoseManager getInstance() {
        return INSTANCE;
    }

    public int getAntimalProtectionPolicy(int type, Bundle params) {
        return 0;
    }

    public boolean setMalData(int type, Bundle data) {
        return false;
    }
}
