package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

// Stand-in for Minecraft's SoundType: the volume, pitch and sounds of a block kind. There is no
// sound output here, so the sound events are left empty; volume and pitch are real numbers.
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F);

    public final float f_56731_;
    public final float f_56732_;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;

    public SoundType(float volume, float pitch) {
        this(volume, pitch, null, null);
    }

    public SoundType(float volume, float pitch, SoundEvent placeSound, SoundEvent hitSound) {
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
    }

    public float m_56773_() {
        return this.f_56731_;
    }

    public float m_56774_() {
        return this.f_56732_;
    }

    public SoundEvent m_56777_() {
        return this.placeSound;
    }

    public SoundEvent m_56778_() {
        return this.hitSound;
    }
}
