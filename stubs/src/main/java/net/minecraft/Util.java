package net.minecraft;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's Util: small shared helpers.
public class Util {
    // translation key for a registered thing: "<type>.<namespace>.<path>" (path '/' become '.')
    public static String m_137492_(String type, ResourceLocation id) {
        return type + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    // milliseconds from a monotonic clock
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    // Hook for pausing a debugger on fatal errors; here it just hands the throwable back.
    public static <T extends Throwable> T m_137570_(T throwable) {
        return throwable;
    }
}
