package com.tormerel.jtlyanalyticsV2.plgin;

/**
 * The same helpers for the Facebook events.
 */
public class FBConstants extends GoogleConstants {
}
