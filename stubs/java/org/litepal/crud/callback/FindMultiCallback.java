package org.litepal.crud.callback;

import java.util.List;

/**
 * Stand-in for LitePal 1.x's callback of an asynchronous find of many rows.
 */
public interface FindMultiCallback {

    <T> void onFinish(List<T> t);
}
