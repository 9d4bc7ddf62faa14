/*
 * Day of week, priority, repeat count and start and end millis, unset by default.
 */
package app.chat.model;

public final class Schedule {
    public int dayOfWeek;
    public int priority;
    public int repeatCount;
    public long startMillis;
    public long endMillis;

    public Schedule() {
    }

}
