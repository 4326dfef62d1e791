package net.minecraft.util.profiling;

// Stand-in for Minecraft's ProfilerFiller: timing sections for the profiler; nothing is measured here.
public interface ProfilerFiller {
    // counts one occurrence of the named event; ignored here
    default void m_6174_(String name) {
    }
}
