package net.minecraft.util;

// Stand-in for Minecraft's Mth: the small math helpers the mod uses (clamping, angle wrapping, atan2, square root).
public class Mth {
    // Clamp value into [min, max].
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    // angle in degrees wrapped into [-180, 180)
    public static double m_14175_(double degrees) {
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) wrapped -= 360.0;
        if (wrapped < -180.0) wrapped += 360.0;
        return wrapped;
    }

    public static float m_14177_(float degrees) {
        return (float) m_14175_(degrees);
    }

    // atan2(y, x) in radians
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    // smallest integer not below the value
    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    // linear interpolation: start at delta 0, end at delta 1
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
