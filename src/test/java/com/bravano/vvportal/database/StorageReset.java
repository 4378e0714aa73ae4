package com.bravano.vvportal.database;

import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.RoomDatabase;

import com.blankj.utilcode.util.Utils;
import com.bravano.vvportal.AppStart;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives every test a new app folder but keeps static fields, so the process-wide
 * database singletons of the given classes (instances of the class itself, or SQLite helpers) are
 * closed and forgotten before and after each test (once the app's start-up work is done), and the app that the SQLite managers find through
 * Utils.getApp() is this test's.
 */
public class StorageReset extends ExternalResource {
    private final Class<?>[] holders;

    public StorageReset(Class<?>... holders) {
        this.holders = holders;
    }

    @Override
    protected void before() throws Throwable {
        Utils.init(RuntimeEnvironment.getApplication());
        AppStart.awaitStartWork();
        resetNow();
    }

    @Override
    protected void after() {
        resetNow();
    }

    public void resetNow() {
        try {
            for (Class<?> holder : holders) {
                for (Field f : holder.getDeclaredFields()) {
                    // the holder's own instance, or its open helper kept in a static field
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != holder && !SQLiteOpenHelper.class.isAssignableFrom(f.getType())) continue;
                    f.setAccessible(true);
                    Object value = f.get(null);
                    if (value instanceof RoomDatabase) {
                        ((RoomDatabase) value).close();
                    } else if (value instanceof SQLiteOpenHelper) {
                        ((SQLiteOpenHelper) value).close();
                    } else if (value != null) {
                        Field h = holder.getDeclaredField("helper");
                        h.setAccessible(true);
                        ((SQLiteOpenHelper) h.get(value)).close();
                    }
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
