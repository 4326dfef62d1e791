package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's GameRules: the named world rules and their current values.
public class GameRules {
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);
    public static final Key<BooleanValue> DO_DAYLIGHT_CYCLE = new Key<>("doDaylightCycle", true);

    private final Map<Key<?>, BooleanValue> values = new HashMap<>();

    public GameRules() {
        for (Key<BooleanValue> key : new Key[]{f_46133_, DO_DAYLIGHT_CYCLE}) {
            this.values.put(key, new BooleanValue(key.defaultValue));
        }
    }

    /**
     * Only two rules exist in this stub, so any other key gives null, where Minecraft's GameRules
     * holds every registered rule.
     */
    public BooleanValue getRule(Key<BooleanValue> key) {
        return this.values.get(key);
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    // The name of a rule and its starting value.
    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        private Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return this.id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return this.value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
