package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.network.IContainerFactory;

// Stand-in for Minecraft's MenuType: a registered kind of menu that knows how to build its menu
// on the client side.
public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    // The feature set says which game features the menu needs; every menu here is vanilla.
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        // The feature set is ignored here; Minecraft keeps it to tell whether the menu type is
        // enabled.
        this.constructor = constructor;
    }

    /** Builds a menu of this type on the client from the extra data the server wrote when opening
     * it (a menu made without a Forge factory reads none). */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        return this.constructor instanceof IContainerFactory<T> factory
                ? factory.create(containerId, inventory, extraData)
                : this.constructor.create(containerId, inventory);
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
