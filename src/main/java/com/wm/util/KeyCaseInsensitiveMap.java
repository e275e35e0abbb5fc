/*
 * Hashtable whose get and put lower-case String keys with a chosen locale, so "Name" and "NAME"
 * reach the same entry, while non-String keys are used unchanged.
 */
package com.wm.util;

import java.util.Hashtable;
import java.util.Locale;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class KeyCaseInsensitiveMap extends Hashtable {

    private static int DEFAULT_CAPACITY = 10;

    private Locale locale = Locale.getDefault();

    public KeyCaseInsensitiveMap(Locale keyNamesLocale, int initialCapacity) {
        super(initialCapacity);
        locale = keyNamesLocale;
    }

    public KeyCaseInsensitiveMap(int initialCapacity) {
        this(Locale.getDefault(), initialCapacity);
    }

    public KeyCaseInsensitiveMap() {
        this(Locale.getDefault(), DEFAULT_CAPACITY);
    }

    // The copy's locale is the default locale from the field initializer, not the source map's
    // locale.
    public KeyCaseInsensitiveMap(KeyCaseInsensitiveMap map) {
        super(map);
    }

    @Override
    public Object get(Object key) {
        String stringKey = (key instanceof String) ? ((String) key)
                .toLowerCase(locale) : null;
        return super.get((stringKey != null) ? stringKey : key);
    }

    @Override
    public Object put(Object key, Object value) {
        // locale is not yet initialized while the copy constructor fills the map
        String stringKey = (key instanceof String) ? ((String) key)
                .toLowerCase(locale != null ? locale : Locale.getDefault()) : null;
        return super.put((stringKey != null) ? stringKey : key, value);
    }

}
