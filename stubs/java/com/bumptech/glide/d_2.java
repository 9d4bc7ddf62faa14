package com.bumptech.glide;

/**
 * Compile-only stand-in for an R8-merged class of static library helpers (PictureSelector
 * PictureContentResolver.openInputStream), named by app.image.ImageUtils.getExifOrientation. The
 * app never runs it.
 */
public class d_2 {
    /** emoji2 DefaultGlyphChecker / EmojiCompat.getEmojiAsDefaultStyleExceptions (FontRequestCallback). */
    public static java.util.Set<int[]> u() {
        return null;
    }

    public static java.io.InputStream M(android.content.Context context, android.net.Uri uri) {
        return null;
    }
}
