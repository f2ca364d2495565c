/*
 * Crafts an alchemy recipe chosen by registry index, entirely on the server. After a throttle and
 * a recipe lookup, handle checks in order that the recipe is discovered, that the alchemy level is
 * high enough and that the inventory holds enough of every ingredient. Only then does it remove
 * the ingredients and roll for success. A success can yield bonus or doubled output scaled by
 * mastery, while a failure may refund one item. XP, the pill record, level-up feedback, the sync
 * to the player and the success advancement all follow from that single roll.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.alchemy.AlchemyRecipe;
import com.ixvomex.mod.system.alchemy.AlchemyRegistry;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class AlchemyCraftPacket {

    /**
     * Index into AlchemyRegistry; an index with no recipe makes getRecipe return null, and the
     * request is then dropped silently.
     */
    private final int recipeIndex;

    public AlchemyCraftPacket(int recipeIndex) { this.recipeIndex = recipeIndex; }

    /**
     * Written with m_130130_ and read with m_130242_; the pair must match for the index to
     * round-trip.
     */
    public static void encode(AlchemyCraftPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.recipeIndex);
    }

    public static AlchemyCraftPacket decode(FriendlyByteBuf buf) {
        return new AlchemyCraftPacket(buf.m_130242_());
    }

    public static void handle(AlchemyCraftPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // A request rejected by the throttle under the key "alchemy" is dropped before any
            // lookup.
            if (!PacketThrottle.check(player, "alchemy", 20)) return;

            AlchemyRecipe recipe = AlchemyRegistry.getRecipe(msg.recipeIndex);
            if (recipe == null) return;

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

                // Check discovery
                if (!data.hasDiscoveredRecipe(recipe.id())) {
                    player.m_213846_(Component.m_237113_(
                        "§c✘ Recipe not discovered! §7Find a §eRecipe Scroll: " +
                        recipe.outputName() + " §7from chests, NPCs, or spirit beasts."));
                    return;
                }

                // Check alchemy level
                if (data.getAlchemyLevel() < recipe.requiredLevel()) {
                    player.m_213846_(Component.m_237113_(
                        "§c✘ Alchemy level too low! §7Need level §e" + recipe.requiredLevel() +
                        "§7, you are level §e" + data.getAlchemyLevel()));
                    return;
                }

                // Check ingredients
                for (AlchemyRecipe.Ingredient ing : recipe.ingredients()) {
                    // Counts matching items across every inventory slot, so an ingredient split
                    // over several stacks still satisfies the count.
                    int count = 0;
                    for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                        ItemStack stack = player.m_150109_().m_8020_(i);
                        if (stack.m_41720_() == ing.item().get()) count += stack.m_41613_();
                    }
                    // All ingredient checks finish before the first item is removed, so a missing
                    // ingredient leaves the inventory untouched.
                    if (count < ing.count()) {
                        player.m_213846_(Component.m_237113_(
                            "§c✘ Missing ingredient: §f" + ing.count() + "x " + ing.item().get().m_41466_().getString()));
                        return;
                    }
                }

                // Consume ingredients
                for (AlchemyRecipe.Ingredient ing : recipe.ingredients()) {
                    // Takes from the lowest slots first. Example: needing 5 with 3 in slot 0 and
                    // 10 in slot 4, it shrinks slot 0 by 3, then slot 4 by 2, and stops once
                    // remaining reaches 0.
                    int remaining = ing.count();
                    for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
                        ItemStack stack = player.m_150109_().m_8020_(i);
                        if (stack.m_41720_() == ing.item().get()) {
                            int take = Math.min(remaining, stack.m_41613_());
                            stack.m_41774_(take);
                            remaining -= take;
                        }
                    }
                }

                // Calculate success
                float successRate = data.getAlchemySuccessRate(recipe.requiredLevel());
                // A uniform float below the rate succeeds, so a rate of 0.75 succeeds about three
                // times in four. Ingredients are already gone whatever the outcome.
                boolean success = player.m_217043_().m_188501_() < successRate;

                // XP
                int xpGain = success ? recipe.alchemyXP() : Math.max(1, recipe.alchemyXP() / 4);
                // Failure earns a quarter of the recipe XP but at least 1: alchemyXP 10 gives 2 on
                // failure, and alchemyXP 3 gives 1 instead of 0. The returned flag drives the
                // level-up message further down.
                boolean leveled = data.addAlchemyXP(xpGain);
                data.recordPillCraft(success);

                if (success) {
                    // Bonus pills based on mastery level
                    int outputCount = recipe.outputCount();
                    // The level is read after XP was added, so a level gained on this very craft
                    // already raises mastery. A negative mastery is clamped to 0 below.
                    int mastery = data.getAlchemyLevel() - recipe.requiredLevel();
                    
                    // Mastery 3 gives a bonus chance of 0.15 + 0.21 = 0.36 for the first extra
                    // pill and 0.18 for the second.
                    float bonusChance = 0.15f + Math.max(0, mastery) * 0.07f;
                    // First bonus pill
                    if (player.m_217043_().m_188501_() < bonusChance) outputCount++;
                    // Second bonus pill at half the chance
                    if (player.m_217043_().m_188501_() < bonusChance * 0.5f) outputCount++;
                    
                    // Perfect pill: doubles the output, chance grows with mastery
                    boolean perfect = data.getAlchemyLevel() >= recipe.requiredLevel() && player.m_217043_().m_188501_() < (0.08f + Math.max(0, mastery) * 0.02f);
                    // Doubling applies after the bonus rolls. Example: a base of 1 with both
                    // bonuses gives 3, and a perfect roll, chance 0.08 + 0.02 × mastery, turns
                    // that into 6.
                    if (perfect) outputCount *= 2;
                    
                    ItemStack output = new ItemStack(recipe.output().get(), outputCount);
                    // When the inventory insert returns false, the whole stack is passed to
                    // m_36176_ instead.
                    if (!player.m_150109_().m_36054_(output)) player.m_36176_(output, false);
                    // The same sound plays for success and for a perfect pill; only the pitch
                    // differs, 2.0 for a perfect pill and 1.5 otherwise.
                    player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8f, perfect ? 2.0f : 1.5f);
                    // The rate is truncated to a whole percent, so 0.756 shows as 75%.
                    String msg2 = (perfect ? "§d§l✦ PERFECT PILL! §r§d" : "§a§l✦ Alchemy Success! §r§a") + recipe.outputName() +
                        (outputCount > 1 ? " §7x" + outputCount : "") +
                        " §7| §b+" + xpGain + " Alchemy XP §7| §e" + (int)(successRate * 100) + "% rate";
                    player.m_213846_(Component.m_237113_(msg2));
                } else {
                    // Failure: ingredients are lost, with a chance to salvage one
                    float salvageChance = Math.min(0.60f, data.getAlchemyLevel() * 0.06f);
                    // The isEmpty guard keeps get(0) below from running on a recipe with no
                    // ingredients.
                    boolean salvaged = !recipe.ingredients().isEmpty() && player.m_217043_().m_188501_() < salvageChance;
                    if (salvaged) {
                        // Return one of the first ingredient
                        AlchemyRecipe.Ingredient ing = recipe.ingredients().get(0);
                        ItemStack refund = new ItemStack(ing.item().get(), 1);
                        if (!player.m_150109_().m_36054_(refund)) player.m_36176_(refund, false);
                    }
                    player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6f, 0.8f);
                    player.m_213846_(Component.m_237113_(
                        "§c✘ Alchemy Failed! §7" +
                        (salvaged ? "Some ingredients salvaged." : "Ingredients lost.") +
                        " §8(+" + xpGain + " XP from attempt) §7| §e" + (int)(successRate*100) + "% rate"));
                }

                // Level-up notification
                if (leveled) {
                    // The level-up notice comes after the success or failure message, so the
                    // player sees the result first.
                    player.m_213846_(Component.m_237113_(
                        "§6§l★ ALCHEMY LEVEL UP! §r§6Now level " + data.getAlchemyLevel() +
                        " §7— Success rate improved!"));
                    player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);
                }

                // Sync
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
                // Advancements hook: successful pill
                if (success) {
                    // Fires only on success and passes the level after this craft's XP was added.
                    AdvancementHelper.onPillCrafted(player, data.getAlchemyLevel());
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
