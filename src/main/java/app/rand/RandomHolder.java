/*
 * Exposes one shared RandomSource through the interface constant instance.
 */
package app.rand;

public interface RandomHolder {
    RandomSource instance = new RandomSource();
}
