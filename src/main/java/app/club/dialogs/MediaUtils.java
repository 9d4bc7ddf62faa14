package app.club.dialogs;

import android.app.Activity;
import android.content.Context;

import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.utils.ToastUtils;

/** Small helpers of the media picker screens (PictureSelector's) and text previews. */
public final class MediaUtils {

    /** The first max characters of text ("" for null). */
    public static String truncate(int max, String text) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) : text;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return ActivityCompatHelper.isDestroy(activity);
    }

    /** Whether the context is gone (a finished or destroyed activity). */
    public static boolean isDestroyed(Context context) {
        return !ActivityCompatHelper.assertValidRequest(context);
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static MediaExtraInfo readImageSize(Context context, String path) {
        return com.luck.picture.lib.utils.MediaUtils.getImageSize(context, path);
    }

    public static MediaExtraInfo readVideoMetadata(Context context, String path) {
        return com.luck.picture.lib.utils.MediaUtils.getVideoSize(context, path);
    }
}
