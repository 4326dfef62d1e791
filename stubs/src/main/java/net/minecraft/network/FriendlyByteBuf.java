package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper that adds the game's wire
// forms: var-ints, length-prefixed UTF-8 strings, UUIDs (two longs), packed block positions,
// enums by ordinal, components as JSON, item stacks as item id + count.
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readInt() {
        return this.source.readInt();
    }

    public FriendlyByteBuf writeInt(int value) {
        this.source.writeInt(value);
        return this;
    }

    public long readLong() {
        return this.source.readLong();
    }

    public FriendlyByteBuf writeLong(long value) {
        this.source.writeLong(value);
        return this;
    }

    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        this.source.writeBoolean(value);
        return this;
    }

    public float readFloat() {
        return this.source.readFloat();
    }

    public FriendlyByteBuf writeFloat(float value) {
        this.source.writeFloat(value);
        return this;
    }

    public double readDouble() {
        return this.source.readDouble();
    }

    public FriendlyByteBuf writeDouble(double value) {
        this.source.writeDouble(value);
        return this;
    }

    public byte readByte() {
        return this.source.readByte();
    }

    public FriendlyByteBuf writeByte(int value) {
        this.source.writeByte(value);
        return this;
    }

    // var-int: 7 bits per byte, low bits first, high bit set while more bytes follow
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = this.source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            this.source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        this.source.writeByte(value);
        return this;
    }

    public String m_130277_() {
        return this.m_130136_(MAX_STRING_LENGTH);
    }

    // reads a string of at most maxLength characters
    public String m_130136_(int maxLength) {
        int bytes = this.m_130242_();
        // Minecraft throws DecoderException here and also rejects a negative length; this stub
        // throws IllegalStateException and has no negative-length check.
        if (bytes > maxLength * 3) throw new IllegalStateException("String too long: " + bytes + " bytes, max " + maxLength * 3);
        String value = this.source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalStateException("String too long: " + value.length() + " > " + maxLength);
        return value;
    }

    public FriendlyByteBuf m_130070_(String value) {
        return this.m_130072_(value, MAX_STRING_LENGTH);
    }

    // writes a string of at most maxLength characters
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // Minecraft throws EncoderException for an overlong string; this stub throws
        // IllegalArgumentException.
        if (value.length() > maxLength) throw new IllegalArgumentException("String too long: " + value.length() + " > " + maxLength);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        this.m_130130_(bytes.length);
        this.source.writeBytes(bytes);
        return this;
    }

    public UUID m_130259_() {
        return new UUID(this.source.readLong(), this.source.readLong());
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        this.source.writeLong(uuid.getMostSignificantBits());
        this.source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(this.source.readLong());
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        this.source.writeLong(pos.m_121878_());
        return this;
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[this.m_130242_()];
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return this.m_130130_(value.ordinal());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(this.m_130277_());
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return this.m_130070_(location.toString());
    }

    public Component m_130238_() {
        // Components are read and written here with the 32767-character string limit, while
        // Minecraft allows 262144.
        return Component.Serializer.m_130701_(this.m_130277_());
    }

    public FriendlyByteBuf m_130083_(Component component) {
        return this.m_130070_(Component.Serializer.m_130703_(component));
    }

    // an empty stack is a single false; otherwise true, the item id and the count
    public ItemStack m_130267_() {
        if (!this.readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(this.m_130281_());
        return new ItemStack(item, this.m_130242_());
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return this.writeBoolean(false);
        this.writeBoolean(true);
        // Minecraft writes the numeric registry id, the count as one byte and then the stack's
        // NBT; this stub writes the id as a string, the count as a var-int and no NBT, so the two
        // byte forms differ.
        this.m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        return this.m_130130_(stack.m_41613_());
    }
}
