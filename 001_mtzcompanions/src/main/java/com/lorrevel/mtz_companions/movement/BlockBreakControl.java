package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.utils.BlockBreakUtils;
import com.lorrevel.mtz_companions.utils.LootTableUtils;

import javax.annotation.Nullable;

import lombok.Getter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.control.Control;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeMod;

import org.joml.Vector3d;

/**
 * BlockBreakControl is a control for a companion that breaks blocks.
 * It is based on the Control interface and is used to break blocks in a level.
 *
 * @param <E> The entity that this control is for.
 */
public class BlockBreakControl<E extends ServerCompanionEntity>  implements Control {

    /// The entity that this control is for.
    private final E entity;

    /// Flag to track when the Companion was breaking last tick
    private boolean wasBreaking = false;

    /// Flag to track when the Companion is breaking this tick
    private boolean breaking = false;

    /// The level of the block that is currently being broken.
    private ServerLevel level = null;

    /// The block that is currently being broken.
    @Getter
    private LorrevelBlockPos target = null;

    /// The number of ticks that the block has been destroyed for.
    private int destroyTicks = 0;

    /// The fastest tool for the current block.
    private ItemStack fastestTool = null;

    /// The progress of the current block break.
    private float destroyProgress = 0.0F;

    /// Flag to indicate if the tool should be equipped before breaking the block.
    private boolean equipTool = false;

    /// Flag to track when the block breaking progress should be reset.
    private boolean resetProgressFlag = false;

    /**
     * Stays true from a break request until a full reset, so it spans the ticks between requests.
     */
    public boolean wasBreaking() {
        return wasBreaking;
    }

    /**
     * Break the specified block.
     *
     * @param level The level the companion is in.
     * @param blockPos The block to break.
     * @param equipTool Whether the companion should equip the tool it is using to break the block.
     */
    public void breakBlock(ServerLevel level, BlockPos blockPos, boolean equipTool) {
        // The break request lasts only one tick; tick() clears the breaking flag, so callers must
        // call this again every tick to keep digging.
        this.breaking = true;
        this.wasBreaking = true;
        // Switching level or block arms the reset flag before calling reset, so progress is
        // cleared at once and not deferred.
        if (this.level != level || !blockPos.equals(target)) { // Check if we are going from one level or block to another, if so reset the progress
            resetProgressFlag = true;
            this.resetProgress();
        }
        this.level = level;
        this.target = new LorrevelBlockPos(blockPos);

        this.equipTool = equipTool;
        if (this.equipTool) {
            this.fastestTool = BlockBreakUtils.getFastestTool(this.entity.m_150109_(), this.level.m_8055_(blockPos), false);
        }
        // Disarmed again, so the next idle tick only re-arms the flag and does not wipe progress.
        this.resetProgressFlag = false;
    }

    /**
     * Advances the breaking of the current target block by one tick.
     */
    public void tick() {
        // With no request this tick, progress is kept for one idle tick and cleared on the second,
        // so a single missed tick does not lose digging.
        if (!this.breaking) {
            this.resetProgress();
            return;
        }

        final BlockState blockState = this.level.m_8055_(this.target);

        // The target is already gone, for example broken by something else, so progress is cleared
        // just as for an idle tick.
        if (blockState.m_60795_()) { // Block is air
            this.resetProgress();
            return;
        }

        if (this.equipTool) {
            entity.m_8061_(EquipmentSlot.MAINHAND, this.fastestTool);
        }
        entity.m_6674_(InteractionHand.MAIN_HAND);

        final boolean didBreak = addBlockBreakProgress(blockState);
        if (didBreak) {// Add exhaustion to the companion when the block is broken
            // Exhaustion is charged once for each finished block, not for each tick of digging.
            entity.m_36324_().m_38703_(0.005F);
        }

        // Stop breaking the block after the tick
        this.breaking = false;
    }

