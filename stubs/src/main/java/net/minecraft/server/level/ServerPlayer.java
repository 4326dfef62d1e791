package net.minecraft.server.level;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddPlayerPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Minecraft's ServerPlayer: the server's side of a player. It knows its server and its
// connection's packet listener, its respawn point (position, angle, dimension, whether forced) and
// which level it is in. The server's own tick does only bookkeeping; the player's movement and body
// update run in the player tick, which the connection drives for real players (and companions call
// themselves). Every player is in survival mode.
public class ServerPlayer extends Player {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerPlayer.class);
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    @Nullable
    private BlockPos respawnPosition;
    private float respawnAngle;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    @Override
    public MinecraftServer m_20194_() {
        return this.f_8924_;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }

    /** Moves the player into another level (it is added to that level separately). */
    public void m_284127_(ServerLevel level) {
        this.setLevelInternal(level);
    }

    public void m_5489_(ServerLevel level) {
        this.setLevelInternal(level);
    }

    /** Shows a system message to the player; with no client behind the connection it goes to the log. */
    public void m_213846_(Component message) {
        LOGGER.info("[to {}] {}", this.m_7755_().getString(), message.getString());
    }

    /** There is no operator list here; every player may use every command, as in a world with cheats on. */
    @Override
    protected int permissionLevel() {
        return 4;
    }

    @Override
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this::m_213846_, this.m_20182_(), this.m_9236_(), this.permissionLevel(),
            this.m_7755_().getString(), this);
    }

    /**
     * Never a spectator, nor (below) creative, in this stub; Minecraft asks the player's game
     * mode.
     */
    @Override
    public boolean m_5833_() {
        return false;
    }

    @Override
    public boolean m_7500_() {
        return false;
    }

    /**
     * The server's own tick for this player. The server side keeps nothing of its own in this
     * stand-in, so it does nothing; the body moves in the player tick ({@link #m_9240_}).
     */
    @Override
    public void m_8119_() {
    }

    /** What a client is sent when this player comes into its view. */
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddPlayerPacket(this);
    }

    /** The player tick: the full entity, living and player update. */
    public void m_9240_() {
        super.m_8119_();
    }

    /** Fall handling with the movement the client reported: the block under (x, z) is where it lands. */
    public void m_289599_(double x, double dy, double z, boolean onGround) {
        BlockPos below = new BlockPos((int) Math.floor(x), (int) Math.floor(this.m_20186_() - 0.2), (int) Math.floor(z));
        super.m_7840_(dy, onGround, this.m_9236_().m_8055_(below), below);
    }

    // ---- respawn point ----

    @Nullable
    public BlockPos m_8961_() {
        return this.respawnPosition;
    }

    public float m_8962_() {
        return this.respawnAngle;
    }

    public ResourceKey<Level> m_8963_() {
        return this.respawnDimension;
    }

    public boolean m_8964_() {
        return this.respawnForced;
    }

    /** Sets (or with a null position clears) the respawn point. */
    public void m_9158_(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            this.respawnPosition = null;
            this.respawnDimension = Level.f_46428_;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
        } else {
            this.respawnPosition = pos;
            this.respawnDimension = dimension;
            this.respawnAngle = angle;
            this.respawnForced = forced;
        }
    }

    /**
     * Copies what survives a respawn from the old player: the respawn point always; with
     * keepEverything also the inventory, experience, score, health and food.
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        this.m_9158_(old.m_8963_(), old.m_8961_(), old.m_8962_(), old.m_8964_(), false);
        if (keepEverything) {
            this.m_150109_().m_36006_(old.m_150109_());
            this.f_36078_ = old.f_36078_;
            this.f_36079_ = old.f_36079_;
            this.f_36080_ = old.f_36080_;
            this.m_36397_(old.m_36344_());
            this.m_21153_(old.m_21223_());
            this.m_36324_().m_38705_(old.m_36324_().m_38702_());
        }
        for (int i = 0; i < old.f_36094_.m_6643_(); i++) {
            this.f_36094_.m_6836_(i, old.f_36094_.m_8020_(i));
        }
    }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        // Unlike Minecraft, the respawn dimension is not saved, so after loading it stays the
        // overworld.
        if (this.respawnPosition != null) {
            tag.m_128405_("SpawnX", this.respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", this.respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", this.respawnPosition.m_123343_());
            tag.m_128379_("SpawnForced", this.respawnForced);
            tag.m_128347_("SpawnAngle", this.respawnAngle);
        }
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("SpawnX")) {
            this.respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            this.respawnForced = tag.m_128471_("SpawnForced");
            this.respawnAngle = (float) tag.m_128459_("SpawnAngle");
        }
    }
}
