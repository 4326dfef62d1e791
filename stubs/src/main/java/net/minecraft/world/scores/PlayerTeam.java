package net.minecraft.world.scores;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

// Stand-in for Minecraft's PlayerTeam: a named scoreboard team. No scoreboard exists in this
// stand-in, so a team adds no decoration to names.
public class PlayerTeam extends Team {
    /** The name as the team shows it: a copy of the name that the caller may restyle. */
    public static MutableComponent m_83348_(@Nullable Team team, Component name) {
        // The team is ignored; Minecraft applies the team's prefix, suffix and colour when the
        // team is not null.
        return name.m_6881_();
    }
}
