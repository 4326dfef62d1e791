package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.SharedSuggestionProvider;

// Stand-in for Minecraft's ClientSuggestionProvider: command suggestions on the client, from what
// the connection knows (the players on the tab list).
public class ClientSuggestionProvider implements SharedSuggestionProvider {
    private final ClientPacketListener connection;

    public ClientSuggestionProvider(ClientPacketListener connection) {
        this.connection = connection;
    }

    @Override
    public Collection<String> m_5982_() {
        return this.getOnlinePlayerNames();
    }

    /** The names of the players on the tab list. */
    public Collection<String> getOnlinePlayerNames() {
        List<String> names = new ArrayList<>();
        for (PlayerInfo playerInfo : this.connection.getOnlinePlayers()) {
            names.add(playerInfo.m_105312_().getName());
        }
        return names;
    }
}
