package com.galrorio.smartsteward.testing;

import com.galrorio.smartsteward.App;

/**
 * The program's App for the tests (robolectric.properties). Robolectric ends each test's
 * application with onTerminate: the replies still on their way are cancelled there, so none is
 * delivered into the next test's start, before its own set-up runs.
 */
public class TestApp extends App {

    @Override
    public void onTerminate() {
        Session.cancelRequests();
        super.onTerminate();
    }
}
