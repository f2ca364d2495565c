// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    public final List<LootPool> pools = new ArrayList<>();
    public void addPool(LootPool pool) {
        pools.add(pool);
    }
    // host plumbing: a table from its JSON, with what the data uses (constant rolls, item entries with weights,
    // random_chance conditions); an entry naming an unregistered item is left out
    public static LootTable parse(String json) {
        LootTable table = new LootTable();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.has("pools")) for (JsonElement p : root.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            LootPool.Builder b = LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(pool.get("rolls").getAsFloat()));
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
                if (entry.get("type").getAsString().equals("minecraft:item") && item != null)
                    b.m_79076_(LootItem.m_79579_(item).m_79707_(entry.has("weight") ? entry.get("weight").getAsInt() : 1));
            }
            if (pool.has("conditions")) for (JsonElement c : pool.getAsJsonArray("conditions"))
                if (c.getAsJsonObject().get("condition").getAsString().equals("minecraft:random_chance"))
                    b.m_79080_(LootItemRandomChanceCondition.m_81927_(c.getAsJsonObject().get("chance").getAsFloat()));
            table.addPool(b.m_79082_());
        }
        return table;
    }
    // host plumbing: what one opening (or one break) yields
    public List<ItemStack> roll(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.roll(random, out);
        return out;
    }
}
