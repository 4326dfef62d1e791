package net.minecraft.world.level.block.entity;

// Stand-in for Minecraft's LidBlockEntity: a block entity with a lid (a chest) that reports how
// far it is open (0 shut .. 1 open).
public interface LidBlockEntity {
    float getOpenNess(float partialTicks);
}
