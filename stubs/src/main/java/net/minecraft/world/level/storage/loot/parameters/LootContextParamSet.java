package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

// Stand-in for Minecraft's LootContextParamSet: which parameters a kind of loot roll must have and
// which it may have.
public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        // This set is mutable and handed out as is, unlike Minecraft's immutable one.
        this.allowed = new java.util.HashSet<>(required);
        this.allowed.addAll(optional);
    }

    public Set<LootContextParam<?>> getRequired() {
        return this.required;
    }

    public Set<LootContextParam<?>> getAllowed() {
        return this.allowed;
    }
}
