// Stand-in for io.rong.imlib.RongIMClient (RongCloud IM library, an outside messaging service:
// not served). Only its callback and error types are used; the in-memory store is in
// io.rong.imkit.RongIM.
package io.rong.imlib;

public class RongIMClient {

    /** Answer of a call: the stand-in always answers with onSuccess. */
    public static abstract class ResultCallback<T> {
        public ResultCallback() {
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Error codes; the stand-in never fails, so it names none. */
    public enum ErrorCode {
    }
}
