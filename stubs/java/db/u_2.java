package db;

/**
 * Compile-only stand-in for PictureSelector PictureSelectorPreviewFragment (position, adapter, pager), named by a library case of app.chat.DispatchRunnable (PictureSelector MagicalView back-to-min transition).
 * The app never runs it.
 */
public class u_2 {
    public boolean y0;
    public int u0;
    public Adapter q0 = new Adapter();
    public androidx.viewpager2.widget.ViewPager2 p0;

    public static class Adapter {
        public fb.b_2 q(int position) {
            return null;
        }
    }
}
