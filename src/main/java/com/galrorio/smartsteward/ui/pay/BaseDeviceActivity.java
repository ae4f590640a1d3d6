/*
 * Abstract subclass of the pay BaseActivity that adds no behaviour of its own.
 */
package com.galrorio.smartsteward.ui.pay;

public abstract class BaseDeviceActivity extends BaseActivity {
    public BaseDeviceActivity() {
    }
}
