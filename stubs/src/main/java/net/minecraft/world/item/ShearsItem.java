/*
 * Unlike Minecraft, vines mine at speed 1 rather than 2, and tripwire and redstone wire are not
 * correct-tool blocks.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's ShearsItem: cuts cobwebs and leaves fast and wool a bit faster; the
// right tool for cobwebs.
public class ShearsItem extends Item {
    private static final ResourceLocation COBWEB = new ResourceLocation("minecraft", "cobweb");

    public ShearsItem(Item.Properties properties) {
        super(properties);
    }

    static boolean isCobweb(BlockState state) {
        return COBWEB.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    @Override
    float getDestroySpeed(ItemStack stack, BlockState state) {
        if (isCobweb(state) || state.m_204336_(DiggerItem.blockTag("leaves"))) {
            return 15.0f;
        }
        return state.m_204336_(DiggerItem.blockTag("wool")) ? 5.0f : 1.0f;
    }

    @Override
    boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return isCobweb(state);
    }
}
