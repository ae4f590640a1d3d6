// Stand-in for com.baidu.trace.model.OnTraceListener (Baidu trace SDK, not served).
// The project only declares fields of this type; no trace client is called.
package com.baidu.trace.model;

public interface OnTraceListener {
}
