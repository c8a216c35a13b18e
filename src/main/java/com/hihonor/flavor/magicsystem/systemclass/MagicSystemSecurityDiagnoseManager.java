/*
 * Queries and feeds the framework security diagnose manager singleton. Both calls pass the fixed
 * first argument 5.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.os.Bundle;

import com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager;
import com.hihonor.flavor.systemadapter.classadapter.ISecurityDiagnoseManager;

public class MagicSystemSecurityDiagnoseManager implements ISecurityDiagnoseManager {
    @Override
    public int getAntimalProtectionPolicy() {
        return HwSecurityDiagnoseManager.getInstance()
            .getAntimalProtectionPolicy(5, null);
    }

    @Override
    public boolean reportAppFillingParams(Bundle appFillingParams) {
        // A null Bundle returns false before setMalData is reached.
        if (appFillingParams == null) {
            return false;
        }
        return HwSecurityDiagnoseManager.getInstance()
            .setMalData(5, appFillingParams);
    }
}
