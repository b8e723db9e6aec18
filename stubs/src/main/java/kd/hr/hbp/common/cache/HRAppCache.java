// Stand-in for the host platform: one cache per HR app.
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRAppCache {

    private static final Map<String, IHRAppCache> CACHES = new ConcurrentHashMap<>();

    public static IHRAppCache get(String appNumber) {
        return CACHES.computeIfAbsent(appNumber, key -> new IHRAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            @Override
            public <T> T get(String cacheKey, Class<T> type) {
                return type.cast(values.get(cacheKey));
            }

            @Override
            public void put(String cacheKey, Object value) {
                values.put(cacheKey, value);
            }
        });
    }
}
