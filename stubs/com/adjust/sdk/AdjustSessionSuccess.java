// Stand-in for the Adjust SDK's AdjustSessionSuccess: the result of a tracked session, told to its listener.
package com.adjust.sdk;

/**
 * Empty here, while Adjust's class carries the message, a timestamp and the adid.
 */
public class AdjustSessionSuccess {
}
