package net.minecraft.world.level.storage.loot.predicates;

// Stand-in for Minecraft's LootItemConditionType: identifies a kind of loot condition.
public class LootItemConditionType {
    private final String name;

    LootItemConditionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LootItemConditionType[" + this.name + "]";
    }
}
