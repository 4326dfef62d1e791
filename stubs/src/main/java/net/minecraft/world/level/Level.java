package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.VanillaGameEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

// Stand-in for Minecraft's Level: a world. Block states live in a map keyed by position over a
// flat world (bedrock at the bottom, stone, three layers of dirt and grass at the surface height,
// air above; these layers are computed, not stored); block entities live per position and
// entities in a list. Game time and day time advance per tick; light comes from the sky (where
// nothing opaque is above) and from light-emitting blocks. Safe to read from worker threads.
public abstract class Level implements LevelReader {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    public static final Codec<ResourceKey<Level>> f_46427_ = ResourceKey.codec(DIMENSION);
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(DIMENSION, new ResourceLocation("the_end"));

    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    private static final int WORLD_BORDER = 30_000_000;
    private static final ResourceKey<Registry<Biome>> BIOMES = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome"));
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(new Biome("plains"), ResourceKey.create(BIOMES, new ResourceLocation("plains")), Set.of());

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216343_();
    // Forge: while set, block changes are recorded as snapshots instead of notifying.
    public boolean captureBlockSnapshots;
    public boolean restoringBlockSnapshots;
    public ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    private final int surfaceY;
    private final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<Long, Integer> columnTops = new ConcurrentHashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    private final Set<BlockPos> lightSources = ConcurrentHashMap.newKeySet();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final HolderGetter<Block> blockLookup = new HolderGetter<>() {};
    private final ChunkSource ownChunks;
    private final boolean hardcore;
    private final LevelData levelData;
    private volatile long gameTime;
    private volatile long dayTime;

