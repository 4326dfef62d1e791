package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

// Stand-in for Forge's ForgeMod: Forge's own registered entries: the reach and swim-speed
// attributes (survival defaults: blocks within 4.5, entities within 3, swimming at normal speed)
// and the fluid types. They are registered as this class loads.
public class ForgeMod {
    /**
     * Forge's attributes are also marked syncable; these are not.
     */
    public static final RegistryObject<Attribute> BLOCK_REACH = register(ForgeRegistries.ATTRIBUTES, "block_reach",
            new RangedAttribute("forge.block_reach", 4.5, 0.0, 1024.0));
    public static final RegistryObject<Attribute> ENTITY_REACH = register(ForgeRegistries.ATTRIBUTES, "entity_reach",
            new RangedAttribute("forge.entity_reach", 3.0, 0.0, 1024.0));
    public static final RegistryObject<Attribute> SWIM_SPEED = register(ForgeRegistries.ATTRIBUTES, "swim_speed",
            new RangedAttribute("forge.swim_speed", 1.0, 0.0, 1024.0));
    public static final RegistryObject<FluidType> EMPTY_TYPE = register(ForgeRegistries.FLUID_TYPES, "empty", new FluidType("empty"));
    public static final RegistryObject<FluidType> WATER_TYPE = register(ForgeRegistries.FLUID_TYPES, "water", new FluidType("water"));
    public static final RegistryObject<FluidType> LAVA_TYPE = register(ForgeRegistries.FLUID_TYPES, "lava", new FluidType("lava"));

    /**
     * Registers at once, as the class initializes; Forge queues these on a DeferredRegister and
     * adds them during the registry event.
     */
    private static <T> RegistryObject<T> register(IForgeRegistry<T> registry, String name, T value) {
        ResourceLocation id = new ResourceLocation("forge", name);
        registry.register(id, value);
        return RegistryObject.create(id, registry);
    }
}
