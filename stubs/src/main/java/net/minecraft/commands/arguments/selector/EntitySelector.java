package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's EntitySelector: a parsed entity selector (a player name, a UUID, or
// @s/@p/@a/@r/@e with options) that finds its entities in the level of the command source: the
// source's own entity for @s, the entity with the UUID, the players named so, or the players (or
// all entities) passing the options' filter, ordered and cut to the result limit. Selectors
// starting with @ need permission level 2.
public class EntitySelector {
    private static final SimpleCommandExceptionType ERROR_NOT_FOUND = new SimpleCommandExceptionType(Component.m_237113_("No entity was found"));
    private static final SimpleCommandExceptionType ERROR_TOO_MANY = new SimpleCommandExceptionType(Component.m_237113_("Only one entity is allowed here, but the selector found several"));
    private static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = new SimpleCommandExceptionType(Component.m_237113_("Selectors (@...) are not allowed for this source"));
    private static final Random RANDOM = new Random();

    // how a selector orders what it found before the limit is applied
    enum Order { ARBITRARY, NEAREST, FURTHEST, RANDOM }

    private final int maxResults;
    private final boolean includesEntities;
    private final boolean currentEntity;
    private final boolean usesSelector;
    private final BiPredicate<Entity, Vec3> filter;
    private final Order order;
    @Nullable
    private final String f_121120_;
    @Nullable
    private final UUID entityUUID;

    EntitySelector(int maxResults, boolean includesEntities, boolean currentEntity, boolean usesSelector,
                   BiPredicate<Entity, Vec3> filter, Order order, @Nullable String playerName, @Nullable UUID entityUUID) {
        this.maxResults = maxResults;
        this.includesEntities = includesEntities;
        this.currentEntity = currentEntity;
        this.usesSelector = usesSelector;
        this.filter = filter;
        this.order = order;
        this.f_121120_ = playerName;
        this.entityUUID = entityUUID;
    }

    // the most entities this selector can yield
    public int m_121138_() {
        return maxResults;
    }

    // whether it may yield entities that are not players
    public boolean m_121159_() {
        return includesEntities;
    }

    // whether it is @s
    public boolean m_121162_() {
        return currentEntity;
    }

    // exactly one entity, or an error when none or several are found
    public Entity m_121139_(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = m_121160_(source);
        if (found.isEmpty()) {
            throw ERROR_NOT_FOUND.create();
        }
        if (found.size() > 1) {
            throw ERROR_TOO_MANY.create();
        }
        return found.get(0);
    }

    public List<? extends Entity> m_121160_(CommandSourceStack source) throws CommandSyntaxException {
        if (usesSelector && !source.hasPermission(2)) {
            throw ERROR_SELECTORS_NOT_ALLOWED.create();
        }
        return findEntitiesRaw(source);
    }

    public List<? extends Entity> findEntitiesRaw(CommandSourceStack source) {
        Vec3 origin = source.m_81371_();
        if (currentEntity) {
            Entity self = source.getEntity();
            return self != null && filter.test(self, origin) ? List.of(self) : List.of();
        }
        if (entityUUID != null) {
            // Only the source's level is searched for the UUID here, unlike Minecraft, which looks
            // in every level.
            Entity entity = source.m_81372_().m_8791_(entityUUID);
            return entity != null && filter.test(entity, origin) ? List.of(entity) : List.of();
        }
        if (f_121120_ != null) {
            return findPlayers(source);
        }
        List<Entity> found = new ArrayList<>();
        // Only the source's level is searched here, unlike Minecraft, which covers every level
        // unless a distance or position option limits it.
        for (Entity entity : includesEntities ? source.m_81372_().getAllEntities() : source.m_81372_().players()) {
            if (!entity.m_213877_() && filter.test(entity, origin)) {
                found.add(entity);
            }
        }
        switch (order) {
            case NEAREST -> found.sort(Comparator.comparingDouble(entity -> entity.m_20182_().m_82557_(origin)));
            case FURTHEST -> found.sort(Comparator.comparingDouble((Entity entity) -> entity.m_20182_().m_82557_(origin)).reversed());
            case RANDOM -> Collections.shuffle(found, RANDOM);
            case ARBITRARY -> { }
        }
        return found.size() > maxResults ? found.subList(0, maxResults) : found;
    }

    // the players in the source's level with the selector's player name
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> found = new ArrayList<>();
        // The name is looked up only among the source level's players here, unlike Minecraft,
        // which uses the server's whole player list.
        for (Entity player : source.m_81372_().players()) {
            if (player instanceof ServerPlayer serverPlayer && player.m_7755_().getString().equals(f_121120_)) {
                found.add(serverPlayer);
            }
        }
        return found;
    }
}
