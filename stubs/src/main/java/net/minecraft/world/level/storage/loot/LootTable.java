package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's LootTable: the pools a block or entity drops from. The pool list is the
// field "pools", which the mod reads through its accessor mixin.
public class LootTable {
    /** The table that drops nothing. */
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<LootPool> pools;

    public LootTable(List<LootPool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** Rolls every pool and returns the stacks dropped. */
    public List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> drops = new ArrayList<>();
        for (LootPool pool : this.pools) {
            pool.addRandomItems(drops::add, context);
        }
        // Minecraft splits stacks above the item's maximum stack size before returning them; this
        // stub returns them whole.
        return drops;
    }
}
