package app.ui;

/**
 * Compile-only stand-in for PictureSelector PictureSelectorSystemFragment, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class ListHost {
    public app.media.MediaSettings settings = new app.media.MediaSettings();

    public void onNoResult() {
    }

    public com.luck.picture.lib.entity.LocalMedia createMedia(String path) {
        return new com.luck.picture.lib.entity.LocalMedia();
    }

    public void dispatchResult() {
    }
}
