package net.minecraft.client.searchtree;

import java.util.List;

// Stand-in for Minecraft's SearchTree: finds the entries matching a typed query.
public interface SearchTree<T> {
    /** The entries matching the (lower-case) query, in their list order. */
    List<T> m_6293_(String query);
}
