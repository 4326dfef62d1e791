package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

// Stand-in for Minecraft's LootParams: the level and the parameter values of a loot roll.
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = params;
    }

    ServerLevel level() {
        return this.level;
    }

    @SuppressWarnings("unchecked")
    <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) this.params.get(param);
    }

    // Stand-in for LootParams.Builder: collects the parameter values.
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            this.params.put(param, value);
            return this;
        }

        /** Sets the parameter, or leaves it unset when the value is null. */
        public <T> Builder m_287289_(LootContextParam<T> param, T value) {
            if (value == null) {
                this.params.remove(param);
            } else {
                this.params.put(param, value);
            }
            return this;
        }

        /** Checks the values against the set (all required present, nothing outside it). */
        public LootParams m_287235_(LootContextParamSet paramSet) {
            for (LootContextParam<?> param : paramSet.getRequired()) {
                if (!this.params.containsKey(param)) {
                    throw new IllegalArgumentException("Missing required loot parameter " + param);
                }
            }
            for (LootContextParam<?> param : this.params.keySet()) {
                if (!paramSet.getAllowed().contains(param)) {
                    throw new IllegalArgumentException("Loot parameter " + param + " is not allowed here");
                }
            }
            return new LootParams(this.level, new HashMap<>(this.params));
        }
    }
}
