/*
 * Extends the shared suggestion provider with a lookup of companion names, for both client and
 * server command sources.
 */
package com.lorrevel.mtz_companions.mixin_interfaces;

import java.util.Collection;

import net.minecraft.commands.SharedSuggestionProvider;

public interface MixinSharedSuggestionProvider extends SharedSuggestionProvider {
    Collection<String> mtz_companions$getCompanionNames();
}
