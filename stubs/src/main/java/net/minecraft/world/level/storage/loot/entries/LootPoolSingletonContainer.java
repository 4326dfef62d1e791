package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// Stand-in for Minecraft's LootPoolSingletonContainer: an entry that makes stacks itself.
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    /** The entry handed out when this one passes. */
    public final LootPoolEntry f_79679_ = this::createItemStack;

    protected LootPoolSingletonContainer(LootItemCondition[] conditions) {
        super(conditions);
    }

    protected abstract void createItemStack(Consumer<ItemStack> consumer, LootContext context);

    @Override
    public boolean expand(LootContext context, Consumer<LootPoolEntry> entries) {
        if (!this.canRun(context)) {
            return false;
        }
        // Unlike Minecraft's, the entry handed out has no weight or quality and applies no item
        // functions.
        entries.accept(this.f_79679_);
        return true;
    }
}
