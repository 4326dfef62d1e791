package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

// Stand-in for Minecraft's Connection: a network connection receiving packets of one direction.
// There is no network here, so nothing is ever sent.
public class Connection {
    private final PacketFlow receiving;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    @Override
    public String toString() {
        return "Connection[" + this.receiving + "]";
    }
}
