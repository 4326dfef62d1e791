package net.minecraftforge.client;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Stand-in for Forge's ClientCommandSourceStack: the source of a command run on the client (the
// local player in the client's level); its feedback goes to the client's chat.
public class ClientCommandSourceStack extends CommandSourceStack {
    public ClientCommandSourceStack(Consumer<Component> output, Vec3 position, Level level, int permissionLevel,
                                    String name, Entity entity) {
        super(output, position, level, permissionLevel, name, entity);
    }
}
