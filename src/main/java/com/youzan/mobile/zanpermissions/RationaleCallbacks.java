package com.youzan.mobile.zanpermissions;

/**
 * The buttons of the dialog that offers the app's settings page.
 */
public interface RationaleCallbacks {
    /**
     * Called just before the app's settings page is opened.
     */
    void onRationalePositive();

    void onRationaleNegative();
}
