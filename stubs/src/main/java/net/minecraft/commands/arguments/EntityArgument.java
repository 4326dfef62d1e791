package net.minecraft.commands.arguments;

import com.google.common.collect.Iterables;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeHooks;

// Stand-in for Minecraft's EntityArgument: an entity selector argument that may be limited to one
// result and to players. Suggestions are the selectors and the source's player names (plus the
// entities it has picked out, unless only players are allowed).
public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(Component.m_237113_("Only one entity is allowed here, but the selector may match several"));

    private final boolean single;
    // players only
    final boolean f_91444_;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.f_91444_ = playersOnly;
    }

    // one entity of any kind
    public static EntityArgument m_91449_() {
        return new EntityArgument(true, false);
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121139_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = new EntitySelectorParser(reader).m_121377_();
        // Only the result limit is checked here. Minecraft's entity argument also rejects, when
        // players only is set, a selector that may yield non-players, such as @e.
        if (single && selector.m_121138_() > 1) {
            reader.setCursor(start);
            throw ERROR_NOT_SINGLE_ENTITY.createWithContext(reader);
        }
        return selector;
    }

    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof SharedSuggestionProvider provider)) {
            return Suggestions.empty();
        }
        StringReader reader = new StringReader(builder.getInput());
        reader.setCursor(builder.getStart());
        EntitySelectorParser parser = new EntitySelectorParser(reader, ForgeHooks.canUseEntitySelectors(provider));
        try {
            parser.m_121377_();
        } catch (CommandSyntaxException e) {
            // partial input: suggest from what is there
        }
        return parser.m_121249_(builder, names -> SharedSuggestionProvider.m_82970_(
                f_91444_ ? provider.m_5982_() : Iterables.concat(provider.m_5982_(), provider.m_6264_()), names));
    }
}
