package pickerui;

/**
 * Compile-only stand-in for PictureSelector PictureCommonFragment (camera launch and picked items), named by a library case of app.media.TypedHandler and libversion.CallbackAdapter.
 * The app never runs it.
 */
public class FragmentHost {
    public Config config = new Config();

    public android.app.Activity hostActivity() {
        return null;
    }

    public android.content.Context requireHostContext() {
        return null;
    }

    public void clearTemp() {
    }

    public void startForResult(int requestCode, android.content.Intent intent) {
    }

    public void onPermissionDenied(Object permissions) {
    }

    public void onSelectFailed() {
    }

    public com.luck.picture.lib.entity.LocalMedia buildMedia(String path) {
        return new com.luck.picture.lib.entity.LocalMedia();
    }

    public int addMedia(com.luck.picture.lib.entity.LocalMedia media, boolean fromCamera) {
        return 0;
    }

    public void dispatchResult() {
    }

    public static class Config {
        public String cameraFileName;
        public boolean keepFileName;
        public String outputDir;
        public String mimeType;
        public String cameraPath;
        public String fileSuffix;
    }
}
