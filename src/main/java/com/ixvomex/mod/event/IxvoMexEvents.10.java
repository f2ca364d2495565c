package com.ixvomex.mod.event;
import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.item.CultivationManual;
import com.ixvomex.mod.item.SoulBoneItem;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.beast.BeastContractData;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.faction.FactionData;
import com.ixvomex.mod.system.feat.FeatRegistry;
import com.ixvomex.mod.system.sect.SectData;
import com.ixvomex.mod.system.technique.GhostShadowTrack;
import com.ixvomex.mod.system.world.DouluoRegion;
import java.util.Collections;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    /** Players who requested a Seven Kill release — their next hit spends the stored charges. */
    private static final Set<UUID> sevenKillConsumeRequested =
        Collections.newSetFromMap(new ConcurrentHashMap<>());

    // Hook quest collect-item objectives to inventory pickups
    private static void _lambda$onItemPickup$11(ItemStack stack, ServerPlayer player, CultivationData data) {
        // Progress counts the whole picked-up stack, not a single item.
        if (data.getQuestData().progress("herb_gatherer", stack.m_41613_())) {
            player.m_213846_(Component.m_237113_("§a✔ Quest ready to claim: §eHerb Gatherer §7(return to a Quest Board)"));
            data.markDirty();
        }
    }

    private static void _lambda$onPlayerLogout$10(ServerPlayer player, CultivationData data) {
        BeastContractData contracts = data.getContractData();
        for (BeastContractData.Contract c : contracts.getCompanions()) {
            // -1 marks "no entity". The lookup only searches the player's current level; flags are
            // cleared whether or not the entity was found.
            if (c.isSummoned && c.entityId != -1) {
                Entity entity = player.m_284548_().m_6815_(c.entityId);
                if (entity != null) entity.m_146870_();
            }
            // All contracts are reset, so none still counts as summoned, or holds an entity id, at
            // the next login.
            c.isSummoned = false;
            c.entityId = -1;
        }
    }

    private static void _lambda$onLivingDeath$9(LivingDeathEvent event, ServerPlayer killer, CultivationData data) {
        // Spirit Hall enforcer kills update faction standing
        if (event.getEntity() instanceof SpiritHallEnforcerEntity) {
            FactionData.onEnforcerKilled(killer, data.getFactionData());
            data.markDirty();
        }

        // Spirit beast kills — region-aware age-based cultivation XP + CULL mission
        if (event.getEntity() instanceof SpiritBeastEntity beast) {
            // Summoning-history apparitions are memory echoes — they grant nothing,
            // spawn nothing, and must never fire hunt/cull quest triggers.
            if (beast.m_19880_().contains("ixvomex_apparition")) {
                // This return also skips the advancement hook, sect mission and every quest
                // trigger below.
                return;
            }
            int beastAge = beast.getBeastAge();

            // Very old beasts have a chance to drop a region treasure.
            if (beastAge >= 5000 && killer != null) {
                Level level = event.getEntity().m_9236_();
                if (level instanceof ServerLevel bslvl) {
                    DouluoRegion.Region breg =
                            DouluoRegion.fromBiome(bslvl.m_204166_(beast.m_20183_()));
                    BeastData bdata = BeastRegistry.get(beast.getSpeciesId());
                    boolean bossBeast = bdata != null && bdata.isBoss();
                    // 5% plus 1% per 4,000yr, max 35%; doubled for bosses
                    float dropChance = Math.min(0.35f, 0.05f + beastAge / 400_000f);
                    if (bossBeast) dropChance *= 2.0f;
                    if (breg != DouluoRegion.Region.NON_SOUL
                            && beast.m_217043_().m_188501_() < dropChance) {
                        RegistryObject<Item> t = regionTreasure(breg);
                        if (t != null) {
                            ItemStack drop = new ItemStack(t.get(),
                                    1 + (bossBeast ? beast.m_217043_().m_188503_(2) : 0));
                            beast.m_19983_(drop); // spawn at the beast's position
                            killer.m_213846_(Component.m_237113_("§6❂ §7The land yields a treasure: §e"
                                    + drop.m_41786_().getString()));
                        }
                    }
                }
            }

            // Age-based XP chart
            float progressPercent;
            // The bands meet at 1M (0.10), but there are steps at 1,000 (0.02 to 0.03), 10,000
            // (0.04 to 0.05) and 100,000 (0.07 to 0.08). For example, 55,000yr gives 0.05 +
            // 45,000/90,000 * 0.02 = 0.06. Above 1M the log bonus reaches its 0.05 cap at 10M
            // years, for 15%.
            if      (beastAge >= 1_000_000) progressPercent = 0.10f + Math.min(0.05f, (float)Math.log10(beastAge / 1_000_000.0) * 0.05f);
            else if (beastAge >= 100_000)   progressPercent = 0.08f + (beastAge - 100_000f) / 900_000f * 0.02f;
            else if (beastAge >= 10_000)    progressPercent = 0.05f + (beastAge - 10_000f)  / 90_000f  * 0.02f;
            else if (beastAge >= 1_000)     progressPercent = 0.03f + (beastAge - 1_000f)   / 9_000f   * 0.01f;
            else if (beastAge >= 100)       progressPercent = 0.02f;
            else                            progressPercent = 0.01f;

            // Boss bonus
            if (beast.m_6095_() == EntityRegistry.SPIRIT_BEAST_BOSS.get())
                progressPercent *= 2.0f;

            // Level progression penalty - scales with player level to prevent easy power leveling
            // Higher level players can kill stronger beasts but get less percentage XP
            int playerLevel = data.getSoulPower();

            // Calculate penalty: the higher your level, the harder to get XP from weak beasts
            float ageLog  = (float) Math.log10(Math.max(10, beastAge));
            // The level is scaled by 10 and floored at 10 so a level of 0 or 1 still gives a log
            // of 1 and never divides by zero. At level 30, log10(300) ≈ 2.48, so a 100yr beast
            // (log 2) gets a factor of about 0.81 and a 10,000yr beast (log 4) gets 1.0.
            float levelLog = (float) Math.log10(Math.max(10, playerLevel * 10)); // 10 * level

            // Penalty factor: 1.0 for fair fights, approaching 0 for weak beasts
            float levelPenalty = Math.min(1.0f, ageLog / levelLog);

            // Apply level penalty to reduce XP from weak beasts
            progressPercent *= levelPenalty;

            // Grant progress
            if (progressPercent > 0.001f) { // Only grant if meaningful amount
                data.addSoulPowerProgress(progressPercent);
                data.markDirty();

                String percentStr = String.format("%.1f", progressPercent * 100);
                // For example, 12,500 shows as "12.5K" and 2,300,000 as "2.3M".
                String ageStr = beastAge >= 1_000_000
                    ? String.format("%.1fM", beastAge / 1_000_000f)
                    : beastAge >= 1_000
                        ? String.format("%.1fK", beastAge / 1_000f)
                        : beastAge + "";
                killer.m_213846_(Component.m_237113_("§a✦ §fSlew " + ageStr + "yr spirit beast! §a+" + percentStr + "% cultivation progress"));
            }

            // Bloodline Essence + native-realm herbs — only inside the Dragon
            // Realm, only for players who have ascended there.
            AdvancementHelper.onBeastKill(killer);
            // Both conditions are required; an ascended player outside the realm gets none of
            // these rewards.
            if (DragonRealmManager.isInDragonRealm(killer.m_9236_()) && data.hasAscendedToDragonRealm()) {
                // Integer division: a 50,000yr beast gives 25 and a boss gives 100. Anything under
                // 10,000yr gets the floor of 5.
                int essence = Math.max(5, beastAge / 2000);
                BeastData bd2 = BeastRegistry.get(beast.getSpeciesId());
                if (bd2 != null && bd2.isBoss()) essence *= 4;
                data.addBloodlineEssence(essence);
                killer.m_213846_(Component.m_237113_("§d✦ §f+" + essence
                        + " Bloodline Essence §7(total " + data.getBloodlineEssence() + ")"));
                // Heavenly Refined Metal — chance scales with age, capped at 45%.
                float metalChance = Math.min(0.45f, 0.05f + beastAge / 4_000_000f);
                if (killer.m_217043_().m_188501_() < metalChance) {
                    int amt = 1 + (beastAge >= 1_000_000 ? killer.m_217043_().m_188503_(2) : 0);
                    killer.m_19983_(new ItemStack(ItemRegistry.HEAVENLY_REFINED_METAL.get(), amt));
                    killer.m_213846_(Component.m_237113_("§b⚒ §f+" + amt + " Heavenly Refined Metal"));
                }
                // Native-realm herbs — 22% chance of a herb for the killer's location
                if (killer.m_217043_().m_188501_() < 0.22f) {
                    Item herb = nativeRealmHerbFor(
                            killer.m_9236_(), killer.m_20183_(), killer.m_217043_());
                    if (herb != null) {
                        killer.m_19983_(new ItemStack(herb));
                        killer.m_213846_(Component.m_237113_("§d❆ §fYou harvested a spirit herb."));
                    }
                }
            }

            // CULL sect mission advancement
            SectData sectData = data.getSectData();
            // advanceMission is only reached when a mission exists.
            if (sectData.hasMission() && sectData.advanceMission("kill_beasts", 1)) {
                sectData.completeMission(killer);
                data.markDirty();
            }
            if (data.getQuestData().progress("beast_hunter", 1)) {
                killer.m_213846_(Component.m_237113_("§a✔ Quest ready to claim: §eBeast Hunter §7(return to a Quest Board)"));
                data.markDirty();
            }
            // Boss kills may teach the first unknown feat the player's rank allows.
            try {
                // Any exception is swallowed so a feat failure never blocks the quest updates
                // below. A feat counts as unknown when its mastery is negative, and at most one is
                // learned per kill because of the break.
                BeastData bd = BeastRegistry.get(beast.getSpeciesId());
                if (bd != null && bd.isBoss() && killer.m_217043_().m_188501_() < 0.30f) {
                    for (FeatRegistry.FeatDef fd : FeatRegistry.all().values()) {
                        if (data.getFeatMastery(fd.id()) >= 0) continue; // already known
                        if (data.getSoulPower() < fd.minRank()) continue;
                        data.learnFeat(fd.id());
                        killer.m_213846_(Component.m_237113_("§d❈ §oIn its final moment you glimpse §e"
                                + fd.name() + "§d§o — " + fd.bearer()
                                + "'s legacy takes root as an echo. §7(Shift+R)"));
                        data.markDirty();
                        break;
                    }
                }
            } catch (Exception ignored) {}
            // Wanted quest: Spirit Hall Cull progress
            if (data.getQuestData().progress("spirit_hall_cull", 1)) {
                killer.m_213846_(Component.m_237113_("§9✔ Spirit Hall cull complete — report to a Spirit Hall official."));
                data.markDirty();
            }
            // Wanted quest: Slaughter City objective
            if (data.getQuestData().progress("slaughter_path", 1)) {
                killer.m_213846_(Component.m_237113_("§c✔ The City of Slaughter is satisfied — return to the Hell Road."));
                data.markDirty();
            }
        }

        // Wild cultivator kills — fixed 0.5% for NPC combat
        if (event.getEntity() instanceof WildCultivatorEntity) {
            // This flat 0.5% skips the age chart, the level penalty and the 0.1% threshold.
            data.addSoulPowerProgress(0.005f);
            killer.m_213846_(Component.m_237113_("§a✦ §7Defeated cultivator! §a+0.5% cultivation progress"));
            data.markDirty();
        }
    }

    private static void _lambda$onLivingDeath$8(ServerPlayer player, CultivationData data) {
        int oldPower = data.getSoulPower();
        // Characters at level 1 or below skip every death penalty, including bone drops and
        // companion release.
        if (oldPower <= 1) return;

        // 8% of progress within the current level is lost; the level itself is kept.
        float progressLoss = data.getSoulPowerProgress() * 0.08f;
        // With progress 0.5 the loss is 0.04, leaving 0.46, and the message shows "-4.0% XP".
        data.setSoulPowerProgress(Math.max(0, data.getSoulPowerProgress() - progressLoss));

        // +3 foundation instability per death, capped at 100
        int oldFoundation = data.getFoundationInstability();
        // At 98, one death brings instability to 100, not 101.
        data.setFoundationInstability(Math.min(100, oldFoundation + 3));

        // ── Spirit loss ── deaths drain a quarter of current spirit power
        float spLoss = data.getCurrentSpiritPower() * 0.25f;
        // A quarter of the current spirit power, not the maximum, so repeated deaths drain less
        // each time.
        data.consumeSpiritPower(spLoss);

        // ── Cancel active domain ──
        if (data.isDomainActive()) data.setDomainActive(false);

        // ── Spirit Bone burst ── 5% chance per equipped bone to drop
        boolean boneDropped = false;
        // The index i serves both getSoulBone and SoulBoneSlot.fromIndex, so the two index orders
        // must match. Each bone rolls on its own, so with all 7 equipped at least one drops about
        // 30% of the time.
        for (int i = 0; i < 7; i++) {
            SoulBone bone = data.getSoulBone(i);
            if (bone == null) continue;
            if (player.m_217043_().m_188501_() < 0.05f) {
                ItemStack boneStack = SoulBoneItem.createStack(bone);
                player.m_7197_(boneStack, true, false); // drop as entity item
                // The slot is cleared only after the stack has been built from the bone.
                data.setSoulBone(SoulBoneSlot.fromIndex(i), null);
                boneDropped = true;
                player.m_213846_(Component.m_237113_("§4☠ Spirit Bone lost on death: §f" + bone.getDisplayName()));
            }
        }

        // ── Companion release ──
        BeastContractData contracts = data.getContractData();
        for (BeastContractData.Contract c : contracts.getCompanions()) {
            c.isSummoned = false;
            c.entityId = -1;
        }

        data.markDirty();

        // Build chat message
        StringBuilder penalty = new StringBuilder();
        penalty.append("§c☠ Death Penalty: ");
        penalty.append(String.format("-%.1f%% XP", progressLoss * 100));
        penalty.append(", +3 instability");
        penalty.append(String.format(", -%.0f SP", spLoss));
        if (boneDropped) penalty.append(", §4SPIRIT BONE DROPPED");
        player.m_213846_(Component.m_237113_(penalty.toString()));
    }

    private static void _lambda$onPlayerRespawn$7(ServerPlayer player, CultivationData data) {
        applyCultivationAttributes(player, data);
    }

    private static void _lambda$onPlayerLoggedIn$6(ServerPlayer player, CultivationData data) {
        applyCultivationAttributes(player, data);
    }

    // ── Newbie welfare ──

    private static void _lambda$onPlayerLoggedIn$5(ServerPlayer player, CultivationData data) {
        // Only for fresh characters that have not progressed yet
        if (data.getSoulPower() > 1 || data.getInnateSoulPower() > 1 || data.hasMartialSoulChosen()) return;

        // Roll innate soul power 1–20 with curve (most people 1–6, rare talents up to 20)
        Random rand = new Random();
        int innate;
        // Low end is very common; higher tiers are progressively rarer.
        innate = 1 + rand.nextInt(6);   // 1–6   common — the vast majority of people live here
        // Each tier is rolled on its own and a later hit overwrites an earlier one, so the rarest
        // tier wins. The resulting odds are about 79.9% for 1–6, 14.1% for 7–11, 4.95% for 12–15
        // and 1% for 16–20.
        if (rand.nextFloat() < 0.15f) innate = 7  + rand.nextInt(5);  // 7–11  talented
        if (rand.nextFloat() < 0.05f) innate = 12 + rand.nextInt(4);  // 12–15 genius
        if (rand.nextFloat() < 0.01f) innate = 16 + rand.nextInt(5);  // 16–20 extraordinary

        data.setInnateSoulPower(innate);
        // Derived stats must be recomputed after the innate value changes.
        data.recalculateStats();

        // Welcome message with tutorial
        player.m_213846_(Component.m_237113_("§6✦ Welcome to the Soul Land! §eYour innate soul power is §f" + innate + "§e/20."));
        player.m_213846_(Component.m_237113_("§7Press §fM §7to meditate. Reach Soul Power §f6 §7to awaken your Martial Soul!"));
        player.m_213846_(Component.m_237113_("§7Press §fK §7for Cultivation Menu. Press §fR §7to use skills."));

        // Give Cultivation Manual item
        ItemStack manual = CultivationManual.create();
        if (!player.m_150109_().m_36054_(manual)) {
            player.m_36176_(manual, false);
        }
        // Also give the chat manual
        ItemStack chatManual = new ItemStack(ItemRegistry.CULTIVATION_MANUAL.get());
        if (!player.m_150109_().m_36054_(chatManual)) {
            player.m_36176_(chatManual, false);
        }
        player.m_213846_(Component.m_237113_("§eYou received a §6Cultivation Manual§e! Right-click to read."));
    }

    // ── Soul Power damage immunity ──

    private static void _lambda$onPlayerHurt$4(LivingHurtEvent event, CultivationData data) {
        int soul = data.getSoulPower();
        if (soul >= 50) {
            event.setCanceled(true);
        } else if (soul >= 30) {
            // Between 30 and 49 the reduction is linear. At 30 nothing is reduced, at 40 damage is
            // halved, and at 49 it is cut by 95%; 50 and above cancels all damage.
            float reduction = (soul - 30) / 20.0f;
            event.setAmount(event.getAmount() * (1.0f - reduction));
        }
    }

    // ── Bone-Reflect passive ──

    private static void _lambda$onPlayerHurt$3(LivingHurtEvent event, ServerPlayer player, CultivationData data) {
        if (!data.isBoneReflectActive()) return;
        var source = event.getSource().m_7639_();
        if (source instanceof LivingEntity attacker) {
            // This reflects 30% of the amount as it stands when this listener runs, and the
            // player's own damage is left unchanged.
            float reflected = event.getAmount() * 0.30f;
            attacker.m_6469_(player.m_269291_().m_269374_(player), reflected);
        }
    }

    // ── Ghost Shadow passive ── dodge chance by tier

    private static void _lambda$onPlayerHurt$2(LivingHurtEvent event, ServerPlayer player, CultivationData data) {
        if (GhostShadowTrack.rollDodge(data.getGhostShadowTier(), new Random())) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("§a✦ Ghost Shadow — Dodged!"));
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(),
                           player.m_20186_() + 1, player.m_20189_(), 8, 0.5, 0.5, 0.5, 0.02);
            }
        }
    }

    // ── Seven Kill: stacking charges, next strike multiplies ──

    private static void _lambda$onPlayerHurt$1(ServerPlayer attackerPlayer, LivingHurtEvent event, CultivationData data) {
        int cap = data.getSevenKillMaxCharges();
        // A cap of 0 or less means the player has no Seven Kill, so hits neither build charges nor
        // spend a pending request.
        if (cap <= 0) return;

        // remove() both tests and clears the request, so one request covers exactly one strike.
        // The releasing hit spends charges but does not add a new one.
        if (sevenKillConsumeRequested.remove(attackerPlayer.m_20148_())) {
            float mult = data.consumeSevenKillCharges();
            // Charges are spent even when the multiplier is 1 or less; only the damage change and
            // message are skipped.
            if (mult > 1.0f) {
                event.setAmount(event.getAmount() * mult);
                attackerPlayer.m_213846_(Component.m_237113_("§4☠ Seven Kill — " + String.format("%.1fx", mult) + " strike!"));
            }
        } else {
            data.incrementSevenKillCharge();
        }
    }

}
