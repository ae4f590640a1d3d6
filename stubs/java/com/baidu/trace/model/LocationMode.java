// Stand-in for com.baidu.trace.model.LocationMode (Baidu trace SDK, not served): the trace
// service's location modes, read back from a setting by name.
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy,
    Battery_Saving,
    Device_Sensors
}
