// Stand-in for the Distant Horizons API's DhApi (not the real class): only what the mod calls.
package com.seibel.distanthorizons.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.events.IDhApiEventInjector;

public class DhApi {
    private static final Map<Class<?>, List<Object>> HANDLERS = new ConcurrentHashMap<>();

    /** Keeps the bound handlers per abstract event class. */
    public static final IDhApiEventInjector events = new IDhApiEventInjector() {
        @Override
        public <E> void bind(Class<E> eventClass, E handler) {
            HANDLERS.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<>()).add(handler);
        }
    };

    /** The handlers bound to an event class, in the order bound (Distant Horizons fires them in turn). */
    public static List<Object> handlers(Class<?> eventClass) { return HANDLERS.getOrDefault(eventClass, List.of()); }

    /** Parts of the API that exist only once Distant Horizons has started. */
    public static class Delayed {
        /** Null until Distant Horizons has loaded its configs (the launcher's DistantHorizons sets them). */
        public static volatile IDhApiConfig configs;
    }
}
