package app.chat;

import java.util.function.ToLongFunction;

/**
 * ToLongFunction that unboxes a {@link Long}.
 */
public final class LongUnboxer implements ToLongFunction {
    @Override
    public final long applyAsLong(Object arg0) {
        // Throws ClassCastException for a non-Long and NullPointerException for null.
        return (Long) arg0;
    }
}
