package net.minecraft.world.level.storage.loot.entries;

// Stand-in for Minecraft's LootPoolEntries: the kinds of loot pool entries.
public final class LootPoolEntries {
    public static final LootPoolEntryType f_79619_ = new LootPoolEntryType("empty");
    public static final LootPoolEntryType f_79620_ = new LootPoolEntryType("item");
    public static final LootPoolEntryType f_79621_ = new LootPoolEntryType("loot_table");
    public static final LootPoolEntryType f_79622_ = new LootPoolEntryType("dynamic");
    public static final LootPoolEntryType f_79623_ = new LootPoolEntryType("tag");
    public static final LootPoolEntryType f_79624_ = new LootPoolEntryType("alternatives");
    public static final LootPoolEntryType f_79625_ = new LootPoolEntryType("sequence");
    public static final LootPoolEntryType f_79626_ = new LootPoolEntryType("group");

    private LootPoolEntries() {
    }
}
