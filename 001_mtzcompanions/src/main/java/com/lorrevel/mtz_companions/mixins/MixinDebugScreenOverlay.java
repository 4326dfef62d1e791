/*
 * Appends block details to the list that the debug overlay's system-information method returns,
 * outside production only. After a blank separator it adds the block position labelled "Player
 * Block", the registry key of the block state there, one line for each of that state's properties,
 * and one line for each of its tags. The injection runs at the method's return and captures its
 * locals, so the returned list is extended in place.
 */
package com.lorrevel.mtz_companions.mixins;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(DebugScreenOverlay.class)
public abstract class MixinDebugScreenOverlay {
    @Shadow
    @Final
    private Minecraft f_94030_;

    @Shadow
    protected abstract String shadow$m_94071_(Map.Entry<Property<?>, Comparable<?>> entry);

    /**
     * CAPTURE_FAILEXCEPTION makes the game fail when the target's locals don't match four longs
     * followed by the list in this order, instead of silently skipping the injection.
     */
    @Inject(method = "getSystemInformation", at = @At(value = "RETURN"), locals = LocalCapture.CAPTURE_FAILEXCEPTION)
    protected void getSystemInformation(CallbackInfoReturnable<List<String>> cir,
                                        long jc,
                                        long kc,
                                        long lc,
                                        long mc,
                                        List<String> list
    ) {
        // FMLEnvironment.production is true in a normal install, so these lines appear only in
        // development runs.
        if (!FMLEnvironment.production) {
            BlockPos blockPos = this.f_94030_.f_91074_.m_20183_();
            BlockState blockState = this.f_94030_.f_91073_.m_8055_(blockPos);

            // playerBlock
            list.add("");
            list.add(ChatFormatting.UNDERLINE + "Player Block: " + blockPos.m_123344_());
            list.add(String.valueOf(ForgeRegistries.BLOCKS.getKey(blockState.m_60734_())));

            // The overlay's own shadowed formatter turns each property entry into one line.
            for (Map.Entry<Property<?>, Comparable<?>> entry : blockState.m_61148_().entrySet()) {
                list.add(this.shadow$m_94071_(entry));
            }

            // Each tag key becomes a '#'-prefixed string and is appended in stream order.
            blockState.m_204343_().map((tagKey) -> {
                return "#" + tagKey.f_203868_();
            }).forEach(list::add);
        }
    }
}
