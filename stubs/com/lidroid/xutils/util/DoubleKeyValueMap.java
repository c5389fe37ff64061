// Stand-in for the xUtils 2 two-key map (a plain library): a map of maps.
package com.lidroid.xutils.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyValueMap<K1, K2, V> {

    private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> maps = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

    public void put(K1 key1, K2 key2, V value) {
        ConcurrentHashMap<K2, V> map = maps.get(key1);
        if (map == null) {
            map = new ConcurrentHashMap<K2, V>();
            maps.put(key1, map);
        }
        map.put(key2, value);
    }

    public Set<K1> getFirstKeys() {
        return maps.keySet();
    }

    public ConcurrentHashMap<K2, V> get(K1 key1) {
        return maps.get(key1);
    }
}
