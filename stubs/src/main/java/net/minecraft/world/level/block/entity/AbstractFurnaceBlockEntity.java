package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's AbstractFurnaceBlockEntity: slot 0 input, slot 1 fuel, slot 2 result.
// Each tick it burns fuel when there is something to cook, advances the cooking of the input by
// its recipe of this furnace's recipe type, and moves finished items into the result slot.
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    private static final int SLOT_INPUT = 0;
    private static final int SLOT_FUEL = 1;
    private static final int SLOT_RESULT = 2;

    private final RecipeType<?> recipeType;
    private final int defaultCookingTime;
    private int litTime;
    private int cookingProgress;
    private int cookingTotalTime;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<?> recipeType, String name, int defaultCookingTime) {
        super(type, pos, state, 3, name);
        this.recipeType = recipeType;
        this.defaultCookingTime = defaultCookingTime;
    }

    // Ticks one unit of fuel keeps the furnace burning; 0 for things that do not burn.
    public static int getBurnTime(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }
        Item item = stack.m_41720_();
        // Only the fuels tested here burn; Minecraft's fuel table also burns lava buckets, wooden
        // items, coal blocks and more, each with its own time.
        if (item == Items.f_42413_ || item == Items.f_42414_) {
            return 1600;
        }
        if (item instanceof BlockItem blockItem && (blockItem.m_40614_().m_49966_().m_204336_(BlockTags.f_13106_)
                || blockItem.m_40614_().m_49966_().m_204336_(BlockTags.f_13090_))) {
            return 300;
        }
        if (item == ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "stick"))) {
            return 100;
        }
        return 0;
    }

    public boolean isLit() {
        return this.litTime > 0;
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return switch (slot) {
            case SLOT_RESULT -> false;
            // Minecraft also accepts an empty bucket in the fuel slot while that slot holds no
            // bucket; this stub accepts only fuel.
            case SLOT_FUEL -> getBurnTime(stack) > 0;
            default -> true;
        };
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Only the item is compared; Minecraft also compares the stacks' tags before keeping the
        // progress.
        boolean sameInput = slot == SLOT_INPUT && !stack.m_41619_() && stack.m_41720_() == this.items[SLOT_INPUT].m_41720_();
        super.m_6836_(slot, stack);
        // A different input starts cooking from the beginning.
        if (slot == SLOT_INPUT && !sameInput) {
            this.cookingProgress = 0;
        }
    }

    @Override
    public void serverTick() {
        if (this.level == null) {
            return;
        }
        boolean wasLit = isLit();
        boolean changed = false;
        if (isLit()) {
            this.litTime--;
        }
        ItemStack input = this.items[SLOT_INPUT];
        Recipe<?> recipe = input.m_41619_() ? null : findRecipe(input);
        ItemStack result = recipe == null ? ItemStack.f_41583_ : recipe.m_8043_(this.level.m_9598_());
        boolean canCook = recipe != null && canTakeResult(result);

        if (!isLit() && canCook) {
            ItemStack fuel = this.items[SLOT_FUEL];
            int burnTime = getBurnTime(fuel);
            if (burnTime > 0) {
                this.litTime = burnTime;
                // The fuel is only shrunk; Minecraft instead leaves its container item, such as
                // the empty bucket of a lava bucket.
                fuel.m_41774_(1);
                if (fuel.m_41619_()) {
                    this.items[SLOT_FUEL] = ItemStack.f_41583_;
                }
                changed = true;
            }
        }

        // While lit but unable to cook, progress cools by 2 here; Minecraft resets it to 0 in that
        // case.
        if (isLit() && canCook) {
            this.cookingTotalTime = recipe instanceof AbstractCookingRecipe cooking ? cooking.getCookingTime() : this.defaultCookingTime;
            this.cookingProgress++;
            if (this.cookingProgress >= this.cookingTotalTime) {
                this.cookingProgress = 0;
                ItemStack output = this.items[SLOT_RESULT];
                if (output.m_41619_()) {
                    this.items[SLOT_RESULT] = result.m_41777_();
                } else {
                    output.m_41764_(output.m_41613_() + result.m_41613_());
                }
                input.m_41774_(1);
                if (input.m_41619_()) {
                    this.items[SLOT_INPUT] = ItemStack.f_41583_;
                }
            }
            changed = true;
        } else if (this.cookingProgress > 0) {
            // Without heat the cooking cools back down.
            this.cookingProgress = Math.max(0, this.cookingProgress - 2);
            changed = true;
        }

        if (wasLit != isLit()) {
            BlockState state = this.level.m_8055_(this.worldPosition);
            if (state.m_61145_(AbstractFurnaceBlock.LIT).isPresent()) {
                this.level.m_7731_(this.worldPosition, state.m_61124_(AbstractFurnaceBlock.LIT, isLit()), 3);
            }
        }
        if (changed) {
            m_6596_();
        }
    }

    // The first recipe of this furnace's type whose ingredient accepts the input.
    private Recipe<?> findRecipe(ItemStack input) {
        for (Recipe<?> recipe : this.level.m_7465_().m_44051_()) {
            if (recipe.m_6671_() == this.recipeType && !recipe.m_7527_().isEmpty() && recipe.m_7527_().get(0).test(input)) {
                return recipe;
            }
        }
        return null;
    }

    // Whether the result slot can take one more result.
    private boolean canTakeResult(ItemStack result) {
        if (result.m_41619_()) {
            return false;
        }
        ItemStack output = this.items[SLOT_RESULT];
        if (output.m_41619_()) {
            return true;
        }
        return ItemStack.m_150942_(output, result) && output.m_41613_() + result.m_41613_() <= output.m_41741_();
    }
}
