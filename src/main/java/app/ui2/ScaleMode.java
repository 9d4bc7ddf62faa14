/*
 * Enumerates three scaling choices, in ordinal order ORIGINAL, FULL_SCREEN and ZOOM.
 */
package app.ui2;

public enum ScaleMode {
    ORIGINAL,
    FULL_SCREEN,
    ZOOM;
}
