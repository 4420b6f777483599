/*
 * Holds up to three TimedEntry references, named first, second and third.
 */
package com.os.libclean.mode;

public class TimedEntryGroup {
    public TimedEntry second;
    public TimedEntry first;
    public TimedEntry third;
}
