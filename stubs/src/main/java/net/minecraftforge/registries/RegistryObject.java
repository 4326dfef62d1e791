package net.minecraftforge.registries;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class RegistryObject<T> implements java.util.function.Supplier<T> {
    public T get() {
        throw new IllegalStateException("not registered");
    }
}
