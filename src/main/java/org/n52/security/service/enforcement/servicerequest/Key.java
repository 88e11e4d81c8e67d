package org.n52.security.service.enforcement.servicerequest;

/** Convenience class for key management. Wraps a String KEY. Provides an equals method that equals keys independent of
 * case.
 * 
 */
public class Key {
    private String mKey;

    /** C'tor with KEY.
     * 
     * @param pKey the key */
    public Key(String pKey) {
        mKey = pKey;
    }

    /** Returns the key.
     * 
     * @return the key */
    public String getKey() {
        return mKey;
    }

    /** Sets the key.
     * 
     * @param key the key */
    public void setKey(String key) {
        // The hash depends on the key, so a Key must not be changed while it sits in a hash map,
        // or lookups will miss it.
        mKey = key;
    }

    /** Compares with PO. True if the same object or another key object is seen and their keys are equal ignoring case
     * else false.
     * 
     * @param pO object to check
     * @return result of check */
    public boolean equals(Object pO) {
        // The other Key's value must be non-null, because equalsIgnoreCase is called on it. A null
        // on this side only yields false.
        return (this == pO) || ((pO instanceof Key) && (((Key) pO).getKey().equalsIgnoreCase(getKey())));
    }

    /** Delegates to upercase KEY.
     * 
     * @return hashcode. */
    public int hashCode() {
        // Upper-casing makes keys that are equal ignoring case hash alike, so "Service" and
        // "SERVICE" find the same map entry.
        return mKey.toUpperCase().hashCode();
    }

    /** Defaults to key entirely.
     * 
     * @return the key */
    public String toString() {
        return mKey;
    }
}
