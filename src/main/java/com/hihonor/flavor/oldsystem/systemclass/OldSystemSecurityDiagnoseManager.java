/*
 * Queries and reports malware-protection data through the HwSecurityDiagnoseManager singleton,
 * using the same fixed id 5 for both calls.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.os.Bundle;
import android.securitydiagnose.HwSecurityDiagnoseManager;

import com.hihonor.flavor.systemadapter.classadapter.ISecurityDiagnoseManager;

/**
 * OldSystemSecurityDiagnoseManager
 *
 */
public class OldSystemSecurityDiagnoseManager implements ISecurityDiagnoseManager {
    @Override
    public int getAntimalProtectionPolicy() {
        return HwSecurityDiagnoseManager.getInstance().getAntimalProtectionPolicy(5, null);
    }

    @Override
    public boolean reportAppFillingParams(Bundle appFillingParams) {
        // A null bundle returns false without reaching the manager, so false can mean either
        // missing input or a report that failed.
        if (appFillingParams == null) {
            return false;
        }
        return HwSecurityDiagnoseManager.getInstance().setMalData(5, appFillingParams);
    }
}
