package com.bravano.vvportal.entity;

import android.text.TextUtils;

/**
 * A dotted version such as "2.10.1". valid is false when the text is empty or any part is not a
 * number; missing trailing parts count as 0, so "2.1" equals "2.1.0".
 */
public class VersionInfo {
    public final boolean valid;
    private final int[] parts;

    public VersionInfo(String version) {
        int[] parsed = null;
        if (!TextUtils.isEmpty(version)) {
            String[] items = version.trim().split("\\.");
            parsed = new int[items.length];
            try {
                for (int i = 0; i < items.length; i++) {
                    parsed[i] = Integer.parseInt(items[i].trim());
                }
            } catch (NumberFormatException e) {
                parsed = null;
            }
        }
        this.parts = parsed;
        this.valid = parsed != null;
    }

    /** True only when both versions are valid and this one is lower, compared part by part. */
    public boolean isOlderThan(VersionInfo other) {
        if (!valid || other == null || !other.valid) {
            return false;
        }
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }
}
