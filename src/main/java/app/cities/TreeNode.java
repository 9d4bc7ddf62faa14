package app.cities;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A node with a null parent is a root. The children map and visited set start empty.
 */
public final class TreeNode {
    public final HashMap children = new HashMap();
    public final HashSet visited = new HashSet();
    public TreeNode parent = null;

}
