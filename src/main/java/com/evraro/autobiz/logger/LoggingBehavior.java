/*
 * Message categories that Logger.log takes and hands to isLoggable.
 */
package com.evraro.autobiz.logger;

public enum LoggingBehavior {
    REQUESTS, METHOD_CALLBACKS, INCLUDE_RAW_RESPONSES, CACHE, APP_EVENTS, DEVELOPER_ERRORS;
}
