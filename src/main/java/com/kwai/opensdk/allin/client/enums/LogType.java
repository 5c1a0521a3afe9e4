/*
 * Four event kinds; each LogData builder fixes one, with Element for ElementBuilder.
 */
package com.kwai.opensdk.allin.client.enums;

/**
 * Kind of a LogData event; the log plugin sends each kind through its own channel.
 */
public enum LogType {
    Element, TASK, PAGE, LAUNCH
}
