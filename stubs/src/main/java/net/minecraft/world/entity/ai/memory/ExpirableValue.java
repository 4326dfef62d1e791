package net.minecraft.world.entity.ai.memory;

// Stand-in for Minecraft's ExpirableValue: a memory value with a time to live in ticks that counts
// down on each brain tick; Long.MAX_VALUE means it never expires.
public class ExpirableValue<T> {
    private final T value;
    private long timeToLive;

    public ExpirableValue(T value, long timeToLive) {
        this.value = value;
        this.timeToLive = timeToLive;
    }

    public static <T> ExpirableValue<T> m_26311_(T value, long timeToLive) {
        return new ExpirableValue<>(value, timeToLive);
    }

    public static <T> ExpirableValue<T> m_26309_(T value) {
        return new ExpirableValue<>(value, Long.MAX_VALUE);
    }

    public void m_26301_() {
        if (this.m_26321_()) {
            this.timeToLive--;
        }
    }

    public T m_26319_() {
        return this.value;
    }

    public long m_148191_() {
        return this.timeToLive;
    }

    public boolean m_26320_() {
        return this.timeToLive <= 0L;
    }

    public boolean m_26321_() {
        return this.timeToLive != Long.MAX_VALUE;
    }

    @Override
    public String toString() {
        return this.value + (this.m_26321_() ? " (ttl: " + this.timeToLive + ")" : "");
    }
}
