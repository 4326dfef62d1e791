package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's EntityType: a kind of entity with its registry id and size, and the
// factory that creates a new entity of this kind in a level. The vanilla kinds the stand-in knows
// are listed here and registered in Forge's entity type registry.
public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
        vanilla("player", null, 0.6F, 1.8F);
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Skeleton> f_20524_ = vanilla("skeleton", Skeleton::new, 0.6F, 1.99F);
    public static final EntityType<Creeper> CREEPER = vanilla("creeper", Creeper::new, 0.6F, 1.7F);
    public static final EntityType<Cow> COW = vanilla("cow", Cow::new, 0.9F, 1.4F);
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Villager::new, 0.6F, 1.95F);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<Boat> BOAT = vanilla("boat", Boat::new, 1.375F, 0.5625F);

    private final String id;
    @Nullable
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(String id, @Nullable EntityFactory<T> factory, EntityDimensions dimensions) {
        this.id = id;
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, @Nullable EntityFactory<T> factory,
                                                            float width, float height) {
        EntityType<T> type = new EntityType<>("minecraft:" + name, factory, EntityDimensions.m_20395_(width, height));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** A new entity of this type in the level, or null for types that are not created this way. */
    @Nullable
    public T create(Level level) {
        // Minecraft's create also gives null for types whose features are disabled in the level;
        // this stub doesn't check.
        return this.factory == null ? null : this.factory.create(this, level);
    }

    /** Translation key of the type's name, e.g. "entity.minecraft.zombie". */
    public String m_20675_() {
        int colon = this.id.indexOf(':');
        return "entity." + this.id.substring(0, colon) + "." + this.id.substring(colon + 1).replace('/', '.');
    }

    EntityDimensions dimensions() {
        return this.dimensions;
    }

    /** The registry id, e.g. "minecraft:zombie". */
    @Override
    public String toString() {
        // Minecraft's EntityType.toString gives the translation key; this stub gives the registry
        // id.
        return this.id;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
