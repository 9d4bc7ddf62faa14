package gl;

/**
 * Compile-only stand-in for a GL identity-matrix constant of a library, named by the unused
 * matrix field of app.image.ImageUtils. The app never runs it.
 */
public class GlMatrices {
    public static final float[] DEFAULT = new float[16];
}
