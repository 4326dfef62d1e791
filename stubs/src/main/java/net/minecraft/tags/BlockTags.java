package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

// Stand-in for Minecraft's BlockTags: keys of the block tags the mod tests. Which blocks are in
// each tag is decided where block states test membership.
public class BlockTags {
    // beds (respawn points the companion faces)
    public static final TagKey<Block> f_13038_ = create("beds");
    // doors (the path follower opens closed lower halves)
    public static final TagKey<Block> f_13095_ = create("doors");
    // fence gates
    public static final TagKey<Block> f_13055_ = create("fence_gates");
    // fences and walls: taller than a block, so the space above them cannot be walked through
    public static final TagKey<Block> f_13039_ = create("fences");
    public static final TagKey<Block> f_13032_ = create("walls");
    // logs (mining them starts placed-block tracking)
    public static final TagKey<Block> f_13106_ = create("logs");
    // further village building materials the companion leaves alone
    public static final TagKey<Block> f_13090_ = create("planks");
    public static final TagKey<Block> f_13091_ = create("stairs");
    public static final TagKey<Block> f_13030_ = create("slabs");

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
    }
}
