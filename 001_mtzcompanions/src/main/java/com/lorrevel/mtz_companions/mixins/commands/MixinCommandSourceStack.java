/*
 * Implements the companion-name lookup for server-side command sources from
 * ServerCompanionManager's full companion list.
 */
package com.lorrevel.mtz_companions.mixins.commands;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.mixin_interfaces.MixinSharedSuggestionProvider;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(CommandSourceStack.class)
public abstract class MixinCommandSourceStack implements MixinSharedSuggestionProvider {
    @Override
    @Unique
    public Collection<String> mtz_companions$getCompanionNames() {
        // Entities for which m_213877_ returns true are filtered out first; the rest become the
        // strings from getNameWithId(true), kept in the manager's order.
        List<ServerCompanionEntity> entities = ServerCompanionManager.getAllCompanions().stream()
                .filter(entity -> !entity.m_213877_()).toList();
        return entities.stream().map(entity -> entity.getNameWithId(true).getString()).toList();
    }
}
