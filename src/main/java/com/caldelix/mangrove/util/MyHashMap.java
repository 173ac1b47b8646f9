package com.caldelix.mangrove.util;

import java.util.HashMap;

/**
 * HashMap used for menu entries (title to screen class).
 */
public class MyHashMap<K, V> extends HashMap<K, V> {
}
