/*
 * Replacement for Fast Android Networking's request priority (not served by a registry).
 */
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only MEDIUM exists in this stub; the library also has LOW, HIGH and IMMEDIATE.
     */
    MEDIUM
}
