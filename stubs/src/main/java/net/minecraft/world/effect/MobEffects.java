package net.minecraft.world.effect;

// Stand-in for Minecraft's MobEffects: the status effects the mod looks at.
public class MobEffects {
    /** Haste: faster block breaking. */
    public static final MobEffect DIG_SPEED = new MobEffect("haste", true);
    /** Mining fatigue: slower block breaking. */
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue", false);
    /** Regeneration: heals over time. */
    public static final MobEffect f_19605_ = new MobEffect("regeneration", true);
    /** Hunger: drains food over time. */
    public static final MobEffect f_19612_ = new MobEffect("hunger", false);
    /** Poison and wither: damage over time (they also change how hearts are drawn). */
    public static final MobEffect POISON = new MobEffect("poison", false);
    public static final MobEffect WITHER = new MobEffect("wither", false);
}
