package net.minecraft.world.inventory;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> {
    }
}
