package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

// Stand-in for Minecraft's Block: a block kind with its state definition and default state, its
// item, its loot table and the placement hook; block kinds with special behaviour subclass it.
public class Block extends BlockBehaviour {
    // Every state of every block, in creation order; a state's index is its numeric id.
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> ID_OF_STATE = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
        synchronized (STATE_IDS) {
            for (BlockState state : this.f_49792_.getPossibleStates()) {
                ID_OF_STATE.put(state, STATE_IDS.size());
                STATE_IDS.add(state);
            }
        }
    }

    // Subclasses add their properties here; called once from the constructor.
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return this.defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return this.f_49792_;
    }

    public static int m_49956_(BlockState state) {
        synchronized (STATE_IDS) {
            return ID_OF_STATE.getOrDefault(state, -1);
        }
    }

    // The state to place for a block item used in this context; the default unless a kind says
    // otherwise (facing, persistence, wall attachment).
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_();
    }

    // The block entity a state of this block carries, or null for plain blocks.
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    // The item registered under the same name as this block (null when there is none).
    public Item m_5456_() {
        // Minecraft gives the air item, not null, for a block with no item.
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return key == null ? null : ForgeRegistries.ITEMS.getValue(key);
    }

    // The loot table of this block: "<namespace>:blocks/<path>".
    public ResourceLocation m_60589_() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return key == null ? new ResourceLocation("minecraft", "empty") : new ResourceLocation(key.m_135827_(), "blocks/" + key.m_135815_());
    }

    // Rolls the block's loot table for this breaker and tool and drops the results as item
    // entities at the block.
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool, boolean dropExperience) {
        // dropExperience is ignored here; in Minecraft, it also lets the block drop its
        // experience.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        LootParams.Builder params = new LootParams.Builder(serverLevel)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287286_(LootContextParams.f_81461_, state)
                .m_287289_(LootContextParams.f_81455_, entity);
        LootTable table = serverLevel.m_7654_().m_278653_().m_278676_(state.m_60734_().m_60589_());
        LootContext context = new LootContext.Builder(params.m_287235_(LootContextParamSets.f_81421_)).m_287259_(null);
        for (ItemStack drop : table.getRandomItems(context)) {
            popResource(level, pos, drop);
        }
    }

    // Drops a stack as an item entity at the centre of the block.
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, the doTileDrops rule is not checked and the item lands exactly at the
        // centre, with no small random offset.
        if (stack.m_41619_()) {
            return;
        }
        Vec3 centre = pos.m_252807_();
        level.m_7967_(new ItemEntity(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, stack));
    }

    // A spot beside pos (same level first, then one up, then one down) with room for a standing
    // entity and solid ground under it; the position is the bottom centre of that spot.
    protected static Optional<Vec3> standUpPosition(LevelReader level, BlockPos pos) {
        for (int dy : new int[]{0, 1, -1}) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) {
                        continue;
                    }
                    BlockPos feet = new BlockPos(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    BlockPos head = feet.m_7494_();
                    BlockPos ground = feet.m_7495_();
                    if (level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                            && level.m_8055_(head).m_60812_(level, head).m_83281_()
                            && level.m_8055_(ground).m_60783_(level, ground, Direction.UP)) {
                        return Optional.of(new Vec3(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5));
                    }
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (key == null ? getClass().getSimpleName() : key) + "}";
    }
}
