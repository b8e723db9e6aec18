/*
 * Holds one shared in-memory cache behind a single instance and builds the cache key for
 * unfreezing a set of orgs.
 */
package kd.hr.hbss.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.cache.LocalMemoryCache;

public class LocalCacheUtils {

    private static final LocalCacheUtils INSTANCE = new LocalCacheUtils();

    private final LocalMemoryCache localCache = new LocalMemoryCache();

    public static LocalCacheUtils getInstance() {
        return INSTANCE;
    }

    public LocalMemoryCache getLocalCache() {
        return localCache;
    }

    /**
     * The same key for the same org ids in any order.
     */
    public String getOrgUnFreezeCacheKey(List<Long> orgIds) {
        // Sorting first makes [3, 1] and [1, 3] both give HROrgUnfreeze_1,3.
        return "HROrgUnfreeze_" + orgIds.stream().sorted().map(String::valueOf).collect(Collectors.joining(","));
    }
}
