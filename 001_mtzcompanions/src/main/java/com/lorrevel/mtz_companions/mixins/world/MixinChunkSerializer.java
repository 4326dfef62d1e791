/*
 * Persists the cavesMarked chunk flag from MixinChunkAccess in saved chunk data. After read
 * returns, the boolean stored under "cavesMarked" is copied onto the returned ProtoChunk. After
 * write returns, the chunk's flag is stored in the tag that write built. Both hooks must use the
 * same key for the flag to survive a save and load.
 */
package com.lorrevel.mtz_companions.mixins.world;

import com.lorrevel.mtz_companions.mixin_interfaces.MixinCaveAccess;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ImposterProtoChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(ChunkSerializer.class)
public abstract class MixinChunkSerializer {

    @Inject(method = "read", at = @At(value = "RETURN"))
    private static void read(ServerLevel level, PoiManager poiManager, ChunkPos chunkPos, CompoundTag compoundTag, CallbackInfoReturnable<ProtoChunk> cir) {
        boolean cavesMarked = compoundTag.m_128471_("cavesMarked");
        ProtoChunk protoChunk = cir.getReturnValue();
        ((MixinCaveAccess)protoChunk).mtz$setCavesMarked(cavesMarked);
        // The chunk returned by m_62768_ on an ImposterProtoChunk gets the same flag, so both
        // objects report one value.
        if (protoChunk instanceof ImposterProtoChunk wrapped) {
            ((MixinCaveAccess)(wrapped.m_62768_())).mtz$setCavesMarked(cavesMarked);
        }
    }

    /**
     * With CAPTURE_FAILHARD, Mixin fails the injection outright if write's locals do not match
     * chunkPos and compoundTag, rather than skipping it silently.
     */
    @Inject(method = "write", at = @At(value = "RETURN"), locals = LocalCapture.CAPTURE_FAILHARD)
    private static void write(ServerLevel level, ChunkAccess chunkAccess, CallbackInfoReturnable<CompoundTag> cir, ChunkPos chunkPos, CompoundTag compoundTag) {
        compoundTag.m_128379_("cavesMarked", ((MixinCaveAccess)(chunkAccess)).mtz$getCavesMarked());
    }
}
