package app.cities;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A keyword trie node: the words ending here and the failure link. A node with a null fail link
 * is a root. The children map and word set start empty.
 */
public final class TreeNode {
    public final HashMap children = new HashMap();
    public final HashSet words = new HashSet();
    public TreeNode fail = null;

}
