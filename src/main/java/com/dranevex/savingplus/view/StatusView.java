/*
 * Lock settings callbacks. They refresh the switches, react when the pattern or fingerprint lock
 * is removed, and start either setup flow.
 */
package com.dranevex.savingplus.view;

/**
 * setPatternLockOn and setFingerprintLockOn take a flag.
 */
public interface StatusView {
    void setPatternLockOn(boolean isOn);
    void setFingerprintLockOn(boolean isOn);
    void refreshSwitches();
    void onFingerprintRemoved();
    void onPatternRemoved();
    void startPatternFlow();
    void startFingerprintFlow();
}
