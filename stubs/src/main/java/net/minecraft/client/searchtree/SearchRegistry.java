package net.minecraft.client.searchtree;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's SearchRegistry: the client's search trees, one per key. A key is an
// identity token (the creative tab name search keys come from Forge's
// CreativeModeTabSearchRegistry).
public class SearchRegistry {
    private final Map<Key<?>, SearchTree<?>> trees = new HashMap<>();

    public <T> void register(Key<T> key, SearchTree<T> tree) {
        this.trees.put(key, tree);
    }

    @SuppressWarnings("unchecked")
    public <T> SearchTree<T> getTree(Key<T> key) {
        SearchTree<T> tree = (SearchTree<T>) this.trees.get(key);
        if (tree == null) {
            throw new IllegalStateException("Search tree " + key + " is not registered");
        }
        return tree;
    }

    public static class Key<T> {
    }
}
