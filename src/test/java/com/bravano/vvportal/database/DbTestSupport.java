package com.bravano.vvportal.database;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Room refuses queries on the main thread, where Robolectric runs the tests. */
public final class DbTestSupport {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    private DbTestSupport() {
    }

    public static <T> T io(Callable<T> call) throws Exception {
        return IO.submit(call).get();
    }

    public static void run(Runnable call) throws Exception {
        IO.submit(call).get();
    }
}
