/*
 * Keeps one service per interface class in a static map. Registering the same class again replaces
 * the earlier service, and an unregistered class gives null.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the implementations that were registered for a type.
 */
public class AMapServiceManager {
    private static Map<Class, Object> sServices = new HashMap<>();

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(sServices.get(clazz));
    }

    public static <T> void registerService(Class<T> clazz, T service) {
        sServices.put(clazz, service);
    }
}
