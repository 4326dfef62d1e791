package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

// Stand-in for Minecraft's MenuType: a registered kind of menu that knows how to build its menu
// on the client side.
public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    // The feature set says which game features the menu needs; every menu here is vanilla.
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
    }

    /** Builds a menu of this type for the player's inventory. */
    public T create(int containerId, Inventory inventory) {
        return this.constructor.create(containerId, inventory);
    }

    // Stand-in for MenuType.MenuSupplier: builds a menu from its id and the player's inventory.
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