    // surfaceY: the height of the grass layer of the flat world.
    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int surfaceY, boolean hardcore) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.surfaceY = surfaceY;
        this.hardcore = hardcore;
        this.levelData = () -> this.hardcore;
        this.ownChunks = new ChunkSource.Simple(this);
    }

    // ---- positions ----

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    private static long key(BlockPos pos) {
        return key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    private static long column(int x, int z) {
        return ChunkPos.m_45589_(x, z);
    }

    public int m_141937_() {
        return MIN_Y;
    }

    public int m_151558_() {
        return MIN_Y + HEIGHT;
    }

    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    // Inside the build height and the world border.
    public boolean m_46739_(BlockPos pos) {
        return !m_151570_(pos) && Math.abs(pos.m_123341_()) < WORLD_BORDER && Math.abs(pos.m_123343_()) < WORLD_BORDER;
    }

    // Whether a position is somewhere an entity may be put at all (inside the world border, at a
    // height within the integer range positions use).
    public static boolean m_46741_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) < WORLD_BORDER && Math.abs(pos.m_123343_()) < WORLD_BORDER && Math.abs(pos.m_123342_()) < 20_000_000;
    }

    // ---- blocks ----

    // The flat world's state at a position nobody has changed.
    private BlockState generated(int y) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT || y > this.surfaceY) {
            return Blocks.f_50016_.m_49966_();
        } else if (y == MIN_Y) {
            return Blocks.BEDROCK.m_49966_();
        } else if (y == this.surfaceY) {
            return Blocks.GRASS_BLOCK.m_49966_();
        } else if (y > this.surfaceY - 4) {
            return Blocks.DIRT.m_49966_();
        }
        return Blocks.STONE.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState stored = this.blocks.get(key(pos));
        return stored != null ? stored : generated(pos.m_123342_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return this.blockEntities.get(key(pos));
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    // Sets a block. Flags as the callers use them: 1 notify neighbours, 2 tell clients,
    // 16 skip neighbour shape checks. Returns whether anything changed.
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (this.captureBlockSnapshots && !this.f_46443_) {
            this.capturedBlockSnapshots.add(BlockSnapshot.create(this.dimension, this, pos, flags));
        }
        store(pos, state);
        old.onRemove(this, pos, state);
        updateBlockEntity(pos, old, state);
        // Unlike Minecraft, flag 1 sends no neighbour updates and flag 2 reaches no clients; only
        // the survival check in markAndNotifyBlock follows.
        if (!this.captureBlockSnapshots) {
            state.m_60696_(this, pos, old, (flags & 64) != 0);
            markAndNotifyBlock(pos, m_46745_(pos), old, state, flags, 512);
        }
        return true;
    }

    // Puts a saved block back without any of the effects of placing it.
    public void restoreBlock(BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        store(pos.m_7949_(), state);
        updateBlockEntity(pos.m_7949_(), old, state);
        onBlockStateChange(pos.m_7949_(), old, state);
    }

    // The blocks of a chunk that differ from the flat world.
    public Map<BlockPos, BlockState> changedBlocksIn(ChunkPos chunk) {
        Map<BlockPos, BlockState> changed = new LinkedHashMap<>();
        this.blocks.forEach((key, state) -> {
            int x = (int) (key >> 38);
            int z = (int) (key << 26 >> 38);
            int y = (int) (key << 52 >> 52);
            if (x >> 4 == chunk.f_45578_ && z >> 4 == chunk.f_45579_) {
                changed.put(new BlockPos(x, y, z), state);
            }
        });
        return changed;
    }

    protected Collection<BlockEntity> blockEntities() {
        return this.blockEntities.values();
    }

    private void store(BlockPos pos, BlockState state) {
        long key = key(pos);
        if (state == generated(pos.m_123342_())) {
            this.blocks.remove(key);
        } else {
            this.blocks.put(key, state);
        }
        long column = column(pos.m_123341_(), pos.m_123343_());
        if (!state.m_60795_()) {
            this.columnTops.merge(column, pos.m_123342_(), Math::max);
        } else if (this.columnTops.getOrDefault(column, Integer.MIN_VALUE) == pos.m_123342_()) {
            // the top block of the column went away: find the next stored non-air block below
            int y = pos.m_123342_() - 1;
            while (y > this.surfaceY && m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                y--;
            }
            this.columnTops.put(column, y);
        }
        if (state.getLightEmission() > 0) {
            this.lightSources.add(pos);
        } else {
            this.lightSources.remove(pos);
        }
    }

    private void updateBlockEntity(BlockPos pos, BlockState old, BlockState state) {
        long key = key(pos);
        BlockEntity existing = this.blockEntities.get(key);
        if (existing != null && old.m_60734_() == state.m_60734_()) {
            existing.setBlockState(state);
            return;
        }
        if (existing != null) {
            existing.setRemoved();
            this.blockEntities.remove(key);
        }
        BlockEntity created = state.m_60734_().newBlockEntity(pos, state);
        if (created != null) {
            created.setLevel(this);
            this.blockEntities.put(key, created);
        }
    }

    // Forge: the follow-up of a block change: the chunk is marked for saving and neighbours
    // that can no longer stay (a torch whose wall is gone) break.
    public void markAndNotifyBlock(BlockPos pos, LevelChunk chunk, BlockState oldState, BlockState newState, int flags, int recursionLeft) {
        if (chunk != null) {
            chunk.m_8092_(true);
        }
        onBlockStateChange(pos, oldState, newState);
        // Minecraft asks each neighbour for a new shape and sends neighbour updates; here a
        // neighbour is only broken, with its drops, when it can no longer survive.
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.m_121945_(direction);
                BlockState neighbourState = m_8055_(neighbour);
                if (!neighbourState.m_60795_() && !neighbourState.m_60710_(this, neighbour)) {
                    destroyBlock(neighbour, true, null);
                }
            }
        }
    }

    // Hook for levels that track something per block (points of interest on the server).
    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    // Breaks a block as a player or the world would: its drops fall when asked, the block becomes
    // air and a block-destroy game event goes out.
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, m_7702_(pos), breaker, ItemStack.f_41583_, true);
        }
        boolean changed = m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (changed) {
            m_220407_(GameEvent.f_157794_, pos, GameEvent.Context.m_223719_(breaker, state));
        }
        return changed;
    }

    public HolderGetter<Block> m_246945_(ResourceKey<? extends Registry<? extends Block>> registry) {
        return this.blockLookup;
    }

    // ---- chunks ----

    public ChunkSource m_7726_() {
        return this.ownChunks;
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return (LevelChunk) m_7726_().m_7587_(chunkX, chunkZ, ChunkStatus.FULL, true);
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    // ---- heights, sky and light ----

    // The highest y in the column that may hold a non-air block.
    private int columnTop(int x, int z) {
        return Math.max(this.surfaceY, this.columnTops.getOrDefault(column(x, z), Integer.MIN_VALUE));
    }

    // The position just above the highest block of the column counted by the heightmap type.
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        for (int y = columnTop(x, z); y >= MIN_Y; y--) {
            if (type.counts(m_8055_(new BlockPos(x, y, z)))) {
                return new BlockPos(x, y + 1, z);
            }
        }
        return new BlockPos(x, MIN_Y, z);
    }

    // Nothing that stops light is above the position.
    public boolean m_45527_(BlockPos pos) {
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        int top = columnTop(x, z);
        for (int y = pos.m_123342_() + 1; y <= top; y++) {
            if (m_8055_(new BlockPos(x, y, z)).canOcclude()) {
                return false;
            }
        }
        return true;
    }

    // How much darker than full daylight the sky is now: 0 around noon (day time 6000), 11 around
    // midnight (18000); the sun is up from just before day time 0 to just after 12000.
    public int m_7445_() {
        if (this.dimension != f_46428_) {
            return 0;
        }
        // Rain and thunder never darken the sky here; in Minecraft both add to this value.
        double sunHeight = Math.cos(2.0 * Math.PI * (this.dayTime % 24000L - 6000) / 24000.0);
        double brightness = Math.max(0.0, Math.min(1.0, sunHeight * 2.0 + 0.8));
        return (int) Math.round((1.0 - brightness) * 11.0);
    }

    public boolean m_46461_() {
        return this.dimension == f_46428_ && m_7445_() < 4;
    }

    public boolean m_46462_() {
        return this.dimension == f_46428_ && !m_46461_();
    }

    private int getSkyLight(BlockPos pos) {
        // Either 15 or 0 here; in Minecraft, sky light also spreads sideways under overhangs,
        // fading as it goes.
        return this.dimension == f_46428_ && m_45527_(pos) ? 15 : 0;
    }

    // Light from light-emitting blocks, fading by one per block of distance.
    private int getBlockLight(BlockPos pos) {
        // Distance is counted through walls here, unlike Minecraft, where opaque blocks stop block
        // light.
        int light = 0;
        for (BlockPos source : this.lightSources) {
            int distance = pos.m_123333_(source);
            if (distance < 15) {
                light = Math.max(light, m_8055_(source).getLightEmission() - distance);
            }
        }
        return light;
    }

    public int m_45524_(BlockPos pos, int skyDarken) {
        return Math.max(getSkyLight(pos) - skyDarken, getBlockLight(pos));
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        // Always plains, unlike Minecraft, which gives the biome generated at that position.
        return PLAINS;
    }

    // ---- collisions ----

    // Whether the entity's box is free of block collision boxes.
    public boolean m_45786_(Entity entity) {
        // Only blocks count here; Minecraft also counts entity collision boxes (boats, shulkers)
        // and the world border.
        AABB box = entity.m_20191_();
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_) - 1; y <= (int) Math.floor(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (intersects(box, m_8055_(pos).m_60812_(this, pos), pos)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Whether some block that fills its space (an opaque block with a collision box) overlaps the
    // box.
    public boolean m_186437_(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.canOcclude() && intersects(box, state.m_60812_(this, pos), pos)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Whether a block of this state at pos would overlap no entity.
    public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context) {
        // Here the context is ignored and only living entities count; Minecraft shapes the block
        // for the context and counts every entity that blocks building, boats and minecarts too.
        VoxelShape shape = state.m_60812_(this, pos);
        if (shape.m_83281_()) {
            return true;
        }
        for (Entity entity : this.entities) {
            if (!entity.m_213877_() && entity instanceof LivingEntity && !(entity instanceof Player player && player.m_5833_()) && intersects(entity.m_20191_(), shape, pos)) {
                return false;
            }
        }
        return true;
    }

    private static boolean intersects(AABB box, VoxelShape shape, BlockPos pos) {
        for (AABB part : shape.boxes()) {
            if (box.f_82288_ < part.f_82291_ + pos.m_123341_() && box.f_82291_ > part.f_82288_ + pos.m_123341_()
                    && box.f_82289_ < part.f_82292_ + pos.m_123342_() && box.f_82292_ > part.f_82289_ + pos.m_123342_()
                    && box.f_82290_ < part.f_82293_ + pos.m_123343_() && box.f_82293_ > part.f_82290_ + pos.m_123343_()) {
                return true;
            }
        }
        return false;
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        if (this.entities.contains(entity)) {
            return false;
        }
        this.entities.add(entity);
        return true;
    }

    // Drops an entity from the level's list (it was removed or moved elsewhere).
    public void removeEntity(Entity entity) {
        this.entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(this.entities);
    }

    public Entity m_6815_(int id) {
        for (Entity entity : this.entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (!entity.m_213877_() && type.isInstance(entity) && overlaps(entity.m_20191_(), box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return m_6443_(Entity.class, box, entity -> entity != except && predicate.test(entity));
    }

    private static boolean overlaps(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    public List<? extends Player> players() {
        return this.entities.stream().filter(e -> e instanceof Player && !e.m_213877_()).map(e -> (Player) e).toList();
    }

    // The nearest other non-spectator player within maxDistance (any distance when negative).
    public Player m_45930_(Entity entity, double maxDistance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            if (player == entity || player.m_5833_()) {
                continue;
            }
            double distance = player.m_20280_(entity);
            if ((maxDistance < 0 || distance < maxDistance * maxDistance) && distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }

    public Player m_46003_(UUID uuid) {
        for (Player player : players()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    // ---- time, rules and identity ----

    public long m_46467_() {
        return this.gameTime;
    }

    public long m_46468_() {
        return this.dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    // One tick of the clocks; the day clock only runs with the daylight-cycle rule on.
    protected void tickTime() {
        this.gameTime++;
        if (this.gameRules.m_46207_(GameRules.DO_DAYLIGHT_CYCLE)) {
            this.dayTime++;
        }
    }

    public GameRules m_46469_() {
        return this.gameRules;
    }

    public LevelData m_6106_() {
        return this.levelData;
    }

    public ResourceKey<Level> m_46472_() {
        return this.dimension;
    }

    public RandomSource m_213780_() {
        return this.f_46441_;
    }

    public RegistryAccess m_9598_() {
        return this.registryAccess;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        return server == null ? null : server.getRecipeManager();
    }

    // ---- events, sounds and effects ----

    // Announces a game event to listeners on the Forge bus.
    public void gameEvent(GameEvent event, Vec3 pos, GameEvent.Context context) {
        MinecraftForge.EVENT_BUS.post(new VanillaGameEvent(this, event, pos, context));
    }

    public void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {
        gameEvent(event, pos.m_252807_(), context);
    }

    public void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
        m_220407_(event, pos, GameEvent.Context.m_223719_(entity, m_8055_(pos)));
    }

    // Entity status effects, block cracks, level effects and sounds are only seen and heard on
    // clients; there are none to tell here.
    public void m_7605_(Entity entity, byte event) {
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    public void m_46796_(int type, BlockPos pos, int data) {
    }

    public void m_245803_(Entity entity, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_262808_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, long seed) {
    }
}
