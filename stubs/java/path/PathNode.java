package path;

/**
 * Compile-only stand-in for androidx.core's PathParser.PathDataNode (its constructors are not
 * public), used by the path-data functions in app.media2.AppUtils. The app never runs it.
 */
public class PathNode {
    public char type;
    public float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    public PathNode(PathNode node) {
        this(node.type, node.params.clone());
    }
}
