package net.minecraft.world.level.storage.loot.entries;

// Stand-in for Minecraft's LootPoolEntryType: identifies a kind of loot pool entry.
public class LootPoolEntryType {
    private final String name;

    LootPoolEntryType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LootPoolEntryType[" + this.name + "]";
    }
}
