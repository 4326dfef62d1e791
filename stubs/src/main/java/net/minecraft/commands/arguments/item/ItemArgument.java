package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's ItemArgument: reads an item id and finds the item in the item registry;
// suggests the registered item ids.
public class ItemArgument implements ArgumentType<ItemInput> {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ITEM =
            new DynamicCommandExceptionType(id -> Component.m_237113_("Unknown item '" + id + "'"));

    public static ItemArgument m_235279_(CommandBuildContext buildContext) {
        return new ItemArgument();
    }

    public static ItemInput m_120963_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    /**
     * Only the id is read. Minecraft's item argument also accepts an NBT compound after it, as in
     * diamond_sword{Damage:3}, and keeps it in the ItemInput; here reading stops at the '{'.
     */
    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_ITEM.createWithContext(reader, id.toString());
        }
        return new ItemInput(item);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            if (id.toString().startsWith(remaining) || remaining.indexOf(':') < 0 && id.m_135815_().startsWith(remaining)) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }
}
