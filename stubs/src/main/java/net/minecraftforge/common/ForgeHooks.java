package net.minecraftforge.common;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

// Stand-in for Forge's ForgeHooks: the checks and extension points Forge adds to vanilla code.
public class ForgeHooks {
    // A command source may use @ selectors with permission level 2. Other providers are client-side
    // suggestion providers, which only suggest; the server checks when the command runs.
    public static boolean canUseEntitySelectors(SharedSuggestionProvider provider) {
        return !(provider instanceof CommandSourceStack source) || source.hasPermission(2);
    }

    // The ammunition a ranged weapon will use. Mods could substitute another one; none does here,
    // so it is the ammunition the shooter found.
    public static ItemStack getProjectile(LivingEntity shooter, ItemStack weapon, ItemStack ammunition) {
        return ammunition;
    }

    // Whether the entity may go to the dimension: false if a listener cancels the travel event.
    public static boolean onTravelToDimension(Entity entity, ResourceKey<Level> dimension) {
        return !MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(entity, dimension));
    }
}
