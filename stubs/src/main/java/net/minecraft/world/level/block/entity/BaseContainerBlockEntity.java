package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Arrays;

// Stand-in for Minecraft's BaseContainerBlockEntity: a block entity holding a fixed row of item
// slots (chest, furnace); the slots are spilled when the block is broken. No block-entity menu screens are served here.
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected final ItemStack[] items;
    private final String name;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size, String name) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        Arrays.fill(this.items, ItemStack.f_41583_);
        this.name = name;
    }

    @Override
    public int m_6643_() {
        return this.items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // An out-of-range slot gives the empty stack here rather than an index error.
        return slot >= 0 && slot < this.items.length ? this.items[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) {
            this.items[slot] = ItemStack.f_41583_;
        }
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (slot >= 0 && slot < this.items.length) {
            this.items[slot] = ItemStack.f_41583_;
        }
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < this.items.length) {
            this.items[slot] = stack;
            m_6596_();
        }
    }

    // Spills every stack at the block, as when the block is broken.
    public void dropContents() {
        if (this.level == null) {
            return;
        }
        for (int i = 0; i < this.items.length; i++) {
            Block.popResource(this.level, this.worldPosition, this.items[i]);
            this.items[i] = ItemStack.f_41583_;
        }
    }

    @Override
    public Component m_5446_() {
        // A custom name given to the block is never used here; Minecraft shows it in place of this
        // default title.
        return Component.m_237115_("container." + this.name);
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // This is always null, so no screen opens; Minecraft builds the block's menu for a player
        // allowed to open it.
        return null;
    }
}
