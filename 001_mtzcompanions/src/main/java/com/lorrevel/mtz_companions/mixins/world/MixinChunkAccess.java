/*
 * Gives every chunk a cavesMarked flag through MixinCaveAccess. MixinChunkSerializer stores this
 * flag with the chunk's data and restores it on load.
 */
package com.lorrevel.mtz_companions.mixins.world;

import com.lorrevel.mtz_companions.mixin_interfaces.MixinCaveAccess;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LightChunk;
import net.minecraft.world.level.chunk.StructureAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ChunkAccess.class)
public abstract class MixinChunkAccess implements BlockGetter, BiomeManager.NoiseBiomeSource, LightChunk, StructureAccess, MixinCaveAccess {

    /**
     * Starts false, so a chunk stays unmarked until a setter call, such as the one made when a
     * chunk is read, changes it.
     */
    @Unique
    private boolean mtz$cavesMarked = false;

    @Override
    @Unique
    public void mtz$setCavesMarked(boolean cavesMarked) {
        this.mtz$cavesMarked = cavesMarked;
    }

    @Override
    @Unique
    public boolean mtz$getCavesMarked() {
        return this.mtz$cavesMarked;
    }
}
