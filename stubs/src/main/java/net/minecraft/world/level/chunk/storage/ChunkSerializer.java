/*
 * Writes only the blocks that differ from the flat world, where Minecraft's serializer writes
 * whole block sections with palettes; the chunk position, per-block state and ForgeCaps data are
 * kept.
 */
package net.minecraft.world.level.chunk.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ImposterProtoChunk;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.Map;

// Stand-in for Minecraft's ChunkSerializer: turns a chunk into a tag and back. A chunk's tag holds
// its position, the blocks changed from the flat world in it (with their property values) and the
// saved state of its Forge capabilities.
public class ChunkSerializer {
    // Puts the saved blocks back into the level and the capability data into its live chunk; the
    // chunk is handed back behind a ProtoChunk face.
    public static ProtoChunk read(ServerLevel level, PoiManager poiManager, ChunkPos chunkPos, CompoundTag tag) {
        // Saved blocks go straight into the level here; Minecraft's read builds the chunk's
        // sections and leaves the level untouched.
        ListTag blocks = tag.m_128437_("Blocks", 10);
        for (Tag entry : blocks) {
            CompoundTag blockTag = (CompoundTag) entry;
            BlockPos pos = new BlockPos(blockTag.m_128451_("X"), blockTag.m_128451_("Y"), blockTag.m_128451_("Z"));
            level.restoreBlock(pos, readState(blockTag.m_128469_("State")));
        }
        // Capability data goes into the chunk the level already holds, where Minecraft's read
        // makes a new LevelChunk for it.
        LevelChunk chunk = level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        for (Map.Entry<ResourceLocation, ICapabilityProvider> cap : chunk.getCapabilityProviders().entrySet()) {
            if (cap.getValue() instanceof ICapabilitySerializable<?> serializable && caps.m_128441_(cap.getKey().toString())) {
                deserialize(serializable, caps.m_128423_(cap.getKey().toString()));
            }
        }
        return new ImposterProtoChunk(chunk);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Tag> void deserialize(ICapabilitySerializable<T> serializable, Tag tag) {
        serializable.deserializeNBT((T) tag);
    }

    public static CompoundTag write(ServerLevel level, ChunkAccess chunkAccess) {
        ChunkPos chunkPos = chunkAccess.getPos();
        CompoundTag compoundTag = new CompoundTag();
        compoundTag.m_128405_("xPos", chunkPos.f_45578_);
        compoundTag.m_128405_("zPos", chunkPos.f_45579_);
        ListTag blocks = new ListTag();
        level.changedBlocksIn(chunkPos).forEach((pos, state) -> {
            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128405_("X", pos.m_123341_());
            blockTag.m_128405_("Y", pos.m_123342_());
            blockTag.m_128405_("Z", pos.m_123343_());
            blockTag.m_128365_("State", writeState(state));
            blocks.add(blockTag);
        });
        compoundTag.m_128365_("Blocks", blocks);
        if (chunkAccess instanceof LevelChunk chunk) {
            CompoundTag caps = new CompoundTag();
            chunk.getCapabilityProviders().forEach((name, provider) -> {
                if (provider instanceof ICapabilitySerializable<?> serializable) {
                    caps.m_128365_(name.toString(), serializable.serializeNBT());
                }
            });
            compoundTag.m_128365_("ForgeCaps", caps);
        }
        return compoundTag;
    }

    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        CompoundTag properties = new CompoundTag();
        state.m_61148_().forEach((property, value) -> properties.m_128365_(property.getName(), StringTag.m_129297_(valueName(property, value))));
        // Properties is always written here; Minecraft leaves it out for a state with no
        // properties.
        tag.m_128365_("Properties", properties);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static BlockState readState(CompoundTag tag) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Name")));
        BlockState state = (block == null ? Blocks.f_50016_ : block).m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (Property<?> property : state.m_60734_().getStateDefinition().getProperties()) {
            if (properties.m_128441_(property.getName())) {
                state = withValue(state, property, properties.m_128461_(property.getName()));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        return property.getValue(text).map(value -> state.m_61124_(property, value)).orElse(state);
    }
}
