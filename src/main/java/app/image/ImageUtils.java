/*
 * Static helpers for image handling, directional focus geometry and theme lookup, plus instance
 * fields holding a matrix and a two-component vertex layout. The focus helpers work as a set:
 * isCandidate tests perpendicular overlap, getDistanceInDirection and getCenterDistance measure
 * gaps, and isBetterCandidate combines them to rank two rectangles against a source. The image
 * helpers compress bitmaps to JPEG, convert shorts to little-endian bytes, choose a downsampling
 * factor, look up a media file path and turn EXIF orientation into degrees. The theme helpers
 * resolve an attribute, fall back to a default, or throw when it is absent.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;

import com.bumptech.glide.d_2;
import com.garmefen.garmefen.Activity_Chat;

import media.MediaAttribute;
import media.MediaParser;

import app.club.dialogs.MediaFileUtils;
import app.club.dialogs.MediaFileUtils;

import util.ViewUtils;

import gl.GlMatrices;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.FloatBuffer;

public final class ImageUtils {

    public static void compressBitmapToStream(Bitmap temp, FileOutputStream out) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Compresses at JPEG quality 60 directly into out; any exception is printed and
            // swallowed, and the finally block closes both streams quietly whether or not
            // compression succeeded.
            temp.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.write(baos.toByteArray());
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MediaFileUtils.closeQuietly(out);
            MediaFileUtils.closeQuietly(baos);
        }
    }

    public static byte[] shortsToBytes(short[] array) {
        // Each short is written little-endian, low byte first: 0x1234 becomes 0x34, 0x12, and -1
        // becomes 0xFF, 0xFF because the arithmetic shift keeps the sign bits. The result is twice
        // the input length, and an empty input gives an empty array.
        byte[] dest = new byte[array.length * 2];
        int byteIndex = 0;
        for (int s = 0; s < array.length; s++) {
            int shortVal = array[s];
            byte[] tmpBuf = new byte[2];
            for (int i = 0; i < tmpBuf.length; i++) {
                tmpBuf[i] = (Integer.valueOf(shortVal & 0xff)).byteValue();
                shortVal = shortVal >> 8;
            }

            dest[byteIndex] = tmpBuf[0];
            dest[byteIndex + 1] = tmpBuf[1];
            byteIndex += 2;
        }
        return dest;
    }

    public final float[] matrix = ViewUtils.copyOf(GlMatrices.DEFAULT);


    public FloatBuffer vertexBuffer;

    /**
     * Matches the x,y pairs in QUAD_VERTICES.
     */
    public final int coordsPerVertex = 2;

    /**
     * Four corners of the -1 to 1 square, ordered bottom-left, bottom-right, top-left, top-right,
     * two floats each.
     */
    public static final float[] QUAD_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };


    /**
     * Returns true only when rect1 overlaps the source on the perpendicular axis and rect2 does
     * not. For left and right, that overlap test alone decides. For up and down, rect1 also wins
     * when rect2 starts before the source's edge; otherwise rect1's gap must be smaller than the
     * distance to rect2's far edge, taken as at least 1. Example, FOCUS_DOWN with source.bottom
     * 100, rect2 spanning 150 to 200 and rect1.top 120: the far edge is 100 away and rect1's gap
     * is 20, so rect1 wins.
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        boolean rect1InBeam = isCandidate(direction, source, rect1);
        if (isCandidate(direction, source, rect2) || !rect1InBeam) {
            return false;
        }
        // rect1 wins when rect2 does not lie entirely past the source in this direction
        switch (direction) {
            case View.FOCUS_DOWN:
                if (source.bottom > rect2.top) {
                    return true;
                }
                break;
            case View.FOCUS_LEFT:
                if (source.left < rect2.right) {
                    return true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (source.right > rect2.left) {
                    return true;
                }
                break;
            case View.FOCUS_UP:
                if (source.top < rect2.bottom) {
                    return true;
                }
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }
        // distance from the source to the far edge of rect2
        int farEdgeDistance;
        switch (direction) {
            case View.FOCUS_DOWN:
                farEdgeDistance = rect2.bottom - source.bottom;
                break;
            case View.FOCUS_UP:
                farEdgeDistance = source.top - rect2.top;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return getDistanceInDirection(direction, source, rect1) < Math.max(1, farEdgeDistance);
    }

    // Whether dest overlaps source on the axis perpendicular to the direction.
    public static boolean isCandidate(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_DOWN:
            case View.FOCUS_UP:
                // Edges are inclusive, so a rectangle that only touches the source's edge still
                // counts as overlapping.
                return dest.right >= source.left && dest.left <= source.right;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return dest.bottom >= source.top && dest.top <= source.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Picks a downsampling factor from the ratio of short side to long side and from the long
     * side, after rounding odd sizes up to even.
     */
    public static int computeSampleSize(int width, int height) {
        // Round up if width or height is odd.
        if (width % 2 == 1) {
            width++;
        }
        if (height % 2 == 1) {
            height++;
        }
        int largerSide = Math.max(width, height);
        float initialSize = (float) Math.min(width, height) / largerSide;
        int roundedSize;
        // Near-square images, with a ratio above 0.5625: 3000x4000 gives a ratio of 0.75 and a
        // long side of 4000, so the factor is 2; below 1664 the factor is 1.
        if (initialSize <= 1.0f &&
                initialSize > 0.5625) {
            if (largerSide < 1664) {
                roundedSize = 1;
            } else if (largerSide < 4990) {
                roundedSize = 2;
            } else if (largerSide > 4990 &&
                    largerSide < 10240) {
                roundedSize = 4;
            } else {
                roundedSize = largerSide / 1280;
            }
        } else if (initialSize <= 0.5625 &&
                initialSize > 0.5) {
            roundedSize = (largerSide / 1280) == 0 ? 1 :
                    (largerSide / 1280);
        } else {
            // Equivalent to ceil(short side / 1280): 1000x3000 has a ratio of about 0.333 and gets
            // ceil(0.78) = 1.
            roundedSize = (int) Math.ceil(largerSide /
                    (1280.0 / initialSize));
        }
        return roundedSize;
    }

    /**
     * Returns the DATA column of the first row the query yields. It returns null when the URI is
     * null or when the query returns no cursor or no rows, and getColumnIndexOrThrow throws if the
     * provider lacks that column. The cursor is closed on every path, including the return from
     * inside try.
     */
    public static String getRealPathFromUri(Activity_Chat context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            if (contentUri != null) {
                cursor = context.getContentResolver().query(contentUri, proj, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    return cursor.getString(column_index);
                }
            }

            return null;

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * True when dest both starts and ends further along the direction than src. For FOCUS_DOWN
     * with src 0 to 100, dest 50 to 150 passes; dest 0 to 150 fails because its top equals src's
     * top.
     */
    public static boolean isBeyondInDirection(int direction, Rect src, Rect dest) {
        switch (direction) {
            case View.FOCUS_DOWN:
                return (src.top < dest.top || src.bottom <= dest.top) && src.bottom < dest.bottom;
            case View.FOCUS_LEFT:
                return (src.right > dest.right || src.left >= dest.right) && src.left > dest.left;
            case View.FOCUS_RIGHT:
                return (src.left < dest.left || src.right <= dest.left) && src.right < dest.right;
            case View.FOCUS_UP:
                return (src.bottom > dest.bottom || src.top >= dest.bottom) && src.top > dest.top;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Gap between src's leading edge and dest's near edge, clamped at 0 so overlapping rectangles
     * give 0: FOCUS_RIGHT with src.right 100 and dest.left 80 gives -20, returned as 0.
     */
    public static int getDistanceInDirection(int direction, Rect src, Rect dest) {
        int distance;
        switch (direction) {
            case View.FOCUS_DOWN:
                distance = dest.top - src.bottom;
                break;
            case View.FOCUS_LEFT:
                distance = src.left - dest.right;
                break;
            case View.FOCUS_RIGHT:
                distance = dest.left - src.right;
                break;
            case View.FOCUS_UP:
                distance = src.top - dest.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.max(0, distance);
    }

    /**
     * Distance between centers on the axis perpendicular to the direction. Centers use integer
     * halves, so a width of 5 puts the center 2 past left.
     */
    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_DOWN:
            case View.FOCUS_UP:
                return Math.abs((source.left + source.width() / 2) - (dest.left + dest.width() / 2));
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return Math.abs((source.top + source.height() / 2) - (dest.top + dest.height() / 2));
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF rotate values and 0 for any other orientation,
     * a missing tag, or any exception while opening or parsing.
     */
    public static int getExifOrientation(Context context, String path) {
        InputStream is = null;
        try {
            MediaParser parser;

            // Content URIs are opened as a stream; any other string is passed to the parser as a
            // file path.
            if (MediaFileUtils.isContentUri(path)) {
                is = d_2.M(context, Uri.parse(path));
                parser = new MediaParser(is);
            } else {
                parser = new MediaParser(path);
            }

            MediaAttribute tag = parser.getAttribute("Orientation");
            // Defaults to 1 so a missing or unparsable tag maps to 0 degrees; the value is read
            // with the parser's byte order.
            int orientation = 1;
            if (tag != null) {
                try {
                    orientation = tag.getIntValue(parser.byteOrder);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MediaFileUtils.closeQuietly(is);
        }

        return 0;
    }

    public static TypedValue resolveThemeAttribute(Context context, int attributeResId) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows attribute references to the final value; null signals that the
        // theme does not define the attribute.
        boolean resolved = context.getTheme().resolveAttribute(attributeResId, typedValue, true);
        return resolved ? typedValue : null;
    }

    public static boolean resolveBooleanAttribute(
            Context context, int attributeResId, boolean defValue) {
        TypedValue typedValue = resolveThemeAttribute(context, attributeResId);
        // Only a value of boolean type counts; a missing attribute or one of another type falls
        // back to defValue.
        if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            return typedValue.data != 0;
        }
        return defValue;
    }

    public static TypedValue resolveThemeAttributeOrThrow(
            int attributeResId,
            Context context,
            String errorMessageComponent) {
        TypedValue value = resolveThemeAttribute(context, attributeResId);
        // The message names the caller-supplied component and the attribute's resource name.
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme."
                                    + " You can either set the attribute in your theme or update"
                                    + " your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            errorMessageComponent, context.getResources().getResourceName(attributeResId)));
        }
        return value;
    }
}
