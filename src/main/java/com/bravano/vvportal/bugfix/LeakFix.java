package com.bravano.vvportal.bugfix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * The input method manager keeps the last focused views of a finished activity, which keeps the
 * whole activity in memory. apply drops those references once the activity is finishing.
 */
public class LeakFix {
    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void apply(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && isFinishing(((View) value).getContext())) {
                    field.set(imm, null);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // this platform version has no such field
            }
        }
    }

    private static boolean isFinishing(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return ((Activity) context).isFinishing();
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
