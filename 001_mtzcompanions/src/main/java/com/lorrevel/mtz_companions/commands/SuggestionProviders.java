/*
 * Holds the shared suggestion providers used by the companion commands: companion resource ids,
 * activity names and dialogue choice indices. The class cannot be instantiated. Each provider is a
 * static field built when the class loads, and DIALOGUE_CHOICE depends on a "companion" argument
 * parsed earlier in the same command.
 */
package com.lorrevel.mtz_companions.commands;

import com.lorrevel.mtz_companions.entity.CompanionFactory;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class SuggestionProviders {
    private SuggestionProviders() { }

    /**
     * Wrapped with m_121658_ under the id "mtz_companions/companion_suggestions". Each resource
     * location from CompanionFactory is offered as an "mtz_companions" id with "companions/" and
     * ".mtz" removed from its path, so "companions/guard.mtz" becomes "mtz_companions:guard".
     * replace removes every occurrence, not only a leading folder or a trailing extension.
     */
    public static final SuggestionProvider<CommandSourceStack> COMPANION_RESOURCES =
            net.minecraft.commands.synchronization.SuggestionProviders.m_121658_(
                    new ResourceLocation("mtz_companions/companion_suggestions"),
                    (commandContext, suggestionsBuilder) -> SharedSuggestionProvider.m_82933_(
                            CompanionFactory.getResourceLocations(),
                            suggestionsBuilder,
                            loc -> new ResourceLocation("mtz_companions",  loc.m_135815_()
                                    .replace("companions/", "")
                                    .replace(".mtz", "")
                            ),
                            loc -> Component.m_237115_(Util.m_137492_("companion", loc))
                    ));

    /**
     * Set.of rejects null and duplicate elements, so each get() here must return a distinct,
     * non-null activity when the class initialises, otherwise class loading fails.
     */
    public static final Set<MtzActivity> EXCLUDED_ACTIVITIES = Set.of(
            MtzActivities.HARVEST_BLOCKS.get(),
            MtzActivities.CRAFT.get(),
            MtzActivities.PICK_UP.get(),
            MtzActivities.EXPLORE.get()
    );

    /**
     * Builds a fresh list on each request. "DEFAULT" always comes first, then every activity from
     * getAll() that is not in EXCLUDED_ACTIVITIES, upper-cased, so an activity named "follow" is
     * offered as "FOLLOW".
     */
    public static final SuggestionProvider<CommandSourceStack> COMPANION_ACTIVITIES =
            (commandContext, suggestionsBuilder) -> {
                ArrayList<String> commands = new ArrayList<>();
                commands.add("DEFAULT");
                var activityNames = MtzActivities.getAll()
                        .stream()
                        .filter(a -> !EXCLUDED_ACTIVITIES.contains(a))
                        .map(MtzActivity::getName)
                        .map(String::toUpperCase)
                        .toList();
                commands.addAll(activityNames);

                return SharedSuggestionProvider.m_82970_(commands, suggestionsBuilder);
            };

    public static final SuggestionProvider<CommandSourceStack> DIALOGUE_CHOICE =
            (commandContext, suggestionsBuilder) -> {
                Player player = commandContext.getSource().m_230896_();
                assert player != null;

                // Reads the already parsed "companion" argument, so this provider only works on a
                // node nested below one named "companion".
                var companion = (ServerCompanionEntity) CompanionArgument.getEntity(commandContext, "companion");

                String[] choices = companion.getChoices();
                // Suggests indices rather than choice texts. Three choices yield "0", "1" and "2",
                // and an empty array yields no suggestions.
                String[] choiceIds = IntStream.range(0, choices.length)
                        .boxed().map(String::valueOf).toArray(String[]::new);

                return SharedSuggestionProvider.m_82967_(choiceIds, suggestionsBuilder);
            };
}
