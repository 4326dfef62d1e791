package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.Tag;

// Stand-in for Forge's ICapabilitySerializable: a capability provider whose state is saved to and
// loaded from an NBT tag along with its owner.
public interface ICapabilitySerializable<T extends Tag> extends ICapabilityProvider {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
