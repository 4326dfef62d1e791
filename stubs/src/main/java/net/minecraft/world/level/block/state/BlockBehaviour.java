package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.ToIntFunction;
import java.util.stream.Stream;

// Stand-in for Minecraft's BlockBehaviour: the per-block physical description (hardness, collision,
// light, sound, replaceability) and the overridable behaviour hooks that block states delegate to.
public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final float destroyTime;
    protected final SoundType soundType;
    protected final ToIntFunction<BlockState> lightEmission;
    protected final boolean isAir;
    protected final boolean replaceable;
    protected final boolean requiresCorrectTool;
    protected final boolean canOcclude;
    protected final boolean climbable;

    protected BlockBehaviour(Properties properties) {
        this.hasCollision = properties.hasCollision;
        this.destroyTime = properties.destroyTime;
        this.soundType = properties.soundType;
        this.lightEmission = properties.lightEmission;
        this.isAir = properties.isAir;
        this.replaceable = properties.replaceable;
        this.requiresCorrectTool = properties.requiresCorrectTool;
        this.canOcclude = properties.canOcclude;
        this.climbable = properties.climbable;
    }

    // ---- shapes (boxes in block-local coordinates, 0..1) ----

    protected static VoxelShape fullShape() {
        return box(0, 0, 0, 16, 16, 16);
    }

    protected static VoxelShape emptyShape() {
        return new VoxelShape();
    }

    // A box given in sixteenths of a block.
    protected static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0));
    }

    // ---- hooks overridden by block kinds ----

    // The outline of the block, used for hit tests and particles.
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return this.isAir ? emptyShape() : fullShape();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return this.hasCollision ? getShape(state, level, pos) : emptyShape();
    }

    // Whether a walker can move through the block: nothing to bump into, at most a low layer, or
    // something to climb.
    protected boolean isPathfindable(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        VoxelShape collision = getCollisionShape(state, level, pos);
        return switch (type) {
            // This stub passes land when the collision is empty, at most half a block high or
            // climbable, and passes air only when the collision is empty, reading water from the
            // block's own fluid; Minecraft's default passes land and air for anything whose
            // collision is not a full block, and reads water from the level's fluid at the
            // position.
            case LAND -> collision.m_83281_() || collision.m_83215_().f_82292_ <= 0.5 || this.climbable;
            case WATER -> state.m_60819_().m_205070_(net.minecraft.tags.FluidTags.f_13131_);
            case AIR -> collision.m_83281_();
        };
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    // Called when the block at pos is replaced by another state (of this or another block).
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
    }

    protected FluidState getFluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    // Where an entity respawning at this block stands up; only respawn blocks have one.
    protected Optional<Vec3> respawnPosition(BlockState state, LevelReader level, BlockPos pos) {
        return Optional.empty();
    }

    // ---- the block-kind description ----

    // Stand-in for Minecraft's BlockBehaviour.Properties: a builder of the physical description.
    public static class Properties {
        private boolean hasCollision = true;
        private float destroyTime = 0.0F;
        private SoundType soundType = SoundType.STONE;
        private ToIntFunction<BlockState> lightEmission = state -> 0;
        private boolean isAir = false;
        private boolean replaceable = false;
        private boolean requiresCorrectTool = false;
        private boolean canOcclude = true;
        private boolean climbable = false;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        // Hardness: seconds-ish effort to break; negative means unbreakable.
        public Properties strength(float destroyTime) {
            // Only the hardness is set; Minecraft's strength(float) also sets the same value as
            // explosion resistance, which this stub does not keep.
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties air() {
            // Here air() also makes the block replaceable and without collision; in Minecraft
            // air() only marks the block as air, and those come from their own calls.
            this.isAir = true;
            this.replaceable = true;
            return this.noCollision();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties climbable() {
            this.climbable = true;
            return this;
        }
    }

    // Stand-in for Minecraft's BlockStateBase: one immutable combination of property values of a
    // block, answering the questions callers ask about that block at a position.
    public static abstract class BlockStateBase {
        private final Block owner;
        private final ImmutableMap<Property<?>, Comparable<?>> values;
        StateDefinition<?, ?> definition;

        protected BlockStateBase(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = values;
        }

        private BlockState asState() {
            return (BlockState) this;
        }

        public Block m_60734_() {
            return this.owner;
        }

        public boolean m_60713_(Block block) {
            return this.owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return Blocks.tagMembers(tag).contains(this.owner);
        }

        public Stream<TagKey<Block>> m_204343_() {
            return Blocks.tagsOf(this.owner).stream();
        }

        // ---- property values ----

        public <T extends Comparable<T>> T m_61143_(Property<T> property) {
            Comparable<?> value = this.values.get(property);
            if (value == null) {
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.owner);
            }
            return property.getValueClass().cast(value);
        }

        public <T extends Comparable<T>> Optional<T> m_61145_(Property<T> property) {
            Comparable<?> value = this.values.get(property);
            return value == null ? Optional.empty() : Optional.of(property.getValueClass().cast(value));
        }

        // Returns the state of the same block with this one value changed (states are immutable).
        public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
            Comparable<?> current = this.values.get(property);
            if (current == null) {
                throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.owner);
            }
            if (current.equals(value)) {
                return asState();
            }
            Map<Property<?>, Comparable<?>> changed = new HashMap<>(this.values);
            changed.put(property, value);
            Object other = this.definition.stateFor(changed);
            if (other == null) {
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this.owner + ", it is not an allowed value");
            }
            return (BlockState) other;
        }

        public ImmutableMap<Property<?>, Comparable<?>> m_61148_() {
            return this.values;
        }

        // ---- physical questions ----

        public boolean m_60795_() {
            return this.owner.isAir;
        }

        public boolean m_247087_() {
            return this.owner.replaceable;
        }

        public boolean m_60834_() {
            return this.owner.requiresCorrectTool;
        }

        public float m_60800_(BlockGetter level, BlockPos pos) {
            return this.owner.destroyTime;
        }

        public SoundType m_60827_() {
            return this.owner.soundType;
        }

        public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
            return m_60827_();
        }

        public int getLightEmission() {
            return this.owner.lightEmission.applyAsInt(asState());
        }

        public boolean canOcclude() {
            return this.owner.canOcclude;
        }

        public FluidState m_60819_() {
            return this.owner.getFluidState(asState());
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return this.owner.getShape(asState(), level, pos);
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return this.owner.getCollisionShape(asState(), level, pos);
        }

        // The face toward `face` is fully covered by one collision box touching that side.
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            // Only a single box covering the whole face counts here; Minecraft tests whether the
            // union of the block's support shape fills the face, so several boxes together can
            // make it sturdy.
            for (AABB box : m_60812_(level, pos).boxes()) {
                boolean coversX = box.f_82288_ <= 0 && box.f_82291_ >= 1;
                boolean coversY = box.f_82289_ <= 0 && box.f_82292_ >= 1;
                boolean coversZ = box.f_82290_ <= 0 && box.f_82293_ >= 1;
                boolean sturdy = switch (face) {
                    case DOWN -> box.f_82289_ <= 0 && coversX && coversZ;
                    case UP -> box.f_82292_ >= 1 && coversX && coversZ;
                    case NORTH -> box.f_82290_ <= 0 && coversX && coversY;
                    case SOUTH -> box.f_82293_ >= 1 && coversX && coversY;
                    case WEST -> box.f_82288_ <= 0 && coversY && coversZ;
                    case EAST -> box.f_82291_ >= 1 && coversY && coversZ;
                };
                if (sturdy) {
                    return true;
                }
            }
            return false;
        }

        // An entity can stand on the block when its top face is solid.
        public boolean m_60634_(BlockGetter level, BlockPos pos, Entity entity) {
            return m_60783_(level, pos, Direction.UP);
        }

        // Whether the block is a full occluding one: light and sight stop at it, and it hides the
        // face of a neighbour.
        public boolean m_60831_(BlockGetter level, BlockPos pos) {
            // Any block that can occlude counts here, whatever its shape; Minecraft also requires
            // the occlusion shape to be a full block, so a slab is not solid there.
            return this.owner.canOcclude;
        }

        public boolean m_60647_(BlockGetter level, BlockPos pos, PathComputationType type) {
            return this.owner.isPathfindable(asState(), level, pos, type);
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return this.owner.canSurvive(asState(), level, pos);
        }

        public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
            this.owner.onPlace(asState(), level, pos, oldState, isMoving);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState) {
            this.owner.onRemove(asState(), level, pos, newState);
        }

        public boolean isLadder(LevelReader level, BlockPos pos, LivingEntity entity) {
            return this.owner.climbable;
        }

        // Where an entity respawning at this block stands up, if the block is a respawn point.
        public Optional<Vec3> getRespawnPosition(EntityType<?> type, LevelReader level, BlockPos pos, float orientation, LivingEntity entity) {
            return this.owner.respawnPosition(asState(), level, pos);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
            return property.getName((T) value);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(this.owner.toString());
            if (!this.values.isEmpty()) {
                text.append('[');
                this.values.forEach((property, value) -> text.append(property.getName()).append('=').append(valueName(property, value)).append(','));
                text.setCharAt(text.length() - 1, ']');
            }
            return text.toString();
        }
    }
}
