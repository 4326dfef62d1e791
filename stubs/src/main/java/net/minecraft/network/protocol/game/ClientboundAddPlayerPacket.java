package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's ClientboundAddPlayerPacket: tells a client to spawn a player entity
// (entity id, profile id, position, and yaw/pitch packed into a byte as 256ths of a turn).
public class ClientboundAddPlayerPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final UUID playerId;
    private final double x;
    private final double y;
    private final double z;
    private final byte yRot;
    private final byte xRot;

    public ClientboundAddPlayerPacket(Player player) {
        this.entityId = player.m_19879_();
        this.playerId = player.m_20148_();
        this.x = player.m_20185_();
        this.y = player.m_20186_();
        this.z = player.m_20189_();
        this.yRot = (byte) (int) (player.m_146908_() * 256.0F / 360.0F);
        this.xRot = (byte) (int) (player.m_146909_() * 256.0F / 360.0F);
    }

    public ClientboundAddPlayerPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
        this.playerId = buf.m_130259_();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.yRot = buf.readByte();
        this.xRot = buf.readByte();
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(this.entityId);
        buf.m_130077_(this.playerId);
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeByte(this.yRot);
        buf.writeByte(this.xRot);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleAddPlayer(this);
    }

    public int m_131603_() {
        return this.entityId;
    }

    public UUID m_131606_() {
        return this.playerId;
    }

    public double m_131607_() {
        return this.x;
    }

    public double m_131608_() {
        return this.y;
    }

    public double m_131609_() {
        return this.z;
    }

    public byte m_131610_() {
        return this.yRot;
    }

    public byte m_131611_() {
        return this.xRot;
    }
}
