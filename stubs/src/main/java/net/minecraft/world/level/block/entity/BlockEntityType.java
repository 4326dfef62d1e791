package net.minecraft.world.level.block.entity;

// Stand-in for Minecraft's BlockEntityType: a kind of block entity.
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>("chest");
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = new BlockEntityType<>("furnace");
    public static final BlockEntityType<SmokerBlockEntity> SMOKER = new BlockEntityType<>("smoker");
    public static final BlockEntityType<BlastFurnaceBlockEntity> BLAST_FURNACE = new BlockEntityType<>("blast_furnace");

    private final String name;

    /**
     * Only a name is kept; Minecraft's type also holds a factory and its valid blocks.
     */
    public BlockEntityType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
