/*
 * Lets the client command source supply companion names from ClientCompanionManager, so
 * MixinEntityArgument can offer them as suggestions on the client.
 */
package com.lorrevel.mtz_companions.mixins.commands;

import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.mixin_interfaces.MixinSharedSuggestionProvider;

import java.util.Collection;

import net.minecraftforge.client.ClientCommandSourceStack;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ClientCommandSourceStack.class)
public abstract class MixinClientCommandSourceStack implements MixinSharedSuggestionProvider {
    @Override
    public Collection<String> mtz_companions$getCompanionNames() {
        // Returns the manager's names directly, with no filtering here.
        return ClientCompanionManager.getCompanionNames();
    }
}
