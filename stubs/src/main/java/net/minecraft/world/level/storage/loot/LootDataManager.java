package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.entries.AlternativesEntry;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.BonusLevelTableCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceWithLootingCondition;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's LootDataManager: the loot tables by id ("minecraft:blocks/<block>",
// "minecraft:entities/<mob>"), defined plainly. Blocks drop their own item unless listed: stone
// and deepslate drop their cobble, grass drops dirt, ores drop raw metal, coal or diamond, leaves
// may drop a sapling, sticks (and apples from oak) by a fortune table chance, gravel sometimes
// flint. Mobs drop their usual items. Unknown ids give the empty table.
public class LootDataManager {
    private static final float[] SAPLING_CHANCES = {0.05f, 0.0625f, 0.083333336f, 0.1f};
    private static final float[] STICK_CHANCES = {0.02f, 0.022222223f, 0.025f, 0.033333335f, 0.1f};
    private static final float[] APPLE_CHANCES = {0.005f, 0.0055555557f, 0.00625f, 0.008333334f, 0.025f};
    private static final float[] FLINT_CHANCES = {0.1f, 0.14285715f, 0.25f, 1.0f};

    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    /** The loot table with this id (the empty table when there is none). */
    public LootTable m_278676_(ResourceLocation id) {
        synchronized (this.tables) {
            return this.tables.computeIfAbsent(id, LootDataManager::build);
        }
    }

    private static LootTable build(ResourceLocation id) {
        String path = id.m_135815_();
        if (path.startsWith("blocks/")) {
            return blockTable(path.substring("blocks/".length()));
        }
        if (path.startsWith("entities/")) {
            return entityTable(path.substring("entities/".length()));
        }
        return LootTable.EMPTY;
    }

    private static Item item(String name) {
        Items.f_41852_.hashCode(); // the vanilla items register themselves when Items loads
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", name));
        return item == null ? Items.f_41852_ : item;
    }

    private static LootPool pool(LootPoolEntryContainer... entries) {
        return new LootPool(1, entries);
    }

    private static LootTable drops(String name, int min, int max) {
        return new LootTable(List.of(pool(new LootItem(item(name), min, max))));
    }

    private static LootTable blockTable(String block) {
        switch (block) {
            case "air", "cave_air", "void_air", "water", "lava":
                return LootTable.EMPTY;
            case "stone":
                return drops("cobblestone", 1, 1);
            case "deepslate":
                return drops("cobbled_deepslate", 1, 1);
            case "grass_block":
                return drops("dirt", 1, 1);
            case "wall_torch":
                return drops("torch", 1, 1);
            case "coal_ore", "deepslate_coal_ore":
                return drops("coal", 1, 1);
            case "iron_ore", "deepslate_iron_ore":
                return drops("raw_iron", 1, 1);
            case "gold_ore", "deepslate_gold_ore":
                return drops("raw_gold", 1, 1);
            case "copper_ore", "deepslate_copper_ore":
                return drops("raw_copper", 2, 5);
            case "diamond_ore", "deepslate_diamond_ore":
                return drops("diamond", 1, 1);
            case "gravel":
                return new LootTable(List.of(pool(new AlternativesEntry(new LootPoolEntryContainer[]{
                        new LootItem(item("flint"), 1, 1, new BonusLevelTableCondition(Enchantments.FORTUNE, FLINT_CHANCES)),
                        new LootItem(item("gravel"), 1, 1)}))));
            default:
                break;
        }
        if (block.endsWith("_leaves")) {
            String wood = block.substring(0, block.length() - "_leaves".length());
            List<LootPool> pools = new ArrayList<>();
            pools.add(pool(new LootItem(item(wood + "_sapling"), 1, 1,
                    new BonusLevelTableCondition(Enchantments.FORTUNE, SAPLING_CHANCES))));
            pools.add(pool(new LootItem(item("stick"), 1, 2,
                    new BonusLevelTableCondition(Enchantments.FORTUNE, STICK_CHANCES))));
            if (wood.equals("oak") || wood.equals("dark_oak")) {
                pools.add(pool(new LootItem(item("apple"), 1, 1,
                        new BonusLevelTableCondition(Enchantments.FORTUNE, APPLE_CHANCES))));
            }
            return new LootTable(pools);
        }
        Item self = item(block);
        return self == Items.f_41852_ ? LootTable.EMPTY : drops(block, 1, 1);
    }

    private static LootTable entityTable(String mob) {
        return switch (mob) {
            case "zombie" -> new LootTable(List.of(
                    pool(new LootItem(item("rotten_flesh"), 1, 2)),
                    pool(new LootItem(item("iron_ingot"), 1, 1, new LootItemRandomChanceWithLootingCondition(0.025f, 0.01f)))));
            case "skeleton" -> new LootTable(List.of(
                    pool(new LootItem(item("bone"), 1, 2)),
                    pool(new LootItem(item("arrow"), 1, 2))));
            case "cow" -> new LootTable(List.of(
                    pool(new LootItem(item("beef"), 1, 3)),
                    pool(new LootItem(item("leather"), 1, 2))));
            case "pig" -> drops("porkchop", 1, 3);
            case "chicken" -> new LootTable(List.of(
                    pool(new LootItem(item("chicken"), 1, 1)),
                    pool(new LootItem(item("feather"), 1, 2))));
            case "sheep" -> new LootTable(List.of(
                    pool(new LootItem(item("mutton"), 1, 2)),
                    pool(new LootItem(item("white_wool"), 1, 1))));
            case "rabbit" -> new LootTable(List.of(
                    pool(new LootItem(item("rabbit"), 1, 1)),
                    pool(new LootItem(item("rabbit_hide"), 1, 1))));
            case "spider", "cave_spider" -> drops("string", 1, 2);
            case "creeper" -> drops("gunpowder", 1, 2);
            default -> LootTable.EMPTY;
        };
    }
}
