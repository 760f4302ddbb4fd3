package com.samsung.livepagesapp.analytics;

import android.util.Pair;

import io.appmetrica.analytics.AppMetrica;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Класс для протоколирования действий пользователя.
 */
public class MetrikaHelper {
    @Inject
    public MetrikaHelper() {
    }

    /**
     * Лог события
     *
     * @param name   имя события
     * @param params параметры события
     */
    public void logEvent(String name, HashMap<String, Object> params) {
        // A null map is dropped quietly instead of going to AppMetrica.
        if (params == null) return;
        AppMetrica.reportEvent(name, params);
    }

    /**
     * Лог события
     *
     * @param nameWithParams Pair где первый параметр это имя события а второй его параметры
     */
    public void logEvent(Pair<String, HashMap<String, Object>> nameWithParams) {
        // A null pair, name or params is skipped, so the factories can return null to drop an
        // event.
        if (nameWithParams == null || nameWithParams.first == null || nameWithParams.second == null)
            return;
        AppMetrica.reportEvent(nameWithParams.first, nameWithParams.second);
    }

}
