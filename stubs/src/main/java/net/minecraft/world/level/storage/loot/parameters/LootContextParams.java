package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's LootContextParams: the parameters block and entity loot rolls use.
public final class LootContextParams {
    /** The entity whose loot is rolled. */
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>("this_entity");
    /** The player who last hurt the entity. */
    public static final LootContextParam<Player> f_81456_ = new LootContextParam<>("last_damage_player");
    public static final LootContextParam<DamageSource> f_81457_ = new LootContextParam<>("damage_source");
    /** The entity responsible for the kill. */
    public static final LootContextParam<Entity> f_81458_ = new LootContextParam<>("killer_entity");
    /** The entity that dealt the killing hit (an arrow, say). */
    public static final LootContextParam<Entity> f_81459_ = new LootContextParam<>("direct_killer_entity");
    /** Where the loot drops. */
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>("origin");
    public static final LootContextParam<BlockState> f_81461_ = new LootContextParam<>("block_state");
    /** The tool the block is broken with. */
    public static final LootContextParam<ItemStack> f_81463_ = new LootContextParam<>("tool");

    private LootContextParams() {
    }
}