    /**
     * Add the block break progress for the current block.
     *
     * @return True if the block was broken, false otherwise.
     */
    private boolean addBlockBreakProgress(BlockState blockState) {
        // The hit face comes from the companion's own look ray within Forge block reach; particles
        // use that face even when the ray hits a different block.
        final BlockHitResult blockhitresult = (BlockHitResult) this.entity.m_19907_(this.entity.m_21133_(ForgeMod.BLOCK_REACH.get()), 1.0F, false); // Ray trace within block reach
        final Vector3d particleLocation = this.getParticleLocation(this.target, blockState, blockhitresult.m_82434_());
        if (particleLocation != null) { // Spawn the particles
            this.level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), particleLocation.x, particleLocation.y, particleLocation.z, 1, 0.0D, 0.0D, 0.0D, 0.15D);
        }
        // The hit sound plays every fourth tick, on ticks 0, 4, 8 and so on, at volume (v+1)/8 and
        // pitch p*0.5 of the block's sound type.
        if (this.destroyTicks % 4 == 0) { // Play the block breaking sound
            final SoundType soundtype = blockState.m_60827_();
            this.level.m_245803_(this.entity, this.target, soundtype.m_56778_(), SoundSource.BLOCKS, (soundtype.f_56731_ + 1.0F) / 8.0F, soundtype.f_56732_ * 0.5F);
        }
        ++this.destroyTicks;
        this.destroyProgress += BlockBreakUtils.getDestroyProgressPerTick(this.entity, this.entity.m_21205_(), blockState);
        // Progress maps to crack stages 0–9, e.g. 0.37 gives stage 3; -1 clears the crack overlay.
        final int destroyStage =destroyProgress > 0 ? (int) (this.destroyProgress * 10.0F) : -1;
        this.level.m_6801_(this.entity.m_19879_(), this.target, destroyStage);
        if (this.destroyProgress >= 1.0F) {
            // Level event 2001 plays the break sound and particles for this block state.
            this.level.m_46796_(2001, this.target,  Block.m_49956_(blockState));
            // Drop resources only if the correct tool is being used
            if (LootTableUtils.isCorrectToolForDrops(blockState, this.entity.m_21205_())) {
                Block.dropResources(blockState, this.level, this.target,  this.level.m_7702_(this.target), this.entity, this.entity.m_21205_(), true);
            }
            // Drops were handled above, so the block is removed with its drop flag set to false.
            this.level.m_7471_(this.target, false);
            return true;
        }
        return false;
    }

    /**
     *  Reset block break progress.
     */
    private void resetProgress() {
        // Arms and then acts: two reset requests in a row are needed before progress is actually
        // cleared.
        if (!resetProgressFlag) {
            // The first reset request only arms the flag; the next one performs the reset
            resetProgressFlag = true;
            return;
        }

        if (this.level != null) {
            this.level.m_6801_(this.entity.m_19879_(), this.target, -1);
        }
        this.destroyProgress = 0;
        this.destroyTicks = 0;
        this.wasBreaking = false;
    }

    /**
     * Get the particle location for the specified block.
     *
     * @param blockPos The position of the block.
     * @param blockState The state of the block.
     * @param direction The face of the block being broken.
     * @return The particle location or null if none.
     */
    @Nullable  private Vector3d getParticleLocation(BlockPos blockPos, BlockState blockState, Direction direction) {
        final VoxelShape voxelShape = blockState.m_60808_(this.level, blockPos);
        // Blocks with an empty shape get no particles.
        if (voxelShape.m_83281_()) {
            return null;
        }

        final AABB aabb = voxelShape.m_83215_();
        // Random position within the block's bounds
        double particleX = blockPos.m_123341_() + this.level.f_46441_.m_188500_() * (aabb.f_82291_ - aabb.f_82288_ - 0.2f)  + 0.1f + aabb.f_82288_;
        double particleY = blockPos.m_123342_() + this.level.f_46441_.m_188500_() * (aabb.f_82292_ - aabb.f_82289_ - 0.2f) + 0.1f + aabb.f_82289_;
        double particleZ = blockPos.m_123343_() + this.level.f_46441_.m_188500_() * (aabb.f_82293_ - aabb.f_82290_ - 0.2f) + 0.1f + aabb.f_82290_;
        // The axis of the hit face is then set 0.1 outside that face, so particles appear on the
        // side being mined.
        switch (direction) {
            case DOWN:
                particleY = blockPos.m_123342_() + aabb.f_82289_ - 0.1f;
                break;
            case UP:
                particleY = blockPos.m_123342_() + aabb.f_82292_ + 0.1f;
                break;
            case NORTH:
                particleZ = blockPos.m_123343_() + aabb.f_82290_ - 0.1f;
                break;
            case SOUTH:
                particleZ = blockPos.m_123343_() + aabb.f_82293_ + 0.1f;
                break;
            case WEST:
                particleX = blockPos.m_123341_() + aabb.f_82288_ - 0.1f;
                break;
            case EAST:
                particleX = blockPos.m_123341_() + aabb.f_82291_ + 0.1f;
                break;
        }
        return new Vector3d(particleX, particleY, particleZ);
    }

    public BlockBreakControl(E entity) {
        this.entity = entity;
    }
}
