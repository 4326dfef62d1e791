package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.entity.data.CompanionJSONParser;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzController;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Creates companions from their character files in the companions folder, e.g.
 * mtz_companions:talos is read from mods/LorrevelData/companions/talos.mtz.
 */
public final class CompanionFactory {
    private CompanionFactory() {
    }

    public static MtzController createCompanionController(ResourceLocation npc) throws IOException {
        // Only the path is used, so the namespace never picks the folder: talos becomes talos.mtz.
        return new MtzController(npc, CompanionJSONParser.loadCompanionDataFromFile(npc.m_135815_() + LorrevelMod.MTZ_EXTENSION));
    }

    /**
     * The character files present, as companions/&lt;name&gt;.mtz in the mod's namespace.
     */
    public static List<ResourceLocation> getResourceLocations() {
        // The file name keeps its extension, so talos.mtz gives companions/talos.mtz.
        return CompanionJSONParser.getAllCompanionFiles().stream()
                .map(File::getName)
                .map(name -> new ResourceLocation(LorrevelMod.MOD_ID, "companions/" + name))
                .toList();
    }

    /**
     * Lists the companion beside the players and adds it to the level as a player, as the server
     * does for a player that joins or respawns.
     */
    public static void addCompanionToLevel(ServerCompanionEntity companion, ServerLevel level, boolean respawned) {
        // The companion is on the server's player list before it enters the level.
        level.m_7654_().m_6846_().f_11196_.add(companion);
        // A respawn takes the level's respawn add, anything else the join add.
        if (respawned) {
            level.m_8845_(companion);
        } else {
            level.m_8834_(companion);
        }
    }

    public static class Builder {
        private final ResourceLocation npc;
        private final ServerLevel level;
        @Nullable
        private final UUID uuid;
        @Nullable
        private Vec3 position;

        /**
         * A null UUID gives the companion a new one; a saved companion is built again with its own.
         */
        public Builder(ResourceLocation npc, ServerLevel level, @Nullable UUID uuid) {
            this.npc = npc;
            this.level = level;
            this.uuid = uuid;
        }

        public Builder withPosition(Vec3 position) {
            this.position = position;
            return this;
        }

        /**
         * A character file that cannot be read fails with an unchecked exception.
         */
        public ServerCompanionEntity add() {
            MtzController controller;
            try {
                controller = createCompanionController(this.npc);
            } catch (IOException e) {
                // Unchecked, so add() can be called where no IOException is declared.
                throw new UncheckedIOException(e);
            }

            // Which constructor runs depends only on whether a UUID was given.
            ServerCompanionEntity companion = this.uuid == null
                    ? new ServerCompanionEntity(this.level.m_7654_(), this.level, controller)
                    : new ServerCompanionEntity(this.level.m_7654_(), this.level, controller, this.uuid);
            // A companion built again with its UUID takes back what was saved for it, if anything.
            this.level.m_7654_().m_6846_().m_11224_(companion);
            // The requested position wins over a saved one.
            if (this.position != null) {
                // Runs after the saved data is loaded, so a saved position cannot overwrite it.
                companion.m_6034_(this.position.f_82479_, this.position.f_82480_, this.position.f_82481_);
            }
            // Always added as a join, even for a companion rebuilt from saved data.
            addCompanionToLevel(companion, this.level, false);
            return companion;
        }
    }
}
