package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.List;

// Stand-in for Minecraft's SleepStatus: how many of a level's players count (non-spectators) and
// how many of them are asleep, and whether that is enough to skip the night.
public class SleepStatus {
    private int activePlayers;
    private int sleepingPlayers;

    // Recounts; true when the counts changed while someone was or is asleep.
    public boolean update(List<ServerPlayer> players) {
        int previousActive = this.activePlayers;
        int previousSleeping = this.sleepingPlayers;
        this.activePlayers = 0;
        this.sleepingPlayers = 0;
        for (ServerPlayer player : players) {
            if (!player.m_5833_()) {
                this.activePlayers = this.activePlayers + 1;
                if (player.m_5803_()) {
                    this.sleepingPlayers++;
                }
            }
        }
        return (previousSleeping > 0 || this.sleepingPlayers > 0)
                && (previousActive != this.activePlayers || previousSleeping != this.sleepingPlayers);
    }

    // Whether at least the given percentage of the counted players sleep (and someone does).
    public boolean areEnoughSleeping(int percentage) {
        return this.sleepingPlayers > 0 && this.sleepingPlayers >= Math.max(1, (this.activePlayers * percentage + 99) / 100);
    }
}
