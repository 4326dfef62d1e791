package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's LootContextParam: a named, typed value a loot roll can be given (the
// tool, the block state, the killer, ...).
public class LootContextParam<T> {
    private final ResourceLocation name;

    LootContextParam(String name) {
        this.name = new ResourceLocation("minecraft", name);
    }

    @Override
    public String toString() {
        return "<parameter " + this.name + ">";
    }
}
