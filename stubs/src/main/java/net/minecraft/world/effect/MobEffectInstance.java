package net.minecraft.world.effect;

// Stand-in for Minecraft's MobEffectInstance: an effect on an entity with its level (amplifier,
// 0 for level I) and its remaining duration in ticks.
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return this.effect;
    }

    public int m_19564_() {
        return this.amplifier;
    }

    public int getDuration() {
        return this.duration;
    }

    /** Counts one tick down; returns whether the effect is still active afterwards. */
    public boolean tick() {
        // Only counts down; Minecraft's tick also applies the effect.
        return --this.duration > 0;
    }

    @Override
    public String toString() {
        return this.effect + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
