// Stand-in for the Adjust SDK's AdjustEventFailure: the result of a tracked event, told to its listener.
package com.adjust.sdk;

/**
 * Empty here, while Adjust's class carries the message, the event token and willRetry.
 */
public class AdjustEventFailure {
}
