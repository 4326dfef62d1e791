package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

// Stand-in for Minecraft's ChestBlockEntity: the 27 slots of a chest plus who has it open; the lid
// is open while anyone has the chest open.
public class ChestBlockEntity extends RandomizableContainerBlockEntity implements LidBlockEntity {
    private final ContainerOpenersCounter f_155324_ = new ContainerOpenersCounter() {
        @Override
        protected void onOpen(Level level, BlockPos pos, BlockState state) {
            // No open sound plays here, unlike Minecraft.
            level.m_220407_(GameEvent.f_157796_, pos, GameEvent.Context.m_223719_(null, state));
        }

        @Override
        protected void onClose(Level level, BlockPos pos, BlockState state) {
            level.m_220407_(GameEvent.f_157793_, pos, GameEvent.Context.m_223719_(null, state));
        }

        @Override
        protected void openerCountChanged(Level level, BlockPos pos, BlockState state, int previous, int current) {
        }
    };

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state, 27, "chest");
    }

    // A spectator opens nothing; every opener is a real player here (the mod's mixin lets
    // companions open with none).
    @Override
    public void m_5856_(Player player) {
        if (!this.f_58859_ && !player.m_5833_()) {
            this.f_155324_.m_155452_(player, this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    @Override
    public void m_5785_(Player player) {
        if (!this.f_58859_ && !player.m_5833_()) {
            this.f_155324_.m_155468_(player, this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    @Override
    public float getOpenNess(float partialTicks) {
        // This jumps straight between 0 and 1; Minecraft animates the lid over several ticks.
        return this.f_155324_.getOpenerCount() > 0 ? 1.0F : 0.0F;
    }
}
