package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
public class SoundEvents {
    // a respawn anchor spending a charge
    public static final SoundEvent f_12377_ = new SoundEvent(new ResourceLocation("block.respawn_anchor.charge"));
    // the click of a GUI button, as a registry entry
    public static final net.minecraft.core.Holder.Reference<SoundEvent> f_12490_ = new net.minecraft.core.Holder.Reference<>(
            new SoundEvent(new ResourceLocation("ui.button.click")),
            net.minecraft.resources.ResourceKey.create(net.minecraft.resources.ResourceKey.createRegistryKey(new ResourceLocation("sound_event")), new ResourceLocation("ui.button.click")),
            java.util.Set.of());
}
