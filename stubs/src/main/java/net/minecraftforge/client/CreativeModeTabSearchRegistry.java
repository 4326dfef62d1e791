package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.searchtree.SearchRegistry;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

// Stand-in for Forge's CreativeModeTabSearchRegistry: the search-tree key for searching a creative
// tab's items by name, one per tab, made on first request (Minecraft registers the tree behind the
// search tab's key).
public class CreativeModeTabSearchRegistry {
    private static final Map<CreativeModeTab, SearchRegistry.Key<ItemStack>> NAME_SEARCH_KEYS = new HashMap<>();

    private CreativeModeTabSearchRegistry() {
    }

    public static synchronized SearchRegistry.Key<ItemStack> getNameSearchKey(CreativeModeTab tab) {
        return NAME_SEARCH_KEYS.computeIfAbsent(tab, t -> new SearchRegistry.Key<>());
    }
}
