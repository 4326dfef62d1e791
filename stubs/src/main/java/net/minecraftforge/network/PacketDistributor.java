package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Forge's PacketDistributor: which players' clients a server packet goes to: one
// player (PLAYER) or everyone (ALL).
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, player) -> target == player);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((none, player) -> true);

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(player -> reaches.test(input.get(), player));
    }

    public PacketTarget noArg() {
        return new PacketTarget(player -> reaches.test(null, player));
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        // whether the packet is for this player's client
        public boolean reaches(ServerPlayer player) {
            return reaches.test(player);
        }
    }
}
