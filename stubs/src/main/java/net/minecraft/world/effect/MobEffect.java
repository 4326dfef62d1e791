package net.minecraft.world.effect;

// Stand-in for Minecraft's MobEffect: a kind of status effect, good or bad for the one who has it.
public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    public boolean m_19486_() {
        return this.beneficial;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
