// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    // Vanilla items by id (stand-in plumbing for the host)
    public static final Map<String, Item> BY_ID = new LinkedHashMap<>();
    public static final Item f_41852_ = reg("air", new Item.Properties());
    /**
     * Tools, swords and the bow are plain Item objects here with only durability set, unlike the
     * game, where they are SwordItem, PickaxeItem and BowItem.
     */
    public static final Item f_42383_ = reg("iron_sword", new Item.Properties().m_41503_(250));
    public static final Item f_42385_ = reg("iron_pickaxe", new Item.Properties().m_41503_(250));
    public static final Item f_42388_ = reg("diamond_sword", new Item.Properties().m_41503_(1561));
    public static final Item f_42393_ = reg("netherite_sword", new Item.Properties().m_41503_(2031).m_41486_());
    public static final Item f_42411_ = reg("bow", new Item.Properties().m_41503_(384));
    public static final Item f_42425_ = reg("stone_sword", new Item.Properties().m_41503_(131));
    public static final Item f_42430_ = reg("golden_sword", new Item.Properties().m_41503_(32));
    public static final Item f_42468_ = reg("iron_helmet", new Item.Properties().m_41503_(165));
    public static final Item f_42469_ = reg("iron_chestplate", new Item.Properties().m_41503_(240));
    public static final Item f_42470_ = reg("iron_leggings", new Item.Properties().m_41503_(225));
    public static final Item f_42473_ = reg("diamond_chestplate", new Item.Properties().m_41503_(528));
    public static final Item f_42474_ = reg("diamond_leggings", new Item.Properties().m_41503_(495));
    public static final Item f_42476_ = reg("golden_helmet", new Item.Properties().m_41503_(77));
    public static final Item f_42481_ = reg("netherite_chestplate", new Item.Properties().m_41503_(592).m_41486_());
    public static final Item f_42415_ = reg("diamond", new Item.Properties());
    public static final Item f_42416_ = reg("iron_ingot", new Item.Properties());
    public static final Item f_42401_ = reg("string", new Item.Properties());
    public static final Item f_42616_ = reg("emerald", new Item.Properties());
    public static final Item f_42587_ = reg("gold_nugget", new Item.Properties());
    public static final Item f_42615_ = reg("written_book", new Item.Properties().m_41487_(16));
    public static final Item f_42686_ = reg("nether_star", new Item.Properties().m_41497_(Rarity.UNCOMMON));
    public static final Item f_42695_ = reg("prismarine_shard", new Item.Properties());
    public static final Item f_42715_ = reg("nautilus_shell", new Item.Properties());
    public static final Item f_42405_ = reg("wheat", new Item.Properties());
    public static final Item f_42410_ = reg("apple", new Item.Properties(), true);
    public static final Item f_42619_ = reg("carrot", new Item.Properties(), true);
    public static final Item f_42732_ = reg("beetroot", new Item.Properties(), true);
    public static final Item f_42780_ = reg("sweet_berries", new Item.Properties(), true);
    /**
     * There is no RARE rarity and no effects here, unlike the game's golden apple.
     */
    public static final Item f_42436_ = reg("golden_apple", new Item.Properties(), true);
    public static final Item f_42129_ = reg("kelp", new Item.Properties());
    public static final Item f_151079_ = reg("glow_berries", new Item.Properties(), true);
    public static final Item f_42579_ = reg("beef", new Item.Properties(), true);
    public static final Item f_42580_ = reg("cooked_beef", new Item.Properties(), true);
    public static final Item f_42581_ = reg("chicken", new Item.Properties(), true);
    public static final Item f_42582_ = reg("cooked_chicken", new Item.Properties(), true);
    public static final Item f_42583_ = reg("rotten_flesh", new Item.Properties(), true);
    public static final Item f_42485_ = reg("porkchop", new Item.Properties(), true);
    public static final Item f_42486_ = reg("cooked_porkchop", new Item.Properties(), true);
    public static final Item f_42658_ = reg("rabbit", new Item.Properties(), true);
    public static final Item f_42659_ = reg("cooked_rabbit", new Item.Properties(), true);
    public static final Item f_42697_ = reg("mutton", new Item.Properties(), true);
    public static final Item f_42698_ = reg("cooked_mutton", new Item.Properties(), true);
    public static final Item f_42526_ = reg("cod", new Item.Properties(), true);
    public static final Item f_42527_ = reg("salmon", new Item.Properties(), true);
    public static final Item f_42528_ = reg("tropical_fish", new Item.Properties(), true);
    public static final Item f_42529_ = reg("pufferfish", new Item.Properties(), true);
    public static final Item f_42530_ = reg("cooked_cod", new Item.Properties(), true);
    public static final Item f_42531_ = reg("cooked_salmon", new Item.Properties(), true);
    // Named by id only: hidden-weapon recipes (HiddenWeaponType) and advancement icons
    static {
        // Chain, iron_block and gold_block are plain items here, not block items, and
        // heart_of_the_sea lacks its UNCOMMON rarity.
        for (String name : new String[]{"chain", "iron_nugget", "bone", "spider_eye", "flint", "feather", "gold_ingot", "blaze_powder",
                "gunpowder", "iron_block", "netherite_ingot", "gold_block", "heart_of_the_sea", "blaze_rod", "wither_rose", "ghast_tear", "book"})
            reg(name, new Item.Properties());
    }
    private static Item reg(String name, Item.Properties props) {
        Item item = new Item(props);
        item.vanillaId = "minecraft:" + name;
        BY_ID.put(item.vanillaId, item);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
    private static Item reg(String name, Item.Properties props, boolean food) {
        // The flag is ignored and every food gets the same default FoodProperties, unlike the
        // game, where each food has its own nutrition and saturation.
        props.food = new FoodProperties();
        return reg(name, props);
    }
}
