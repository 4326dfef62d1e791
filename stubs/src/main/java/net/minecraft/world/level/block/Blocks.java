/*
 * Block kinds and tag membership for a small fixed set of blocks, with each tag's members
 * hard-coded in the static block below rather than loaded from data packs and bound on reload as
 * in Minecraft.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for Minecraft's Blocks: the block kinds that exist here, each registered by name in
// ForgeRegistries.BLOCKS, and the block tags with their plain membership lists. The SRG-named
// constants are the blocks the mod names; the others are what the flat world and the jobs use.
public class Blocks {
    private static final Map<TagKey<Block>, Set<Block>> TAG_MEMBERS = new ConcurrentHashMap<>();

    public static final Block f_50016_ = register("air", new AirBlock(Properties.of().air()));
    // cave air: the air of carved caves
    public static final Block f_50627_ = register("cave_air", new AirBlock(Properties.of().air()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F)));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F).requiresCorrectToolForDrops()));
    // cobblestone: also the block the path planner assumes it places
    public static final Block f_50752_ = register("cobblestone", new Block(Properties.of().strength(2.0F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F).requiresCorrectToolForDrops()));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.of().strength(3.0F).requiresCorrectToolForDrops()));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3.0F).requiresCorrectToolForDrops()));
    public static final Block f_50089_ = register("diamond_ore", new Block(Properties.of().strength(3.0F).requiresCorrectToolForDrops()));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion()));
    /**
     * The crafting table is a plain Block here, unlike Minecraft, where it is a CraftingTableBlock
     * that opens a crafting menu when used.
     */
    public static final Block f_50091_ = register("crafting_table", new Block(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().strength(0.2F).sound(SoundType.WOOL).noOcclusion()));
    public static final Block TORCH = register("torch", new TorchBlock(Properties.of().noCollision().strength(0.0F).sound(SoundType.WOOD).lightLevel(state -> 14)));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(Properties.of().noCollision().strength(0.0F).sound(SoundType.WOOD).lightLevel(state -> 14)));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(Properties.of().strength(2.0F).sound(SoundType.WOOD).noOcclusion(), null, null));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(Properties.of().strength(2.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().strength(3.0F).sound(SoundType.WOOD).noOcclusion(), true));
    public static final Block f_50155_ = register("ladder", new LadderBlock(Properties.of().strength(0.4F).sound(SoundType.WOOD).noOcclusion().climbable()));
    // vines: climbable like a ladder, but the companion does not climb them
    public static final Block f_50191_ = register("vine", new Block(Properties.of().noCollision().replaceable().strength(0.2F).sound(SoundType.GRASS).climbable()));
    public static final Block f_50724_ = register("respawn_anchor", new RespawnAnchorBlock(Properties.of().strength(50.0F).requiresCorrectToolForDrops()));
    // the small amethyst bud: an amethyst kind too small to stand on, so it is walked through
    public static final Block f_152495_ = register("small_amethyst_bud", new AmethystBlock(Properties.of().strength(1.5F).noOcclusion()) {
        // The shape is always the upright bud, unlike Minecraft, where small buds are
        // AmethystClusterBlock with a facing and a matching shape for each direction.
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
            return box(4, 0, 4, 12, 3, 12);
        }
    });
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().strength(0.1F).noOcclusion()));
    public static final Block WHITE_CARPET = register("white_carpet", new CarpetBlock(Properties.of().strength(0.1F).sound(SoundType.WOOL).noOcclusion()));
    public static final Block WATER = register("water", new LiquidBlock(Fluid.WATER, Properties.of().noCollision().replaceable().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluid.LAVA, Properties.of().noCollision().replaceable().strength(100.0F).lightLevel(state -> 15)));

    static {
        // Each tag holds only the blocks named here, far fewer than the members Minecraft's tag
        // data lists for the same tag.
        tag(BlockTags.f_13038_, RED_BED);
        tag(BlockTags.f_13095_, OAK_DOOR);
        tag(BlockTags.f_13055_, OAK_FENCE_GATE);
        tag(BlockTags.f_13039_, OAK_FENCE);
        tag(BlockTags.f_13032_, COBBLESTONE_WALL);
        tag(BlockTags.f_13106_, OAK_LOG);
        tag(BlockTags.f_13090_, OAK_PLANKS);
        tag(Tags.Blocks.FENCES, OAK_FENCE);
        tag(Tags.Blocks.FENCE_GATES, OAK_FENCE_GATE);
        tag(Tags.Blocks.COBBLESTONE, f_50752_);
        // which tool mines a block fast, and which tier it needs to drop anything
        tag(named("mineable/pickaxe"), STONE, f_50752_, OBSIDIAN, COAL_ORE, IRON_ORE, f_50089_, FURNACE,
                COBBLESTONE_WALL, f_50724_);
        tag(named("mineable/axe"), OAK_LOG, OAK_PLANKS, f_50091_, f_50087_, OAK_FENCE, OAK_FENCE_GATE, OAK_DOOR, f_50155_);
        tag(named("mineable/shovel"), DIRT, GRASS_BLOCK, SNOW);
        tag(named("mineable/hoe"), OAK_LEAVES);
        tag(named("needs_stone_tool"), IRON_ORE);
        tag(named("needs_iron_tool"), f_50089_);
        tag(named("needs_diamond_tool"), OBSIDIAN, f_50724_);
    }

    private static TagKey<Block> named(String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", path));
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    // Adds blocks to a tag's membership list.
    public static void tag(TagKey<Block> tag, Block... blocks) {
        Collections.addAll(TAG_MEMBERS.computeIfAbsent(tag, t -> ConcurrentHashMap.newKeySet()), blocks);
    }

    public static Set<Block> tagMembers(TagKey<Block> tag) {
        return Collections.unmodifiableSet(TAG_MEMBERS.getOrDefault(tag, Set.of()));
    }

    public static Set<TagKey<Block>> tagsOf(Block block) {
        Set<TagKey<Block>> tags = new HashSet<>();
        TAG_MEMBERS.forEach((tag, members) -> {
            if (members.contains(block)) {
                tags.add(tag);
            }
        });
        return tags;
    }
}
