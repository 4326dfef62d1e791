package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidType;

// Stand-in for Minecraft's Entity: a thing in a level with an id, a UUID, a position, motion,
// rotation, a box from its dimensions and synched data. Each tick it moves by its motion with
// axis-by-axis collision against the collision shapes of the level's blocks, stepping up ledges no
// higher than its step height. Forge's additions the mod calls (capabilities, revive, step height,
// fluid checks, dimension change) are here too.
public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    protected final SynchedEntityData f_19804_;
    /** Width and height of the box; the box is always rebuilt from these around the position. */
    public EntityDimensions f_19815_;
    protected UUID f_19820_ = UUID.randomUUID();
    /** Noclip: moves without collision. */
    public boolean f_19794_;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private double x, y, z;
    protected double xo, yo, zo;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot, xRot;
    protected float yRotO, xRotO;
    private boolean onGround;
    protected boolean horizontalCollision;
    protected boolean wasTouchingWater;
    protected float fallDistance;
    private float maxUpStep;
    private Pose pose = Pose.STANDING;
    @Nullable
    private RemovalReason removalReason;
    protected int tickCount;
    private final Set<String> tags = new HashSet<>();
    @Nullable
    private Component customName;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    protected final RandomSource random = RandomSource.m_216343_();
    private Vec3 packetBase = new Vec3(0, 0, 0);
    private List<ICapabilityProvider> capabilityProviders;
    private boolean capabilitiesValid = true;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19815_ = type.dimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    /** Registers this entity's synched data entries; subclasses add theirs after calling super. */
    protected abstract void m_8097_();

    public SynchedEntityData m_20088_() {
        return this.f_19804_;
    }

    // ---- identity ----

    public int m_19879_() {
        return this.id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return this.f_19820_;
    }

    public String m_20149_() {
        return this.f_19820_.toString();
    }

    public EntityType<?> m_6095_() {
        return this.type;
    }

    public Component m_7755_() {
        return this.customName != null ? this.customName : Component.m_237110_(this.type.m_20675_());
    }

    public Component m_5446_() {
        return this.m_7755_();
    }

    public boolean m_8077_() {
        return this.customName != null;
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** Hover text for chat: shows this entity's name. */
    public HoverEvent m_20190_() {
        return new HoverEvent(this.m_7755_());
    }

    /** No scoreboard exists here, so an entity is never on a team. */
    @Nullable
    public Team m_5647_() {
        return null;
    }

    public Set<String> m_19880_() {
        return this.tags;
    }

    public boolean m_20049_(String tag) {
        // Minecraft refuses a new tag once 1024 are held; here the number of tags is not limited.
        return this.tags.add(tag);
    }

    public RandomSource m_217043_() {
        return this.random;
    }

    // ---- level ----

    public Level m_9236_() {
        return this.level;
    }

    protected void setLevelInternal(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return this.level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    // ---- position and rotation ----

    public Vec3 m_20182_() {
        return new Vec3(this.x, this.y, this.z);
    }

    public BlockPos m_20183_() {
        return new BlockPos(floor(this.x), floor(this.y), floor(this.z));
    }

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public int m_146903_() {
        return floor(this.x);
    }

    public int m_146904_() {
        return floor(this.y);
    }

    public int m_146907_() {
        return floor(this.z);
    }

    public net.minecraft.world.level.ChunkPos m_146902_() {
        return new net.minecraft.world.level.ChunkPos(floor(this.x) >> 4, floor(this.z) >> 4);
    }

    public float m_20192_() {
        return this.eyeHeight(this.pose, this.f_19815_);
    }

    /** Eye height for a pose and size; plain entities look from 85% of their height. */
    protected float eyeHeight(Pose pose, EntityDimensions dimensions) {
        return dimensions.height * 0.85F;
    }

    public double m_20188_() {
        return this.y + this.m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(this.x, this.m_20188_(), this.z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_146884_(Vec3 pos) {
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** Places the entity and its old position at once, with the given rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    /** Sets position and rotation (the old values are left for the next tick to catch up). */
    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        // Minecraft's version also sets the old position and rotation and clamps x and z to 30
        // million; here neither happens.
        this.m_6034_(x, y, z);
        this.m_146922_(yRot % 360.0F);
        this.m_146926_(Math.max(-90.0F, Math.min(90.0F, xRot)) % 360.0F);
    }

    /** Takes the other entity's position and rotation. */
    public void m_20361_(Entity other) {
        this.m_7678_(other.x, other.y, other.z, other.yRot, other.xRot);
    }

    /** Makes the old position and rotation equal to the current ones. */
    public void m_146867_() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    /** Remembers the position that network position deltas are measured from. */
    public void m_217006_(double x, double y, double z) {
        this.packetBase = new Vec3(x, y, z);
    }

    public float m_146908_() {
        return this.yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    /** The horizontal direction the entity faces (yaw 0 is south, 90 west). */
    public Direction m_6350_() {
        int quarter = floor(this.m_146908_() / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** Unit vector the entity looks along, from its pitch and yaw. */
    protected Vec3 lookAngle() {
        double pitch = Math.toRadians(this.xRot);
        double yaw = Math.toRadians(-this.m_146908_());
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    // ---- size and box ----

    public AABB m_20191_() {
        return this.f_19815_.m_20393_(this.m_20182_());
    }

    public float m_20205_() {
        return this.f_19815_.width;
    }

    public Pose m_20089_() {
        return this.pose;
    }

    /** Changes the pose; the size follows the pose. */
    public void m_20124_(Pose pose) {
        this.pose = pose;
        this.f_19815_ = this.dimensionsFor(pose);
    }

    protected EntityDimensions dimensionsFor(Pose pose) {
        return this.type.dimensions();
    }

    public void m_274367_(float stepHeight) {
        this.maxUpStep = stepHeight;
    }

    public float getStepHeight() {
        return this.maxUpStep;
    }

    // ---- state flags ----

    public boolean m_20096_() {
        return this.onGround;
    }

    public boolean m_20069_() {
        return this.wasTouchingWater;
    }

    public boolean m_5842_() {
        return this.isEyeInFluidType(null);
    }

    /** Whether the block at eye height holds water (the only fluid type that matters here). */
    public boolean isEyeInFluidType(FluidType type) {
        BlockPos eye = new BlockPos(floor(this.x), floor(this.m_20188_()), floor(this.z));
        return this.level.m_6425_(eye).m_205070_(FluidTags.f_13131_);
    }

    public boolean isInFluidType(FluidType type) {
        // The type is ignored: this is true in water whatever type is asked, and false in lava;
        // Forge checks the asked type.
        return this.wasTouchingWater;
    }

    public boolean canDrownInFluidType(FluidType type) {
        return true;
    }

    /** Entities can swim in water and in no other fluid. */
    public boolean canSwimInFluidType(FluidType type) {
        return type == net.minecraftforge.common.ForgeMod.WATER_TYPE.get();
    }

    public boolean m_6084_() {
        return !this.m_213877_();
    }

    /** Whether the cursor (or a ray) can pick this entity; plain entities cannot be picked. */
    public boolean m_6087_() {
        return false;
    }

    public boolean m_6109_() {
        return !this.level.f_46443_;
    }

    public boolean m_6069_() {
        // Always false here, whatever the entity does; Minecraft reads the swimming flag from
        // synched data.
        return false;
    }

    public boolean m_20142_() {
        // Always false here; Minecraft reads the sprinting flag from synched data.
        return false;
    }

    /** Block state at the entity's feet. */
    public BlockState m_146900_() {
        return this.level.m_8055_(this.m_20183_());
    }

    // ---- distance ----

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(this.m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return this.m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return this.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** Ray from the eyes along the look direction, up to the given distance, against blocks. */
    public HitResult m_19907_(double distance, float partialTicks, boolean hitFluids) {
        // partialTicks and hitFluids are ignored; Minecraft looks from the interpolated eye
        // position and hits fluids when hitFluids is true.
        Vec3 from = this.m_146892_();
        Vec3 look = this.lookAngle();
        Vec3 to = new Vec3(from.f_82479_ + look.f_82479_ * distance, from.f_82480_ + look.f_82480_ * distance,
            from.f_82481_ + look.f_82481_ * distance);
        // Only solid blocks stop the ray; fluids are never hit here.
        return this.level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }

    // ---- removal ----

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    public void m_142687_(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        this.m_8127_();
        for (Entity passenger : new ArrayList<>(this.passengers)) {
            passenger.m_8127_();
        }
        this.invalidateCaps();
    }

    public void m_146870_() {
        this.m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        this.m_142687_(RemovalReason.KILLED);
    }

    /** Clears the removal mark so the entity can be added to a level again. */
    protected void m_146912_() {
        this.removalReason = null;
    }

    public void revive() {
        this.m_146912_();
        this.reviveCaps();
    }

    // ---- ticking and movement ----

    /** One game tick: remember the old position, then the entity's own update. */
    public void m_8119_() {
        this.baseTick();
    }

    /** The part of the tick every entity shares: old position, water state, ticks, riding. */
    protected void baseTick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
        this.wasTouchingWater = this.level.m_6425_(this.m_20183_()).m_205070_(FluidTags.f_13131_);
        if (this.wasTouchingWater) {
            this.fallDistance = 0;
        }
        if (this.y < this.level.m_141937_() - 64) {
            this.m_142687_(RemovalReason.DISCARDED);
        }
        if (this.vehicle != null) {
            if (this.vehicle.m_213877_()) {
                this.m_8127_();
            } else {
                this.m_6034_(this.vehicle.x, this.vehicle.y + this.vehicle.f_19815_.height * 0.75, this.vehicle.z);
            }
        }
        ++this.tickCount;
    }

    /**
     * Moves by the given offset, clipped axis by axis (y, then x, then z) against the collision
     * boxes of the blocks around. When a horizontal move is blocked while standing, the move is
     * tried again lifted by at most the step height.
     */
    protected void moveWithCollision(double dx, double dy, double dz) {
        if (this.f_19794_) {
            this.m_6034_(this.x + dx, this.y + dy, this.z + dz);
            return;
        }
        AABB box = this.m_20191_();
        List<AABB> obstacles = this.collisionBoxes(expand(box, dx, dy, dz));
        double[] moved = collide(box, obstacles, dx, dy, dz);

        boolean blockedHorizontally = moved[0] != dx || moved[2] != dz;
        boolean standing = this.onGround || (dy < 0 && moved[1] != dy);
        if (blockedHorizontally && standing && this.maxUpStep > 0) {
            List<AABB> stepObstacles = this.collisionBoxes(expand(box, dx, this.maxUpStep, dz));
            double up = collideY(box, stepObstacles, this.maxUpStep);
            AABB lifted = offset(box, 0, up, 0);
            double sx = collideX(lifted, stepObstacles, dx);
            lifted = offset(lifted, sx, 0, 0);
            double sz = collideZ(lifted, stepObstacles, dz);
            lifted = offset(lifted, 0, 0, sz);
            double down = collideY(lifted, this.collisionBoxes(expand(lifted, 0, -up + Math.min(dy, 0), 0)), -up + Math.min(dy, 0));
            if (sx * sx + sz * sz > moved[0] * moved[0] + moved[2] * moved[2]) {
                moved = new double[] {sx, up + down, sz};
            }
        }

        this.m_6034_(this.x + moved[0], this.y + moved[1], this.z + moved[2]);
        this.horizontalCollision = moved[0] != dx || moved[2] != dz;
        boolean verticalCollision = moved[1] != dy;
        boolean landed = verticalCollision && dy < 0;
        this.onGround = landed;

        BlockPos below = new BlockPos(floor(this.x), floor(this.y - 0.2), floor(this.z));
        this.m_7840_(moved[1], landed, this.level.m_8055_(below), below);

        Vec3 motion = this.deltaMovement;
        this.m_20334_(moved[0] != dx ? 0 : motion.f_82479_, verticalCollision ? 0 : motion.f_82480_,
            moved[2] != dz ? 0 : motion.f_82481_);
    }

    /** Adds up the fall and, on landing, hands the distance to the landing handler. */
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        // state and pos are ignored, so the landing block never handles the fall; in Minecraft it
        // does, and a hay bale softens it.
        if (onGround) {
            if (this.fallDistance > 0) {
                this.onLanded(this.fallDistance);
            }
            this.fallDistance = 0;
        } else if (dy < 0) {
            this.fallDistance -= (float) dy;
        }
    }

    /** Called once when the entity lands after falling the given distance. */
    protected void onLanded(float fallDistance) {
    }

    /** Collision boxes (in world coordinates) of every block that touches the area. */
    protected List<AABB> collisionBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int x0 = floor(area.f_82288_), x1 = floor(area.f_82291_);
        int y0 = floor(area.f_82289_) - 1, y1 = floor(area.f_82292_);
        int z0 = floor(area.f_82290_), z1 = floor(area.f_82293_);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    // Each block adds one box around its whole shape, so a stair blocks like a
                    // full box around it; Minecraft collides with every part of the shape.
                    VoxelShape shape = this.level.m_8055_(pos).m_60812_(this.level, pos);
                    if (!shape.m_83281_()) {
                        boxes.add(offset(shape.m_83215_(), bx, by, bz));
                    }
                }
            }
        }
        return boxes;
    }

    /** Whether a box here touches any block's collision box. */
    protected boolean collidesAt(AABB box) {
        for (AABB other : this.collisionBoxes(box)) {
            if (intersects(box, other)) {
                return true;
            }
        }
        return false;
    }

    private static double[] collide(AABB box, List<AABB> obstacles, double dx, double dy, double dz) {
        double my = collideY(box, obstacles, dy);
        box = offset(box, 0, my, 0);
        boolean xFirst = Math.abs(dx) >= Math.abs(dz);
        double mx, mz;
        if (xFirst) {
            mx = collideX(box, obstacles, dx);
            box = offset(box, mx, 0, 0);
            mz = collideZ(box, obstacles, dz);
        } else {
            mz = collideZ(box, obstacles, dz);
            box = offset(box, 0, 0, mz);
            mx = collideX(box, obstacles, dx);
        }
        return new double[] {mx, my, mz};
    }

    private static final double EPS = 1.0E-7;

    private static double collideY(AABB box, List<AABB> obstacles, double d) {
        for (AABB o : obstacles) {
            if (o.f_82291_ - EPS <= box.f_82288_ || o.f_82288_ + EPS >= box.f_82291_
                || o.f_82293_ - EPS <= box.f_82290_ || o.f_82290_ + EPS >= box.f_82293_) {
                continue;
            }
            if (d > 0 && o.f_82289_ >= box.f_82292_ - EPS) {
                d = Math.min(d, o.f_82289_ - box.f_82292_);
            } else if (d < 0 && o.f_82292_ <= box.f_82289_ + EPS) {
                d = Math.max(d, o.f_82292_ - box.f_82289_);
            }
        }
        return d;
    }

    private static double collideX(AABB box, List<AABB> obstacles, double d) {
        for (AABB o : obstacles) {
            if (o.f_82292_ - EPS <= box.f_82289_ || o.f_82289_ + EPS >= box.f_82292_
                || o.f_82293_ - EPS <= box.f_82290_ || o.f_82290_ + EPS >= box.f_82293_) {
                continue;
            }
            if (d > 0 && o.f_82288_ >= box.f_82291_ - EPS) {
                d = Math.min(d, o.f_82288_ - box.f_82291_);
            } else if (d < 0 && o.f_82291_ <= box.f_82288_ + EPS) {
                d = Math.max(d, o.f_82291_ - box.f_82288_);
            }
        }
        return d;
    }

    private static double collideZ(AABB box, List<AABB> obstacles, double d) {
        for (AABB o : obstacles) {
            if (o.f_82291_ - EPS <= box.f_82288_ || o.f_82288_ + EPS >= box.f_82291_
                || o.f_82292_ - EPS <= box.f_82289_ || o.f_82289_ + EPS >= box.f_82292_) {
                continue;
            }
            if (d > 0 && o.f_82290_ >= box.f_82293_ - EPS) {
                d = Math.min(d, o.f_82290_ - box.f_82293_);
            } else if (d < 0 && o.f_82293_ <= box.f_82290_ + EPS) {
                d = Math.max(d, o.f_82293_ - box.f_82290_);
            }
        }
        return d;
    }

    protected static AABB offset(AABB b, double dx, double dy, double dz) {
        return new AABB(b.f_82288_ + dx, b.f_82289_ + dy, b.f_82290_ + dz, b.f_82291_ + dx, b.f_82292_ + dy, b.f_82293_ + dz);
    }

    protected static AABB expand(AABB b, double dx, double dy, double dz) {
        return new AABB(Math.min(b.f_82288_, b.f_82288_ + dx), Math.min(b.f_82289_, b.f_82289_ + dy), Math.min(b.f_82290_, b.f_82290_ + dz),
            Math.max(b.f_82291_, b.f_82291_ + dx), Math.max(b.f_82292_, b.f_82292_ + dy), Math.max(b.f_82293_, b.f_82293_ + dz));
    }

    protected static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
            && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    protected static int floor(double v) {
        return (int) Math.floor(v);
    }

    // ---- riding ----

    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this || vehicle == this.vehicle || !vehicle.canAddPassenger(this)) {
            return false;
        }
        this.m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        this.m_6034_(vehicle.x, vehicle.y + vehicle.f_19815_.height * 0.75, vehicle.z);
        return true;
    }

    /** How many riders this entity takes; plain entities take none. */
    protected boolean canAddPassenger(Entity passenger) {
        // Minecraft's Entity takes a rider while it has none; here a plain entity never takes one.
        return false;
    }

    public void m_8127_() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    @Nullable
    public Entity m_20202_() {
        return this.vehicle;
    }

    public boolean m_20159_() {
        return this.vehicle != null;
    }

    /** Whether anything rides this entity. */
    public boolean m_146898_() {
        return !this.passengers.isEmpty();
    }

    public boolean m_20363_(Entity passenger) {
        return this.passengers.contains(passenger);
    }

    protected int passengerCount() {
        return this.passengers.size();
    }

    // ---- interaction ----

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Drops a stack as an item entity at this entity's feet. */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || this.level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.level, this.x, this.y, this.z, stack);
        this.level.m_7967_(item);
        return item;
    }

    /** A command source acting as this entity, at its position; what it says goes nowhere. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(message -> { }, this.m_20182_(), this.level, this.permissionLevel(),
            this.m_7755_().getString(), this);
    }

    /** Command permission level of this entity as a command source. */
    protected int permissionLevel() {
        return 0;
    }

    /** Plays a sound at the entity; no sound plays in this stand-in. */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    /** Nothing listens for game events in this stand-in. */
    public void m_146850_(GameEvent event) {
    }

    /** Which inventory slot a command may reach by index; plain entities have none. */
    public SlotAccess m_141942_(int slot) {
        return SlotAccess.EMPTY;
    }

    // ---- saving ----

    /** Writes the entity's own data; subclasses add theirs after calling super. */
    public void m_7380_(CompoundTag tag) {
        tag.m_128362_("UUID", this.f_19820_);
        tag.m_128347_("PosX", this.x);
        tag.m_128347_("PosY", this.y);
        tag.m_128347_("PosZ", this.z);
        tag.m_128347_("Yaw", this.yRot);
        tag.m_128347_("Pitch", this.xRot);
        tag.m_128379_("OnGround", this.onGround);
    }

    /** Reads what {@link #m_7380_} wrote. */
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("UUID")) {
            this.f_19820_ = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("PosX")) {
            this.m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"),
                (float) tag.m_128459_("Yaw"), (float) tag.m_128459_("Pitch"));
        }
        this.onGround = tag.m_128471_("OnGround");
    }

    // ---- dimensions ----

    /** Where this entity arrives in another level: the same place, same motion and rotation. */
    @Nullable
    protected PortalInfo m_7937_(ServerLevel destination) {
        return new PortalInfo(this.m_20182_(), this.m_20184_(), this.yRot, this.xRot);
    }

    /** Moves this entity into another level through the teleporter. */
    @Nullable
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (this.level == destination || this.m_213877_()) {
            return null;
        }
        PortalInfo info = teleporter.getPortalInfo(this, destination, this::m_7937_);
        if (info == null) {
            return null;
        }
        if (this.level instanceof ServerLevel from) {
            from.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
        }
        this.revive();
        Entity moved = teleporter.placeEntity(this, (ServerLevel) this.level, destination, this.yRot, spawnPortal -> {
            this.level = destination;
            this.m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, this.xRot);
            this.m_20256_(info.f_77677_);
            destination.m_7967_(this);
            return this;
        });
        return moved;
    }

    // ---- capabilities (Forge) ----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!this.capabilitiesValid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : this.capabilityProviders()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    private List<ICapabilityProvider> capabilityProviders() {
        if (this.capabilityProviders == null) {
            this.capabilityProviders = net.minecraftforge.event.ForgeEventFactory.gatherCapabilities(Entity.class, this);
        }
        return this.capabilityProviders;
    }

    public void invalidateCaps() {
        this.capabilitiesValid = false;
    }

    public void reviveCaps() {
        this.capabilitiesValid = true;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "['" + this.m_7755_().getString() + "'/" + this.id
            + ", x=" + this.x + ", y=" + this.y + ", z=" + this.z + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
