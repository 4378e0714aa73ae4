package com.bravano.vvportal.worker;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.promo.data.PromoBanner;
import com.bravano.vvportal.promo.data.PromoConfig;

import org.json.JSONObject;

/**
 * Reads the promotion and its banner from the server, on the calling (background) thread. Without
 * an answer it returns null, and the promotion page shows that none runs.
 */
public final class PromoLoader {
    private PromoLoader() {
    }

    public static PromoConfig loadConfig() {
        return load("promo/config", PromoConfig.class);
    }

    public static PromoBanner loadBanner() {
        return load("promo/banner", PromoBanner.class);
    }

    private static <T> T load(String path, Class<T> type) {
        try {
            JSONObject json = new JSONObject(NetworkUtils.call(path, NetworkUtils.params()).blockingGet().first);
            if (BookInfoParser.readResult(json).isSuccess()) {
                return BookInfoParser.GSON.fromJson(json.getJSONObject("data").toString(), type);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }
}
