package net.minecraftforge.registries;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fluids.FluidType;

// Stand-in for Forge's ForgeRegistries: the registries the mod looks values up in. Vanilla values
// are registered (IForgeRegistry.register) by the static initializers of the classes that define
// them, which are loaded at the end of this class's own initialization so the lookups find them.
// Item tags are answered by asking a stack of each item whether it is in the tag.
public class ForgeRegistries {
    /**
     * Only ITEMS answers tag queries here, and tags() on the others throws, while Forge gives the
     * vanilla registries tag managers too.
     */
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.create(Registries.f_256747_, null);
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.create(Registries.f_256913_,
            (item, tag) -> new ItemStack(item).m_204117_(tag));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.create(
            ResourceKey.createRegistryKey(new ResourceLocation("entity_type")), null);
    public static final IForgeRegistry<MemoryModuleType<?>> MEMORY_MODULE_TYPES = ForgeRegistry.create(Keys.MEMORY_MODULE_TYPES, null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = ForgeRegistry.create(
            ResourceKey.createRegistryKey(new ResourceLocation("attribute")), null);
    public static final IForgeRegistry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPES = ForgeRegistry.create(
            ResourceKey.createRegistryKey(new ResourceLocation("command_argument_type")), null);
    public static final IForgeRegistry<FluidType> FLUID_TYPES = ForgeRegistry.create(
            ResourceKey.createRegistryKey(new ResourceLocation("forge", "fluid_type")), null);

    static {
        for (Class<?> holder : new Class<?>[] {Blocks.class, Items.class, EntityType.class, MemoryModuleType.class, SensorType.class}) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Calling this makes sure the registries above exist.
    static void load() {
    }

    public static class Keys {
        public static final ResourceKey<Registry<MemoryModuleType<?>>> MEMORY_MODULE_TYPES =
                ResourceKey.createRegistryKey(new ResourceLocation("memory_module_type"));
        public static final ResourceKey<Registry<SensorType<?>>> SENSOR_TYPES =
                ResourceKey.createRegistryKey(new ResourceLocation("sensor_type"));
    }
}
