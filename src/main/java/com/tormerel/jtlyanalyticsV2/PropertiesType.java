/*
 * Three constants, in order: add, set, and set once.
 */
package com.tormerel.jtlyanalyticsV2;

/**
 * The user-property operations ThinkingAnalytics.doPropertiesEvent can send.
 */
public enum PropertiesType {
    user_add,
    user_set,
    user_setOnce
}
