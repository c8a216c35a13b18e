package android.securitydiagnose;

/**
 * Stand-in for the older vendor anti-malware service: the same as {@link com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager}.
 */
public class HwSecurityDiagnoseManager extends com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager {
}
