package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for LitePal 1.x's FindMultiExecutor: listen hands the query's rows (an ArrayList) to
 * the callback on the main thread, after the caller has returned. The query runs in the same
 * main-thread turn, just before the callback.
 */
public class FindMultiExecutor {

    private final Callable<List<?>> query;

    public FindMultiExecutor(Callable<List<?>> query) {
        this.query = query;
    }

    public void listen(final FindMultiCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<?> rows;
                try {
                    rows = query.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                if (callback != null) {
                    callback.onFinish(rows);
                }
            }
        });
    }
}
