package matrix;

/**
 * Compile-only stand-in for PhotoView's PhotoViewAttacher (scale matrix), named by a library case of ui.DelegateHolder.
 * The app never runs it.
 */
public class MatrixTransformer {
    public float maxScale;
    public android.graphics.Matrix matrix = new android.graphics.Matrix();

    public float getScale() {
        return 1.0f;
    }

    public void applyMatrix() {
    }
}
