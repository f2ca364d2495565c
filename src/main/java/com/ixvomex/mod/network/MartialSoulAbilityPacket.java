/*
 * Handles a client request that carries no data: on the server's main thread it takes the sending
 * player, applies a throttle, reads the cultivation capability, charges Spirit Power scaled by
 * soul power, then runs one effect chosen by the soul's category. The Seven Kill check runs before
 * the category dispatch and does not return, so a player with that soul as first or second soul
 * gets both the priming text and the category effect. Each category method picks a single branch
 * by substring tests on the enum name, first match winning, and scales its amounts from the
 * soul-power level passed in.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.event.IxvoMexEvents;
import com.ixvomex.mod.item.SpiritWeaponItem;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: Player pressed V → activate martial soul ability.
 */
public class MartialSoulAbilityPacket {

    /**
     * Holds no state; encode writes nothing and decode reads nothing, so the arrival of the packet
     * is the whole request.
     */
    public MartialSoulAbilityPacket() {}

    public void encode(FriendlyByteBuf buf) {}

    public static MartialSoulAbilityPacket decode(FriendlyByteBuf buf) {
        return new MartialSoulAbilityPacket();
    }

    /**
     * The lambda is only queued by enqueueWork and runs later, while setPacketHandled is called
     * straight away, so every early return inside the lambda still leaves the packet marked
     * handled.
     */
    public static void handle(MartialSoulAbilityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player there is no capability to read, so the work stops before
            // anything is charged.
            if (player == null) return;
            // A false result for the "martial_ability" key ends the request before Spirit Power is
            // checked or spent.
            if (!PacketThrottle.check(player, "martial_ability", 20)) return;

            // ifPresent means a player without this capability gets neither an effect nor a
            // message.
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                MartialSoulType soul = data.getMartialSoul();
                // Both null and NONE stop here with a message, before any cost is computed or
                // taken.
                if (soul == null || soul == MartialSoulType.NONE) {
                    player.m_213846_(Component.m_237113_("§cYour martial soul hasn't awakened yet!"));
                    return;
                }

                int level = data.getSoulPower();
                // Cost grows by half a point per soul-power level: soul power 20 gives 10 + 20 *
                // 0.5 = 20 SP, and soul power 0 gives the base 10.
                float spCost = 10f + level * 0.5f;
                if (data.getCurrentSpiritPower() < spCost) {
                    // The int cast in the message truncates the fraction, so soul power 1 (cost
                    // 10.5) shows 10.
                    player.m_213846_(Component.m_237113_("§cNot enough Spirit Power! Need " + (int) spCost + " SP."));
                    return;
                }
                // Spending happens before the category dispatch and nothing below gives it back,
                // so the cost is paid even when a branch finds no targets.
                data.consumeSpiritPower(spCost);

                MartialSoulType.Category cat = soul.getCategory();

                // Seven Kill Sword consumption — triggers in addition to the normal ability
                if (soul == MartialSoulType.SEVEN_KILL_SWORD
                        || data.getSecondMartialSoul() == MartialSoulType.SEVEN_KILL_SWORD) {
                    // Charges are only read here. Spending them is left to IxvoMexEvents on the
                    // next hit, keyed by a value taken from the player. This applies whether Seven
                    // Kill is the first or the second soul.
                    int charges = data.getSevenKillCharges();
                    // With zero charges only the hint text is built and no consume request is
                    // queued.
                    if (charges > 0) {
                        IxvoMexEvents.requestSevenKillConsume(
                                player.m_20148_());
                        player.m_213846_(Component.m_237113_(
                                "§4☠ Seven Kill primed — §c" + charges + " charge"
                                + (charges == 1 ? "" : "s") + " ready to release on next hit."));
                    } else {
                        player.m_213846_(Component.m_237113_(
                                "§8No Seven Kill charges accumulated yet. Strike enemies to build stacks."));
                    }
                }

                // This runs after the Seven Kill block, so both act within the same request, all
                // at the same soul-power level.
                switch (cat) {
                    case TOOL_SPIRIT -> summonWeapon(player, soul, level);
                    case BEAST_SPIRIT -> useBeastAbility(player, soul, level);
                    case BODY_SPIRIT -> useBodyAbility(player, soul, level);
                    case SPECIAL -> useSpecialAbility(player, soul, level);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }

    // ---- Tool Spirit: summon/dismiss weapon ----

    private static void summonWeapon(ServerPlayer player, MartialSoulType soul, int level) {
        // Check if spirit weapon already in main hand → toggle off (dismiss)
        ItemStack currentHand = player.m_21205_();
        // The instance check turns V into a toggle: a spirit weapon in the main hand leads to the
        // dismiss path, anything else to the summon path.
        if (currentHand.m_41720_() instanceof SpiritWeaponItem) {
            // Dismiss: remove from hand
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            player.m_213846_(Component.m_237113_("§7Spirit weapon dismissed."));
            // Remove any other spirit weapons from inventory
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack slot = player.m_150109_().m_8020_(i);
                if (slot.m_41720_() instanceof SpiritWeaponItem) {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
            // Returning here keeps the dismiss path from falling through into creating a new
            // weapon.
            return;
        }

        // Remove any existing spirit weapons from inventory
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack slot = player.m_150109_().m_8020_(i);
            if (slot.m_41720_() instanceof SpiritWeaponItem) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }

        // Store current hand item back into inventory (or drop if full)
        ItemStack held = currentHand.m_41777_();
        // Create spirit weapon and put in main hand first, so the held item cannot go back there
        ItemStack weapon = new ItemStack(ItemRegistry.SPIRIT_WEAPON.get());
        player.m_21008_(InteractionHand.MAIN_HAND, weapon);
        // A non-empty held copy for which m_36054_ returns false is passed to m_36176_ instead, so
        // it is not lost when storing into the inventory fails.
        if (!held.m_41619_() && !player.m_150109_().m_36054_(held)) {
            player.m_36176_(held, false);
        }

        // The tag records the soul's enum name, the soul-power level under CultLevel, and a model
        // number from getWeaponModelId.
        CompoundTag tag = weapon.m_41784_();
        tag.m_128359_("SoulType", soul.name());
        tag.m_128405_("CultLevel", level);
        tag.m_128405_("CustomModelData", getWeaponModelId(soul.name()));

        player.m_21008_(InteractionHand.MAIN_HAND, weapon);
        player.m_213846_(Component.m_237113_(
                "§6✦ " + soul.getDisplayName() + " §emanifested! §7(Level " + level + ")"));
        player.m_213846_(Component.m_237113_("§7Press §eV§7 again to dismiss."));
    }

    /**
     * Checks keywords in a fixed order and returns on the first hit, so a name containing both
     * DAGGER and HAMMER gets 2, and a name matching no keyword gets 1.
     */
    private static int getWeaponModelId(String soulName) {
        String up = soulName.toUpperCase();
        if (up.contains("DAGGER") || up.contains("SHADOW")) return 2;
        if (up.contains("HAMMER") || up.contains("CLEAR_SKY")) return 3;
        if (up.contains("BOW") || up.contains("WOODEN_BOW")) return 4;
        if (up.contains("STAFF") || up.contains("SCEPTER") || up.contains("FIRE_STAFF")) return 5;
        if (up.contains("SHIELD") || up.contains("HOLY_SHIELD")) return 6;
        if (up.contains("FIST") || up.contains("IRON_FIST")) return 7;
        if (up.contains("HALBERD") || up.contains("SCYTHE") || up.contains("TRIDENT")) return 8;
        return 1; // default model
    }

    // ---- Beast Spirit abilities (by keyword, with fallback) ----

    private static void useBeastAbility(ServerPlayer player, MartialSoulType soul, int level) {
        // The branches below are tested in order and the first keyword found wins; a name matching
        // none falls through to the final generic branch.
        String n = soul.name().toUpperCase();
        // At soul power 10: p = 2 + 3 = 5, d = 100 + 30 = 130 and r = 6 + 1 = 7; p feeds damage
        // and healing amounts, d the effect durations, r the growth of the search box.
        float p = 2f + level * 0.3f;
        int d = 100 + level * 3;
        float r = 6f + level * 0.1f;

        // Every entity in the box except the player takes p and gets the effect for d ticks at
        // amplifier 2; the attack buff lasts the same d.
        if (n.contains("TIGER") || n.contains("DEVILGOD")) {
            // Beast roar: AoE slow + damage
            List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player);
            for (LivingEntity e : targets) {
                e.m_6469_(player.m_269291_().m_269425_(), p);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, d, 2));
            }
            SkillBuffSystem.attackUp(player, 0.35, d);
            player.m_213846_(Component.m_237113_("§6✦ " + soul.getDisplayName() + " §eRoar! Enemies tremble in fear!"));

        } else if (n.contains("PHOENIX")) {
            // Phoenix Flame: heal + fire resistance + regeneration
            player.m_5634_(p * 2f);
            // The first effect lasts d * 2 and the second d, so at soul power 10 that is 260 and
            // 130 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, d * 2, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, d, 2));
            // AoE ignite nearby enemies
            List<LivingEntity> phoenixNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player);
            // Each nearby entity gets m_20254_(5) and half of p as damage, 2.5 at soul power 10.
            for (LivingEntity e : phoenixNearby) {
                e.m_20254_(5);
                e.m_6469_(player.m_269291_().m_269425_(), p * 0.5f);
            }
            player.m_213846_(Component.m_237113_("§6✦ Phoenix Flames §eengulf the area!"));

        } else if (n.contains("DRAGON")) {
            // Dragon Breath: AoE + enhanced attack
            List<LivingEntity> dragNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r * 1.5f), e -> e != player);
            // Dragon searches a box grown by 1.5r, for example 10.5 instead of 7 at soul power 10,
            // and deals 1.5p to each entity found.
            for (LivingEntity e : dragNearby) {
                e.m_6469_(player.m_269291_().m_269425_(), p * 1.5f);
                e.m_20254_(3);
            }
            SkillBuffSystem.attackUp(player, 0.25, d);
            player.m_213846_(Component.m_237113_("§6✦ " + soul.getDisplayName() + " §eDragon Breath unleashed!"));

        } else if (n.contains("RABBIT") || n.contains("SOFT")) {
            // Soft Bone transformation: speed + jump + defense
            SkillBuffSystem.speedUp(player, 0.25, d * 2);
            // Speed and this effect last d * 2, while the defense buff lasts only d.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, d * 2, 2));
            SkillBuffSystem.defenseUp(player, 4, d);
            player.m_213846_(Component.m_237113_("§d✦ Soft Bone transformation! §eYou move with supernatural grace!"));

        } else if (n.contains("WOLF")) {
            // Howl: attack + speed, weaken nearby
            SkillBuffSystem.attackUp(player, 0.35, d);
            SkillBuffSystem.speedUp(player, 0.24, d);
            List<LivingEntity> wolfNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player);
            // Nearby entities only receive an effect here; this branch deals no damage.
            for (LivingEntity e : wolfNearby) e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, d, 1));
            player.m_213846_(Component.m_237113_("§6✦ " + soul.getDisplayName() + " §eHowl empowers you!"));

        } else if (n.contains("SCORPION")) {
            // Poison + slow AoE
            List<LivingEntity> scorNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player);
            // Each target takes p, then gets one effect for d * 2 and another for d, both at
            // amplifier 2.
            for (LivingEntity e : scorNearby) {
                e.m_6469_(player.m_269291_().m_269425_(), p);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, d * 2, 2));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, d, 2));
            }
            player.m_213846_(Component.m_237113_("§2✦ " + soul.getDisplayName() + " §eVenom clouds the battlefield!"));

        } else if (n.contains("APE") || n.contains("TITAN")) {
            // Titan: massive attack + defense
            SkillBuffSystem.attackUp(player, 0.6, d);
            // The attack, defense and health buffs all share the same d.
            SkillBuffSystem.defenseUp(player, 6, d);
            SkillBuffSystem.healthUp(player, 4, d);
            player.m_213846_(Component.m_237113_("§6✦ Titan power §esurges through your body!"));

        } else if (n.contains("HAWK") || n.contains("EAGLE")) {
            // Launch upward + slow falling + speed
            player.m_5997_(0.0, 1.5, 0.0);
            // The velocity push from m_5997_ comes first; the effect then lasts d * 2 while the
            // speed buff lasts d.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, d * 2, 0));
            SkillBuffSystem.speedUp(player, 0.24, d);
            player.m_213846_(Component.m_237113_("§b✦ " + soul.getDisplayName() + " §ewings carry you skyward!"));

        } else if (n.contains("PANTHER") || n.contains("LEOPARD") || n.contains("CIVET")) {
            // Stealth + speed + high attack
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, d, 0));
            SkillBuffSystem.speedUp(player, 0.32, d);
            // d / 2 is integer division: at soul power 11, d = 133 and the attack buff lasts 66.
            SkillBuffSystem.attackUp(player, 0.6, d / 2);
            player.m_213846_(Component.m_237113_("§8✦ " + soul.getDisplayName() + " §emerges you with the shadows!"));

        } else if (n.contains("BEAR")) {
            // Iron hide + heal
            SkillBuffSystem.defenseUp(player, 6, d * 2);
            // Defense lasts d * 2, twice the health buff, and the heal uses p directly, 5 at soul
            // power 10.
            SkillBuffSystem.healthUp(player, 5, d);
            player.m_5634_(p);
            player.m_213846_(Component.m_237113_("§6✦ " + soul.getDisplayName() + " §ehardens your body like a mountain!"));

        } else if (n.contains("FOX")) {
            // Heal + regen + speed
            player.m_5634_(p * 3f);
            // The heal is 3p, 15 at soul power 10, and regeneration lasts d * 2 at amplifier 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, d * 2, 2));
            SkillBuffSystem.speedUp(player, 0.16, d);
            player.m_213846_(Component.m_237113_("§d✦ " + soul.getDisplayName() + " §ebathes you in healing light!"));

        } else if (n.contains("SERPENT") || n.contains("PYTHON")) {
            // Constrict AoE + poison
            List<LivingEntity> snkNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player);
            // Effects are applied before the damage of half of p; slowness here is amplifier 3 for
            // d * 2.
            for (LivingEntity e : snkNearby) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, d * 2, 3));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, d, 1));
                e.m_6469_(player.m_269291_().m_269425_(), p * 0.5f);
            }
            player.m_213846_(Component.m_237113_("§2✦ " + soul.getDisplayName() + " §ecoils bind your enemies!"));

        } else {
            // Generic beast: attack + speed bonus
            SkillBuffSystem.attackUp(player, 0.25, d);
            // Names that match no keyword above end here with attack and speed buffs only.
            SkillBuffSystem.speedUp(player, 0.16, d);
            player.m_213846_(Component.m_237113_("§6✦ " + soul.getDisplayName() + " §espirit empowers you!"));
        }
    }

    // ---- Body Spirit abilities ----

    private static void useBodyAbility(ServerPlayer player, MartialSoulType soul, int level) {
        String n = soul.name().toUpperCase();
        // Body durations start higher than beast ones: soul power 10 gives d = 250, so branches
        // using d * 2 or d * 3 reach 500 or 750 ticks.
        int d = 200 + level * 5;

        // DIVINE is tested first, so a name that also contains STEEL or WIND still takes this
        // branch.
        if (n.contains("DIVINE")) {
            SkillBuffSystem.attackUp(player, 0.35, d);
            SkillBuffSystem.defenseUp(player, 6, d);
            SkillBuffSystem.speedUp(player, 0.24, d);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, d, 1));
            SkillBuffSystem.healthUp(player, 5, d);
            player.m_213846_(Component.m_237113_("§6✦ Divine Body §eactivated! Your body transcends mortality!"));

        } else if (n.contains("STEEL")) {
            SkillBuffSystem.defenseUp(player, 8, d * 2);
            SkillBuffSystem.healthUp(player, 6, d);
            player.m_213846_(Component.m_237113_("§7✦ Steel Body §eactivated! You become nigh invulnerable!"));

        } else if (n.contains("EYE") || n.contains("SPIRIT_EYES")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, d * 3, 0));
            // This effect on the player uses a fixed 40 rather than d, so its length does not
            // change with level.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0));
            // Reveal and weaken nearby enemies
            List<LivingEntity> eyeNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(20), e -> e != player);
            // The search box here grows by a fixed 20 instead of a level-based amount, and
            // entities are only given effects, not damaged.
            for (LivingEntity e : eyeNearby) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, d, 0));
                // The second effect lasts d / 2 with integer division, 125 at soul power 10.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, d / 2, 1));
            }
            player.m_213846_(Component.m_237113_("§d✦ Spirit Eyes §epenetrate all illusions!"));

        } else if (n.contains("BERSERKER") || n.contains("BLOOD")) {
            // This branch has the largest attack value of the body set and no defense buff.
            SkillBuffSystem.attackUp(player, 0.75, d);
            SkillBuffSystem.speedUp(player, 0.32, d);
            player.m_213846_(Component.m_237113_("§c✦ Blood Berserker §eRAGE! Devastating attack power!"));

        } else if (n.contains("WIND")) {
            // Speed lasts d * 2 while both effects last d.
            SkillBuffSystem.speedUp(player, 0.4, d * 2);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, d, 3));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, d, 0));
            player.m_213846_(Component.m_237113_("§b✦ Wind Body §eactivated! You are the wind itself!"));

        } else {
            // Body names matching no keyword get attack and defense buffs only.
            SkillBuffSystem.attackUp(player, 0.25, d);
            SkillBuffSystem.defenseUp(player, 4, d);
            player.m_213846_(Component.m_237113_("§6✦ " + soul.getDisplayName() + " §eactivated!"));
        }
    }

    // ---- Special abilities ----

    private static void useSpecialAbility(ServerPlayer player, MartialSoulType soul, int level) {
        String n = soul.name().toUpperCase();
        // At soul power 20: d = 300, p = 3 + 8 = 11 and r = 8 + 3 = 11.
        int d = 200 + level * 5;
        float p = 3f + level * 0.4f;
        float r = 8f + level * 0.15f;

        // SERAPH is tested before RAKSHASA; a name matching neither takes the default branch.
        if (n.contains("SERAPH")) {
            // Seraph's Holy Light: heal + AoE damage against undead
            player.m_5634_(p * 3f);
            SkillBuffSystem.attackUp(player, 0.35, d);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, d, 2));
            List<LivingEntity> serNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player && e.m_21222_());
            // Only entities that also pass m_21222_ are hit, each for 3p, which is 33 at soul
            // power 20.
            for (LivingEntity e : serNearby) e.m_6469_(player.m_269291_().m_269425_(), p * 3f);
            player.m_213846_(Component.m_237113_("§e✦ Seraph's Holy Light §eradiates divine power!"));

        } else if (n.contains("RAKSHASA")) {
            // Shadow Feast: drain life + lifesteal + power boost
            float totalDrain = 0;
            // The drain total starts at zero, so with no entities in range the heal below is zero.
            List<LivingEntity> rakNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player);
            for (LivingEntity e : rakNearby) {
                e.m_6469_(player.m_269291_().m_269425_(), p * 1.5f);
                // The total adds the nominal 1.5p per entity, whatever m_6469_ returns for that
                // entity.
                totalDrain += p * 1.5f;
            }
            // Heals 30% of the summed amount: at soul power 20 with three entities, 3 * 16.5 =
            // 49.5 and the heal is 14.85.
            player.m_5634_(totalDrain * 0.3f);
            SkillBuffSystem.attackUp(player, 0.35, d);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, d / 2, 0));
            player.m_213846_(Component.m_237113_("§4✦ Rakshasa's §eShadow Feast drains the living!"));

        } else {
            // Default special: AoE + empowerment
            SkillBuffSystem.attackUp(player, 0.35, d);
            // Defense and speed buffs share the same duration d as the attack buff.
            SkillBuffSystem.defenseUp(player, 4, d);
            SkillBuffSystem.speedUp(player, 0.24, d);
            List<LivingEntity> specNearby = player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(r), e -> e != player);
            // Each entity in the box except the player takes p, with no effects added.
            for (LivingEntity e : specNearby) e.m_6469_(player.m_269291_().m_269425_(), p);
            player.m_213846_(Component.m_237113_("§6✦ " + soul.getDisplayName() + " §eunleashes its power!"));
        }
    }
}
