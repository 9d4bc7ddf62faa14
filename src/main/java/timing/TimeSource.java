package timing;

/**
 * A source of the current time.
 *
 */
public interface TimeSource {
  /**
   * Current time in milliseconds; the epoch is up to the implementation.
   */
  public long getTimeMillis();
}
