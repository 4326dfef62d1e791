package net.minecraftforge.common.util;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

// Stand-in for Forge's ITeleporter: decides where an entity changing dimension arrives and places it
// there. By default the entity's own entry point is used and the entity is placed through a portal
// (the reposition function is told to spawn one).
public interface ITeleporter {
    default Entity placeEntity(Entity entity, ServerLevel currentLevel, ServerLevel destination, float yaw,
                               Function<Boolean, Entity> repositionEntity) {
        return repositionEntity.apply(true);
    }

    @Nullable
    default PortalInfo getPortalInfo(Entity entity, ServerLevel destination, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
        return defaultPortalInfo.apply(destination);
    }
}
