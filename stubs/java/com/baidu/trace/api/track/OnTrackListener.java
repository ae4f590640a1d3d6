// Stand-in for com.baidu.trace.api.track.OnTrackListener (Baidu trace SDK, not served).
// The project only declares fields of this type; no trace client is called.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
}
