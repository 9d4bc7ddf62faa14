/*
 * Holds a single static java.util.Random for shared use across callers.
 */
package app.rand;

import java.util.Random;

public final class RandomSource implements RandomHolder {
    public static final Random RANDOM = new Random();
}
