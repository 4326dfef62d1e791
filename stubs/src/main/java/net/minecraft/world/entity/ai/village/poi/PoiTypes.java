package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;

import java.util.List;
import java.util.Set;

// Stand-in for Minecraft's PoiTypes: the point-of-interest kinds that exist here (a home: any
// bed, one sleeper at a time).
public class PoiTypes {
    public static final ResourceKey<Registry<PoiType>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("point_of_interest_type"));
    public static final ResourceKey<PoiType> f_218060_ = ResourceKey.create(REGISTRY, new ResourceLocation("home"));

    /**
     * Any bed half counts here; Minecraft counts only the head.
     */
    public static final Holder<PoiType> HOME = new Holder.Reference<>(new PoiType(state -> state.m_60734_() instanceof BedBlock, 1), f_218060_, Set.of());

    public static final List<Holder<PoiType>> ALL = List.of(HOME);
}
