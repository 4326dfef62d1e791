package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.flag.FeatureFlagSet;

// Stand-in for Minecraft's CreativeModeTabs: here only the search tab, which lists one stack of
// every registered item except air once the tabs are built.
public final class CreativeModeTabs {
    private static final CreativeModeTab SEARCH = new CreativeModeTab("search");
    private static FeatureFlagSet builtFor;
    private static boolean builtWithOperatorItems;

    private CreativeModeTabs() {
    }

    /** The search tab, holding every item. */
    public static CreativeModeTab m_258007_() {
        return SEARCH;
    }

    /** Builds the tab contents unless they were already built for these settings; returns whether
     * they were (re)built. */
    public static boolean m_269226_(FeatureFlagSet features, boolean hasOperatorItems, RegistryAccess registries) {
        // Registries are ignored here; Minecraft also rebuilds when they change.
        if (Objects.equals(builtFor, features) && builtWithOperatorItems == hasOperatorItems) {
            return false;
        }
        builtFor = features;
        builtWithOperatorItems = hasOperatorItems;
        SEARCH.setDisplayItems(Items.all().stream()
                .filter(item -> item != Items.f_41852_)
                .map(Item::m_7968_)
                .toList());
        return true;
    }
}
