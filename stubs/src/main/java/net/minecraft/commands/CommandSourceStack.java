package net.minecraft.commands;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for Minecraft's CommandSourceStack: who runs a command and from where: the output that
// receives its feedback (a player's chat, the console), the position and level, the entity (if
// any) and the permission level. Feedback marked for admins is also written to the server log.
public class CommandSourceStack implements SharedSuggestionProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandSourceStack.class);

    private final Consumer<Component> output;
    private final Vec3 position;
    private final Level level;
    private final int permissionLevel;
    private final String textName;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(Consumer<Component> output, Vec3 position, Level level, int permissionLevel,
                              String textName, @Nullable Entity entity) {
        this.output = output;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.entity = entity;
    }

    // sendFailure
    public void m_81352_(Component message) {
        // Passed on as is here; Minecraft shows failures in red.
        output.accept(message);
    }

    // sendSuccess; with broadcastToAdmins the message is also logged for the server's admins
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        output.accept(text);
        // Only logged here; Minecraft also shows it to other operators in chat.
        if (broadcastToAdmins) {
            LOGGER.info("[{}: {}]", textName, text.getString());
        }
    }

    // the player running the command, or null when the source is not a player
    @Nullable
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public ServerLevel m_81372_() {
        return (ServerLevel) level;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    // the players in the source's level
    @Override
    public Collection<String> m_5982_() {
        return level.players().stream().map(player -> player.m_7755_().getString()).toList();
    }
}
