/*
 * Pair of doubles; ChatMessage.computeScaledSize reads ViewUtils.fitSize results from it.
 */
package app.chat.model;

public final class Offset {
    public double offsetX;
    public double offsetY;
}
