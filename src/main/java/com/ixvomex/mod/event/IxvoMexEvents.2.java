package com.ixvomex.mod.event;
import com.ixvomex.mod.item.armor.CultivationArmorItem;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.divine.DivineInheritanceTrial;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handlers for IxvoMex: combat damage, login, respawn, death, logout and
 * item pickup, along with dragon realm, fishing and relic helpers.
 */
@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    // Per-player state cleared on logout
    private static final Map<UUID, String> playerLastZoneTag = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> twinAwakeningEligibleSince = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        // Any exception inside this block skips setAmount, so the damage stays at its original
        // value and none of the partial effect changes apply.
        try {
            float amt = event.getAmount();
            // 杀戮之令：攻击提升
            if (event.getSource().m_7639_() instanceof ServerPlayer atk) {
                MobEffectInstance ki = atk.m_21124_(EffectRegistry.KILLING_INTENT_ASCENDANT.get());
                if (ki != null) {
                    // sc grows with rank and with the effect amplifier at 0.25 per level. If
                    // rankScale gives 2 and the amplifier is 1, sc = 2.5 and damage is multiplied
                    // by 1.375.
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(atk) * (1.0f + ki.m_19564_() * 0.25f);
                    amt *= (1.0f + 0.15f * sc);
                }
                // 阿修罗剑：武器伤害附加
                MobEffectInstance ae = atk.m_21124_(EffectRegistry.ASURA_EDGE.get());
                if (ae != null) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(atk) * (1.0f + ae.m_19564_() * 0.25f);
                    // This flat bonus is added after the multiplier above, so it is not itself
                    // amplified. With sc = 2.5 it adds 3.75.
                    amt += 1.5f * sc;
                }
            }
            // 敕令镇域：附近持有者削弱攻击者伤害
            if (event.getSource().m_7639_() instanceof LivingEntity atk2) {
                for (net.minecraft.server.level.ServerPlayer bearer : atk2.m_9236_().m_6443_(net.minecraft.server.level.ServerPlayer.class, atk2.m_20191_().m_82400_(8.0),
                        b -> b != atk2 && b.m_21023_(EffectRegistry.SUPPRESSION_DOMAIN.get()))) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(bearer);
                    // Only the first matching bearer applies because of the break, so several
                    // nearby bearers do not stack. The factor bottoms out at 0.4 once sc reaches
                    // 7.5. With sc = 5 it is 0.6.
                    amt *= Math.max(0.4f, 1.0f - 0.08f * sc);
                    break;
                }
            }
            // 天界残息：整体减伤
            if (event.getEntity() instanceof ServerPlayer def) {
                MobEffectInstance vg = def.m_21124_(EffectRegistry.MYSTERIOUS_HEAVEN_VIGOR.get());
                if (vg != null) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(def) * (1.0f + vg.m_19564_() * 0.25f);
                    // The reduction factor never drops below 0.35. With sc = 5 it is 0.7.
                    amt *= Math.max(0.35f, 1.0f - 0.06f * sc);
                }
                // 不屈之躯：特定类型伤害减免
                MobEffectInstance ind = def.m_21124_(EffectRegistry.INDOMITABLE_PHYSIQUE.get());
                if (ind != null && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(def);
                    // This applies only to damage carrying that tag. The factor floors at 0.15.
                    amt *= Math.max(0.15f, 1.0f - 0.12f * sc);
                }
                // 浩瀚海的祝福：伤害上限
                MobEffectInstance vs = def.m_21124_(EffectRegistry.VAST_SEA_BLESSING.get());
                if (vs != null) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(def);
                    // The cap fraction shrinks with rank and never goes below 0.12. With sc = 3 it
                    // is 0.21, so a value of 20 from def.m_21233_() caps the hit at 4.2. The cap
                    // runs last in this block, so it holds after all earlier reductions.
                    float capFrac = Math.max(0.12f, 0.30f - 0.03f * sc);
                    amt = Math.min(amt, def.m_21233_() * capFrac);
                }
            }
            event.setAmount(amt);
        } catch (Exception e) {
            // 效果应用失败不影响正常游戏
        }

        // Cultivation gains from attacking apply only when the target is not a player.
        if (event.getSource().m_7639_() instanceof ServerPlayer attackerPlayer
                && !(event.getEntity() instanceof ServerPlayer)) {
            attackerPlayer.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onPlayerHurt$1(attackerPlayer, event, (CultivationData) cap));
        }

        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onPlayerHurt$2(event, sp, (CultivationData) cap));
            // The capability hook just above may cancel the event. Returning here skips the armor
            // reduction and the later hooks.
            if (event.isCanceled()) return;

            // Apply cultivation armor damage reduction
            float armorReduction = CultivationArmorItem.getTotalDamageReduction(sp);
            if (armorReduction > 0f) {
                // Armor reduction scales whatever the effects and the first hook left. With 0.25,
                // 75% remains. The hook after this sees the reduced amount.
                event.setAmount(event.getAmount() * (1f - armorReduction));
            }

            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onPlayerHurt$3(event, sp, (CultivationData) cap));

            // This hook runs only for damage of that one type.
            if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
                sp.getCapability(CultivationCapability.CULTIVATION)
                        .ifPresent(cap -> _lambda$onPlayerHurt$4(event, (CultivationData) cap));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onPlayerLoggedIn$5(sp, (CultivationData) cap));
            // The sync runs between the two capability hooks, so it sees the state the first hook
            // left and not the second.
            syncCultivationToClient(sp);
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onPlayerLoggedIn$6(sp, (CultivationData) cap));
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            syncCultivationToClient(sp);
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> _lambda$onPlayerRespawn$7(sp, (CultivationData) d));
        }
    }

    /** Shift + 空手右键：尝试在 DragonRealm 内收服 SpiritBeastEntity。*/
    @SubscribeEvent
    public static void onContractSoulSpirit(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        // Handling runs on the server side only.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.m_6144_()) return; // 必须潜行
        if (!event.getItemStack().m_41619_()) return; // 空手
        if (!DragonRealmManager.isInDragonRealm(sp.m_9236_())) return;
        if (!(event.getTarget() instanceof com.ixvomex.mod.entity.beast.SpiritBeastEntity beast)) return;

        boolean success = DragonRealmManager.tryContractSoulSpirit(sp, beast);
        if (success) {
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            // The event is cancelled only on success, so a failed contract falls through to the
            // normal interaction.
            event.setCanceled(true);
        }
    }

    /** 龙域内灵兽加入世界时提升年龄与属性（每只只提升一次）。*/
    @SubscribeEvent
    public static void onEntityJoinDragonRealm(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!DragonRealmManager.isInDragonRealm(event.getLevel())) return;
        if (!(event.getEntity() instanceof com.ixvomex.mod.entity.beast.SpiritBeastEntity beast)) return;
        // 幻影不参与提升
        if (beast.m_19880_().contains("ixvomex_apparition")) return;
        // 已经被提升过的跳过
        if (beast.getPersistentData().m_128471_("DragonRealmScaled")) return;
        // The flag is set before scaling, so a beast that joins the level again is never scaled
        // twice.
        beast.getPersistentData().m_128379_("DragonRealmScaled", true);

        int minAge = DragonRealmManager.minBeastAge();
        // 若自然 roll 偏低，抬高到最低年龄+随机加成
        if (beast.getBeastAge() < minAge) {
            // The boosted age falls in the range from minAge to minAge + 899_999. Beasts already
            // at or above minAge keep their age.
            int boosted = minAge + beast.m_217043_().m_188503_(900_000);
            beast.setBeastAge(boosted);
        }
        // HP + Attack 按提升幅度放大
        var hp  = beast.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
        var atk = beast.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        // The base value becomes 2.5 times the old one, and the current value is set to match so
        // the beast starts full. A base of 40 becomes 100. Attack with a base of 10 becomes 18.
        if (hp  != null) { double v = hp.m_22115_() * 2.5;  hp.m_22100_(v);  beast.m_21153_((float) v); }
        if (atk != null) { atk.m_22100_(atk.m_22115_() * 1.8); }
    }

    // === Other Player Events ===

    /**
     * 捕鱼：当玩家持有深渊鱼竿钩到物品时，替换为遗迹拾取物。
     *
     * 概率表（钩到的瞬间决定）：
     *   ~45% ── 基础资源（魂晶、蓝银草等）
     *   ~30% ── 中阶材料（魂骨、天精金属、筑基丹、魂晶）
     *   ~18% ── 遗迹装备（带附魔）
     *   ~7%  ── 珍品（五选一）+ 魂晶
     *
     * 运气附魔叠加 +5%/级 to tier quality.
     */
    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null || player.m_9236_().m_5776_()) return;
        ItemStack rod = player.m_21205_();
        // The main hand is checked first, and the offhand only when the main hand is not the rod.
        if (!rod.m_150930_(ItemRegistry.ABYSSAL_FISHING_ROD.get())) {
            rod = player.m_21206_();
            if (!rod.m_150930_(ItemRegistry.ABYSSAL_FISHING_ROD.get())) return;
        }
        RandomSource rand = player.m_217043_();
        int luck = EnchantmentHelper.m_44904_(rod);
        // This effect counts as one extra luck level, which adds 5 to the roll.
        if (player.m_21023_(net.minecraft.world.effect.MobEffects.f_19621_)) luck += 1;

        java.util.List<ItemStack> relics = rollRelicCatch(rand, luck);
        if (relics.isEmpty()) return; // 原版鱼获掉落
        // Relics replace the whole catch rather than adding to it.
        event.getDrops().clear();
        event.getDrops().addAll(relics);
        // 音效提示
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            sp.m_9236_().m_5594_(null, sp.m_20183_(), net.minecraft.sounds.SoundEvents.f_11767_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.3f);
        }
    }

    /** 钓上来的遗迹战利品稀有度表（luck 会把 [0,100) 的 roll 往上推） */
    private static java.util.List<ItemStack> rollRelicCatch(RandomSource rand, int luck) {
        java.util.List<ItemStack> out = new java.util.ArrayList<>();
        // Each luck level shifts the roll up by 5, clamped to 99, so overflow lands in the top
        // tier. At luck 0 the 45/75/93 thresholds give 45/30/18/7%. At luck 2 the basic tier drops
        // to 35% and the top tier rises to 17%.
        int roll = Math.min(99, rand.m_188503_(100) + luck * 5);
        if (roll < 45) {
            // 基础 45%
            int pick = rand.m_188503_(4);
            switch (pick) {
                case 0 -> out.add(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 1 + rand.m_188503_(3)));
                case 1 -> out.add(new ItemStack(ItemRegistry.BLUE_SILVER_GRASS.get(), 1 + rand.m_188503_(2)));
                case 2 -> out.add(new ItemStack(net.minecraft.world.item.Items.f_42695_, 1 + rand.m_188503_(3)));
                default -> out.add(new ItemStack(net.minecraft.world.item.Items.f_42715_, 1));
            }
        } else if (roll < 75) {
            // 中级 30%
            int pick = rand.m_188503_(4);
            switch (pick) {
                case 0 -> out.add(new ItemStack(ItemRegistry.SPIRIT_BONE.get(), 1));
                case 1 -> out.add(new ItemStack(ItemRegistry.HEAVENLY_REFINED_METAL.get(), 1 + rand.m_188503_(2)));
                case 2 -> out.add(new ItemStack(ItemRegistry.FOUNDATION_PILL.get(), 1));
                default -> out.add(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 4 + rand.m_188503_(4)));
            }
        } else if (roll < 93) {
            // 遗迹装备 18%：随机带附魔
            out.add(makeRuinsGear(rand));
        } else {
            // 珍品 7%
            net.minecraftforge.registries.RegistryObject<?>[] gems = {
                ItemRegistry.STARDOU_HEART_CRYSTAL, ItemRegistry.SUNSET_AMBER, ItemRegistry.POLAR_SOULICE,
                ItemRegistry.DEMONIC_CORE_SHARD, ItemRegistry.SLAUGHTER_RELIC
            };
            // Each of the five gems is equally likely.
            var gem = gems[rand.m_188503_(gems.length)];
            out.add(new ItemStack((net.minecraft.world.item.Item) gem.get(), 1));
            out.add(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3 + rand.m_188503_(5)));
        }
        return out;
    }

    /**
     * 生成一件遗迹装备：随机选取，随机损耗至多一半耐久，附魔等级 5~19，并重命名。
     */
    private static ItemStack makeRuinsGear(RandomSource rand) {
        net.minecraft.world.item.Item[] pool = {
            net.minecraft.world.item.Items.f_42383_, net.minecraft.world.item.Items.f_42430_,
            net.minecraft.world.item.Items.f_42388_, net.minecraft.world.item.Items.f_42469_,
            net.minecraft.world.item.Items.f_42476_, net.minecraft.world.item.Items.f_42474_,
            net.minecraft.world.item.Items.f_42385_, net.minecraft.world.item.Items.f_42411_,
        };
        ItemStack gear = new ItemStack(pool[rand.m_188503_(pool.length)]);
        if (gear.m_41763_()) {
            // 损耗：随机消耗至多一半耐久
            int max = gear.m_41776_();
            // Damage falls between 0 and max/2 − 1. Math.max keeps the bound at least 1 when max
            // is below 2, because a bound of 0 would throw.
            gear.m_41721_(rand.m_188503_(Math.max(1, max / 2)));
        }
        try {
            // The enchant level is between 5 and 19. If enchanting throws, the gear is still
            // returned, just unenchanted.
            net.minecraft.world.item.enchantment.EnchantmentHelper.m_220292_(rand, gear, 5 + rand.m_188503_(15), false);
        } catch (Throwable ignored) {}
        gear.m_41714_(Component.m_237113_("§3Relic of a Drowned Age"));
        return gear;
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Ruin Warden Lord kill masters the Warden's Vigil trial
        try {
            // Failures here are swallowed so they cannot block the death hooks below.
            if (event.getEntity() instanceof com.ixvomex.mod.entity.npc.WildCultivatorEntity wc
                    && wc.getRoleName() != null && wc.getRoleName().contains("Ruin Warden Lord")
                    && event.getSource().m_7639_() instanceof ServerPlayer wk) {
                com.ixvomex.mod.system.cultivation.CultivationData wdata = wk.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION).resolve().orElse(null);
                // The feat is granted once. Later kills after mastery do nothing.
                if (wdata != null && !wdata.isTrialMastered("ruin_wardens_vigil")) {
                    wdata.grantTrialFeat("ruin_wardens_vigil");
                    wdata.markDirty();
                    wk.m_213846_(net.minecraft.network.chat.Component.m_237113_("§6❈ §oThe last Warden falls — and its oath passes to you. §eTrial mastered: Warden's Vigil §7(Shift+R)"));
                }
            }
        } catch (Exception ignored) {}
        // Slaughter King kill → advancement
        if (event.getSource().m_7639_() instanceof ServerPlayer slayer) {
            // The match is on name text, so any named entity containing "Slaughter King"
            // qualifies.
            if (event.getEntity().m_8077_() && event.getEntity().m_7770_().getString().contains("Slaughter King")) {
                grantAdvancement(slayer, "slaughter_king");
            }
        }
        // Spirit Hall bounty hunter killed — notify SpiritHallBountyHunt.
        if (event.getSource().m_7639_() instanceof ServerPlayer hunterSlayer
                && event.getEntity().m_19880_().contains("spirit_hall_bounty_hunter")) {
            com.ixvomex.mod.system.faction.SpiritHallBountyHunt.onBountyHunterKilled(hunterSlayer);
        }
        // Player-death hooks
        if (event.getEntity() instanceof ServerPlayer sp) {
            com.ixvomex.mod.system.tournament.TournamentManager.onPlayerDeath(sp);
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onLivingDeath$8(sp, (CultivationData) cap));
        }
        // Trial boss kill by its owner
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            // Only the player whose UUID string was stored on the boss gets credit. Boss kills
            // never count as ordinary trial kills because of the else branch.
            if (event.getEntity().getPersistentData().m_128441_("IxvoMexTrialBoss")) {
                String bossOwnerId = event.getEntity().getPersistentData().m_128461_("IxvoMexTrialBoss");
                String bossPath = event.getEntity().getPersistentData().m_128461_("IxvoMexTrialPath");
                if (killer.m_20148_().toString().equals(bossOwnerId)) {
                    DivineInheritanceTrial.onBossKilled(killer, bossPath);
                }
            } else {
                // Active trial: kills only count inside the path's biome.
                DivineInheritanceTrial trial = DivineInheritanceTrial.getActive(killer);
                if (trial != null && killer.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome = sl.m_204166_(killer.m_20183_());
                    // Biome is read at the killer's position, not the victim's. ANGEL_GOD accepts
                    // any biome.
                    boolean inBiome = switch (trial.getPath()) {
                        case SEA_GOD    -> biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.SEA_GOD_ISLE);
                        case ASURA_GOD  -> biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.ASURA_BATTLEFIELD);
                        case LIFE_GODDESS -> biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.MOUNT_HAOTIAN);
                        case ANGEL_GOD  -> true;  // any biome
                    };
                    if (inBiome) trial.onKill(killer);
                }
            }
            // This hook runs for every kill by a player, trial boss or not.
            killer.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onLivingDeath$9(event, killer, (CultivationData) cap));
        }
    }

    // === Persistence / Sync Events ===

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Re-sync on dimension change
            syncCultivationToClient(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Clear per-player packet throttle.
            com.ixvomex.mod.network.PacketThrottle.onPlayerDisconnect(sp.m_20148_());
            // Clear per-player zone and twin-awakening state.
            playerLastZoneTag.remove(sp.m_20148_());
            twinAwakeningEligibleSince.remove(sp.m_20148_());
            // Drop the ascend arming token.
            com.ixvomex.mod.command.IxvoMexCommand.clearAscendArming(sp.m_20148_());
            // Cancel any active divine inheritance trial.
            try { DivineInheritanceTrial.cancel(sp, "player disconnected"); } catch (Throwable ignored) {}
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> _lambda$onPlayerLogout$10(sp, (CultivationData) cap));
        }
    }

    /** Item pickup hook for ixvomex herb items. */
    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack stack = event.getStack();
        if (stack.m_41619_()) return;
        String id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_()) != null
                ? net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString() : "";
        if (!id.startsWith("ixvomex:")) return;
        // This is a substring test on the id, so any ixvomex item whose id contains one of these
        // words counts as a herb.
        boolean isHerb = id.contains("herb") || id.contains("grass") || id.contains("ginseng")
                || id.contains("lotus") || id.contains("moss") || id.contains("leaf")
                || id.contains("flower") || id.contains("mushroom") || id.contains("apricot");
        if (!isHerb) return;
        sp.getCapability(CultivationCapability.CULTIVATION)
                .ifPresent(cap -> _lambda$onItemPickup$11(stack, sp, (CultivationData) cap));
    }

}
