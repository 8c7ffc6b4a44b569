/*
 * Declares an empty class: it has no fields, methods or behavior.
 */
package com.evraro.autobiz.utils;

public class FollowUpsSyncMgr {
}
