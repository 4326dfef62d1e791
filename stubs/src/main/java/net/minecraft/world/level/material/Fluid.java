/*
 * Tags here are a fixed set given to each fluid, where Minecraft reads them from the registry's
 * tag data.
 */
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidType;

import java.util.Set;
import java.util.function.Supplier;

// Stand-in for Minecraft's Fluid: a fluid kind (none, water, lava) with its tags and its Forge
// fluid type.
public abstract class Fluid {
    public static final Fluid EMPTY = new Fluid("empty", Set.of(), () -> ForgeMod.EMPTY_TYPE.get()) {};
    public static final Fluid WATER = new Fluid("water", Set.of(FluidTags.f_13131_), () -> ForgeMod.WATER_TYPE.get()) {};
    public static final Fluid LAVA = new Fluid("lava", Set.of(FluidTags.f_13132_), () -> ForgeMod.LAVA_TYPE.get()) {};

    private final String name;
    private final Set<TagKey<Fluid>> tags;
    private final Supplier<FluidType> fluidType;

    protected Fluid(String name, Set<TagKey<Fluid>> tags, Supplier<FluidType> fluidType) {
        this.name = name;
        this.tags = tags;
        this.fluidType = fluidType;
    }

    public boolean is(TagKey<Fluid> tag) {
        return this.tags.contains(tag);
    }

    public FluidType getFluidType() {
        return this.fluidType.get();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
