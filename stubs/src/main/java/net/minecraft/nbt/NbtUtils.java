package net.minecraft.nbt;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's NbtUtils: NBT forms of block positions ({X,Y,Z}), UUIDs (4 ints, most
// significant first) and block states ({Name}: the block id; properties are not kept).
public class NbtUtils {
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }

    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
    }

    public static IntArrayTag m_129226_(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag ints) || ints.size() != 4) {
            throw new IllegalArgumentException("Expected a UUID as 4 ints, found " + tag);
        }
        long most = (long) ints.get(0).m_7047_() << 32 | ints.get(1).m_7047_() & 0xFFFFFFFFL;
        long least = (long) ints.get(2).m_7047_() << 32 | ints.get(3).m_7047_() & 0xFFFFFFFFL;
        return new UUID(most, least);
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        return tag;
    }

    // The default state of the named block; air when the name is missing or unknown.
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        String name = tag.m_128461_("Name");
        // Unlike Minecraft, which resolves the name through the given HolderGetter and applies any
        // Properties entry, this stub ignores both: the block comes from the Forge block registry
        // and only its default state is returned.
        Block block = ResourceLocation.m_135830_(name) && !name.isEmpty() ? ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name)) : null;
        return (block != null ? block : Blocks.f_50016_).m_49966_();
    }
}
