/*
 * Holds a mutable string key and string value as public fields.
 */
package com.dranodex.informer;

class KeyValuePair {
    public String key = null;
    public String value = null;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
