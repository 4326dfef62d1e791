package com.lorrevel.mtz_companions;

import com.lorrevel.mtz_companions.commands.CompanionArgument;
import com.lorrevel.mtzcharacterengine.MtzActivity;

import java.util.function.Supplier;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryBuilder;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's own registries, and its entries in Forge's. LorrevelMod attaches the deferred
 * registers to the mod bus; the activity registry is made here first, as Forge requires.
 */
public final class MTZRegistries {
    /**
     * Made at class load, before any activity is registered into it; the supplier gives the
     * registry only once Forge has built it.
     */
    public static final Supplier<IForgeRegistry<MtzActivity>> ACTIVITIES = LorrevelMod.ACTIVITIES.makeRegistry(RegistryBuilder::new);

    /**
     * Entries land under the mod's namespace, so the argument type is companion in that namespace.
     */
    public static final DeferredRegister<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPES = DeferredRegister.create(ForgeRegistries.COMMAND_ARGUMENT_TYPES, LorrevelMod.MOD_ID);
    // Lets the command tree sent to clients carry the companion argument.
    public static final RegistryObject<CompanionArgument.Info> COMPANION_ARGUMENT = COMMAND_ARGUMENT_TYPES.register("companion",
            () -> ArgumentTypeInfos.m_235385_(CompanionArgument.class, new CompanionArgument.Info()));
}
