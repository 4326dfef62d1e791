package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

// Stand-in for Forge's Tags: the keys of Forge's common tags (forge namespace) the mod tests.
// Which blocks and items are in them is decided where states and stacks test membership.
public class Tags {
    public static class Blocks {
        public static final TagKey<Block> FENCES = tag("fences");
        public static final TagKey<Block> FENCE_GATES = tag("fence_gates");
        public static final TagKey<Block> COBBLESTONE = tag("cobblestone");

        private static TagKey<Block> tag(String name) {
            return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", name));
        }
    }

    public static class Items {
        public static final TagKey<Item> TOOLS_SHIELDS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "tools/shields"));
    }
}
