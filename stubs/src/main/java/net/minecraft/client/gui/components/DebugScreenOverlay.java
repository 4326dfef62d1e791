package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.state.properties.Property;

// Stand-in for Minecraft's DebugScreenOverlay (the F3 screen): here the right-hand system lines
// (Java version and memory use) and the formatter for block state properties.
public class DebugScreenOverlay {
    private final Minecraft f_94030_;

    public DebugScreenOverlay(Minecraft minecraft) {
        this.f_94030_ = minecraft;
    }

    /** The system information lines. */
    public List<String> getSystemInformation() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long usedMemory = totalMemory - freeMemory;
        // Made by a call typed List, so the local is a List with or without debug info (a mixin
        // captures it).
        List<String> list = lines(String.format(Locale.ROOT, "Java: %s", System.getProperty("java.version")),
                String.format(Locale.ROOT, "Mem: %2d%% %03d/%03dMB", usedMemory * 100L / maxMemory, toMegabytes(usedMemory), toMegabytes(maxMemory)),
                String.format(Locale.ROOT, "Allocated: %2d%% %03dMB", totalMemory * 100L / maxMemory, toMegabytes(totalMemory)));
        // Minecraft's CPU line names the processor, and display and GPU lines follow; here the
        // list ends with a thread count.
        list.add(String.format(Locale.ROOT, "CPU: %d threads", Runtime.getRuntime().availableProcessors()));
        return list;
    }

    private static List<String> lines(String... lines) {
        return new ArrayList<>(List.of(lines));
    }

    private static long toMegabytes(long bytes) {
        return bytes / 1024L / 1024L;
    }

    /** A block state property line, "name: value". */
    private String m_94071_(Map.Entry<Property<?>, Comparable<?>> entry) {
        return entry.getKey().getName() + ": " + valueName(entry.getKey(), entry.getValue());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
