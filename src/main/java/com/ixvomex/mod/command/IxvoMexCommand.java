/*
 * Builds the whole /ixvomex command tree on a Brigadier dispatcher and holds the helper methods
 * its handlers call. Most branches resolve either the source's own entity or a named target to a
 * ServerPlayer, open that player's cultivation capability, change or read it, then sync the client
 * or print a report. Generator branches instead pass the source's level, a position and a random
 * source to world generators. Two pieces of static state are shared between calls: LOCATE_TYPES,
 * read by locate, and ASCEND_ARMED_UNTIL, which reincarnate writes and reincarnate confirm reads
 * and clears, so confirm only works after the plain command has run within 600 ticks. Branches
 * marked with the level-2 permission requirement cannot be run by sources that fail that check.
 */
package com.ixvomex.mod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.event.IxvoMexEvents;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.registry.MartialSoulRegistry;
import com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager;
import com.ixvomex.mod.system.bloodline.BloodlineTrait;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneGenerator;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.cultivation.CultivationRank;
import com.ixvomex.mod.system.dragonrealm.DragonBloodline;
import com.ixvomex.mod.system.dragonrealm.SoulSpirit;
import com.ixvomex.mod.system.dragonrealm.SoulSpiritData;
import com.ixvomex.mod.system.faction.FactionData;
import com.ixvomex.mod.system.forging.HiddenWeaponType;
import com.ixvomex.mod.system.forging.PoisonCraftingSystem;
import com.ixvomex.mod.system.forging.TangSectMastery;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.quest.QuestData;
import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.sect.SectData;
import com.ixvomex.mod.system.skill.InnateSoulSkill;
import com.ixvomex.mod.system.skill.InnateSoulSkillEffect;
import com.ixvomex.mod.system.skill.InnateSoulSkillGenerator;
import com.ixvomex.mod.system.skill.SoulSkillType;
import com.ixvomex.mod.system.technique.ControllingCraneDragon;
import com.ixvomex.mod.system.technique.GhostShadowTrack;
import com.ixvomex.mod.system.technique.PurpleDemonEyes;
import com.ixvomex.mod.system.tournament.TournamentArenaGenerator;
import com.ixvomex.mod.system.tournament.TournamentManager;
import com.ixvomex.mod.system.tournament.TournamentSeason;
import com.ixvomex.mod.system.world.BossArenaGenerator;
import com.ixvomex.mod.system.world.BossLairGenerator;
import com.ixvomex.mod.system.world.CityGenerator;
import com.ixvomex.mod.system.world.FloatingIslandGenerator;
import com.ixvomex.mod.system.world.HeavenDouCityGenerator;
import com.ixvomex.mod.system.world.LakeOfLifeGenerator;
import com.ixvomex.mod.system.world.SectGenerator;
import com.ixvomex.mod.system.world.SevenTreasuresPagodaGenerator;
import com.ixvomex.mod.system.world.SlaughterCityGenerator;
import com.ixvomex.mod.system.world.SpiritForestGenerator;
import com.ixvomex.mod.system.world.SpiritHallTempleGenerator;
import com.ixvomex.mod.system.world.SpiritQiManager;
import com.ixvomex.mod.system.world.StructureRegistry;
import com.ixvomex.mod.system.world.TangSectGenerator;
import com.ixvomex.mod.system.world.YinYangWellGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers the /ixvomex command tree: player commands, admin commands gated by the permission
 * check, and the helpers that build their chat output. Most handlers act on the invoking player's
 * cultivation capability, and do nothing when the source is not a player or has no capability.
 */
public class IxvoMexCommand {

    // ═══════════════════════════════════════════
    // HELPER: 16-point cardinal direction from angle
    // ═══════════════════════════════════════════
    private static String compass(double angDeg) {
        // Index 0 is east and the names step clockwise through south, west and north, so the table
        // matches an angle from atan2(dz, dx), where positive z points south and negative z points
        // north.
        String[] pts = {"E","ESE","SE","SSE","S","SSW","SW","WSW","W","WNW","NW","NNW","N","NNE","NE","ENE"};
        // Normalises any angle into 0..360, then adds half a sector (11.25°) so each name covers
        // ±11.25° around its centre, and divides by the 22.5° sector width. The final % 16 folds
        // the top sector back onto E. Examples: 90° gives floor(101.25 / 22.5) = 4, "S"; -90°
        // becomes 270 and gives floor(281.25 / 22.5) = 12, "N"; 355° gives floor(366.25 / 22.5) =
        // 16, which wraps to 0, "E".
        int idx = (int) Math.floor((((angDeg % 360) + 360) % 360 + 11.25) / 22.5) % 16;
        return pts[idx];
    }

    // ═══════════════════════════════════════════
    // HELPER: Locatable landmarks (Structures registry).
    // Maps command name → StructureRegistry type name.
    // ═══════════════════════════════════════════
    private static final Map<String, String> LOCATE_TYPES = new LinkedHashMap<>();
    static {
        // The LinkedHashMap keeps insertion order, so tab suggestions and the "Try:" list in the
        // error message show landmarks in this order. Keys must be lowercase, because locate
        // lowercases the typed word before the lookup. Values must equal the type strings stored
        // on StructureRegistry entries exactly, because locate compares them with equals.
        LOCATE_TYPES.put("temple",         "SPIRIT_HALL_TEMPLE");
        LOCATE_TYPES.put("tangsect",       "TANG_SECT");
        LOCATE_TYPES.put("pagoda",         "SEVEN_TREASURES_PAGODA");
        LOCATE_TYPES.put("slaughtercity",  "SLAUGHTER_CITY");
        LOCATE_TYPES.put("lake",           "LAKE_OF_LIFE");
        LOCATE_TYPES.put("islands",        "FLOATING_ISLANDS");
        LOCATE_TYPES.put("academy",        "SHREK_ACADEMY");
        LOCATE_TYPES.put("city",           "CITY");
        LOCATE_TYPES.put("heavendou",      "HEAVEN_DOU_CITY");
        LOCATE_TYPES.put("sect",           "SECT");
        LOCATE_TYPES.put("arena",          "BOSS_ARENA");
        LOCATE_TYPES.put("forest",         "MEGA_FOREST");
        LOCATE_TYPES.put("well",           "YIN_YANG_WELL");
        LOCATE_TYPES.put("tournament",     "TOURNAMENT");
        LOCATE_TYPES.put("dragonstructure","DRAGON_STRUCTURE");
    }

    // ═══════════════════════════════════════════
    // HELPER: Per-player ascend arming window.
    // /reincarnate stores now+600 here; /reincarnate confirm
    // succeeds only if now is still within the window.
    // ═══════════════════════════════════════════
    private static final Map<java.util.UUID, Long> ASCEND_ARMED_UNTIL = new java.util.concurrent.ConcurrentHashMap<>();
    /** Removes a player's arming entry. */
    public static void clearAscendArming(java.util.UUID playerId) {
        // ConcurrentHashMap rejects null keys, so without this guard remove would throw for a null
        // id. Removing an id that has no entry does nothing.
        if (playerId != null) ASCEND_ARMED_UNTIL.remove(playerId);
    }

    // ═══════════════════════════════════════════
    // COMMAND REGISTRATION
    // ═══════════════════════════════════════════
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every branch below is chained onto this one literal root, so each .then adds a
        // sub-command under /ixvomex. A branch's requires predicate applies to that branch and
        // everything nested under it.
        dispatcher.register(Commands.m_82127_("ixvomex")

                // ─────────────────────────────────
                // SECTION: PLAYER COMMANDS (no OP)
                // ─────────────────────────────────

                // /ixvomex help — all commands reference
                .then(Commands.m_82127_("help")
                    .executes(ctx -> {
                        // Prints a fixed reference list and reads no player data, so it works for
                        // any source, including the console.
                        CommandSourceStack src = ctx.getSource();
                        src.m_243053_(Component.m_237113_("§6§l✦ Soul Land Mod — Command Reference ✦"));
                        src.m_243053_(Component.m_237113_(""));
                        src.m_243053_(Component.m_237113_("§e§lPlayer Commands:"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex info [player] §7— View cultivation status"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex techniques §7— View Tang Sect technique progress"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex bones §7— View equipped spirit bones"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex faction status §7— Spirit Hall reputation"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex sect status/join/leave/missions §7— Sect system"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex companion list/summon/cycle/sacrifice §7— Beast companions"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex tournament register/fight/status §7— Continental Tournament"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex leaderboard §7— Server cultivation rankings"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex locateforest §7— Find nearest Spirit Forest"));
                        src.m_243053_(Component.m_237113_("§a  /ixvomex listbeasts [page] §7— Browse all spirit beasts"));
                        src.m_243053_(Component.m_237113_(""));
                        src.m_243053_(Component.m_237113_("§e§lKeybinds:"));
                        src.m_243053_(Component.m_237113_("§b  [K] Cultivation Menu  [M] Meditate  [B] Breakthrough"));
                        src.m_243053_(Component.m_237113_("§b  [R] Activate Skill  [C] Cycle Skill  [V] True Martial Soul"));
                        src.m_243053_(Component.m_237113_("§b  [G] Ring Aura  [J] Domain  [P] Purple Demon Eyes"));
                        src.m_243053_(Component.m_237113_("§b  [N] Ghost Shadow  [H] Crane Dragon"));
                        // The admin section is added only when the source passes the same level-2
                        // permission check that gates those branches, so players without it never
                        // see those names listed.
                        if (src.m_6761_(2)) {
                            src.m_243053_(Component.m_237113_(""));
                            src.m_243053_(Component.m_237113_("§c§lAdmin Commands: §8(OP only)"));
                            src.m_243053_(Component.m_237113_("§c  setlevel, setmartialsoul, setinnate, givering"));
                            src.m_243053_(Component.m_237113_("§c  spawnbeast, spawnall, spawnboss, spawnlair"));
                            src.m_243053_(Component.m_237113_("§c  awaken, reset, generate, setqi, speed"));
                        }
                        // A return of 1 is reported to Brigadier as success. Several handlers in
                        // this tree return 0 on their rejection paths instead.
                        return 1;
                    })
                )

                // /ixvomex leaderboard — online players' top 15 by soul power
                .then(Commands.m_82127_("leaderboard")
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        ServerLevel sl = src.m_81372_();
                        // Collects every player on the server's player list through the level's
                        // server, not only players in the source's own level.
                        java.util.List<net.minecraft.server.level.ServerPlayer> playerList = sl.m_7654_().m_6846_().m_11314_();
                        java.util.List<java.util.Map.Entry<String, Integer>> entries = new java.util.ArrayList<>();
                        for (net.minecraft.server.level.ServerPlayer sp : playerList) {
                            // Players whose capability is absent are skipped instead of being
                            // listed with zero, so they never appear in the ranking.
                            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                entries.add(java.util.Map.entry(sp.m_7755_().getString(), data.getSoulPower()));
                            });
                        }
                        // Sorts by soul power, highest first. List.sort is stable, so players with
                        // equal power keep their order from the player list.
                        entries.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
                        src.m_243053_(Component.m_237113_("§6§l✦ Cultivation Leaderboard ✦"));
                        src.m_243053_(Component.m_237113_(""));
                        int rank = 1;
                        for (java.util.Map.Entry<String, Integer> e : entries) {
                            // The first three ranks get a coloured crown prefix and a yellow name;
                            // from rank 4 on, the line is indented in grey with a white name.
                            String medal = rank == 1 ? "§6§l♕ " : rank == 2 ? "§e§l♕ " : rank == 3 ? "§c§l♕ " : "§7  ";
                            String color = rank <= 3 ? "§e" : "§f";
                            src.m_243053_(Component.m_237113_(medal + "§7#" + rank + " " + color + e.getKey() + " §7— Soul Power §e" + e.getValue()));
                            // Increment first, then test, caps the output at 15 lines: after rank
                            // 15 prints, the counter becomes 16 and the loop stops, however many
                            // players remain.
                            if (++rank > 15) break;
                        }
                        // Checks only the filtered list, so this message is also sent when players
                        // are online but none of them has a cultivation capability.
                        if (entries.isEmpty()) src.m_243053_(Component.m_237113_("§7No players online."));
                        return 1;
                    })
                )

                // /ixvomex setlevel <player> <level>
                .then(Commands.m_82127_("setlevel")
                    .requires(s -> s.m_6761_(2))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 120))
                    .executes(ctx -> {
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                        // The 1..120 range is enforced by the argument type before this handler
                        // runs, so setSoulPower only receives values in that range.
                        int level = IntegerArgumentType.getInteger(ctx, "level");
                        // Stats are recalculated after the new soul power is stored and before the
                        // sync, so the client receives values derived from the new level. A target
                        // without the capability is left unchanged, but the success message below
                        // is still sent.
                        target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                            data.setSoulPower(level);
                            data.recalculateStats();
                            IxvoMexEvents.syncCultivationToClient(target);
                        });
                        // Admin changes in this tree pass true as the second argument; read-only
                        // reports such as info, qi and locate pass false.
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "Set " + target.m_7755_().getString() + "'s soul power to " + level), true);
                        return 1;
                    }))))

                // /ixvomex setmartialsoul <player> <soul>
                .then(Commands.m_82127_("setmartialsoul")
                    .requires(s -> s.m_6761_(2))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("soul", StringArgumentType.word())
                    .executes(ctx -> {
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                        String soulName = StringArgumentType.getString(ctx, "soul");
                        // Looks the word up in the martial soul registry first. Only when that
                        // lookup yields NONE does the handler fall back to reading the uppercased
                        // word as an enum constant name, so registry names and constant names are
                        // both accepted.
                        MartialSoulType soul = MartialSoulRegistry.getByName(soulName);
                        if (soul == MartialSoulType.NONE) {
                            // valueOf throws IllegalArgumentException for a name that matches no
                            // constant; the catch turns that into a failure message and a 0
                            // result. The word "none" resolves to NONE through this fallback
                            // without throwing, so it is accepted.
                            try { soul = MartialSoulType.valueOf(soulName.toUpperCase()); }
                            catch (Exception e) {
                                ctx.getSource().m_81352_(Component.m_237113_("Unknown martial soul: " + soulName));
                                return 0;
                            }
                        }
                        // The lambda below needs an effectively final reference, and soul may have
                        // been reassigned by the fallback above.
                        final MartialSoulType finalSoul = soul;
                        target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                            // The chosen flag is set together with the soul. The random awaken
                            // branch refuses any player whose flag is already set, so this command
                            // also blocks later random awakenings.
                            data.setMartialSoul(finalSoul);
                            data.setMartialSoulChosen(true);
                            data.recalculateStats();
                            IxvoMexEvents.syncCultivationToClient(target);
                        });
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "Set martial soul to " + finalSoul.getDisplayName()), true);
                        return 1;
                    }))))

                // /ixvomex setinnate <player> <value>
                .then(Commands.m_82127_("setinnate")
                    .requires(s -> s.m_6761_(2))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("talent", IntegerArgumentType.integer(1, 20))
                    .executes(ctx -> {
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                        // The 1..20 range is enforced by the argument type and matches the "/20"
                        // that info prints.
                        int talent = IntegerArgumentType.getInteger(ctx, "talent");
                        // Same order as setlevel: store the value, recalculate stats, then sync
                        // the client so it sees the recalculated numbers.
                        target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                            data.setInnateSoulPower(talent);
                            data.recalculateStats();
                            IxvoMexEvents.syncCultivationToClient(target);
                        });
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "Set innate talent to " + talent), true);
                        return 1;
                    }))))

                // /ixvomex info <player>
                .then(Commands.m_82127_("info")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> {
                        // This branch has no permission requirement, so any source can read the
                        // cultivation figures of any online player the selector resolves.
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                        target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                            CultivationRank rank = data.getRank();
                            // The report is built and sent inside the capability lambda. A target
                            // without the capability produces no output, while the command still
                            // returns 1. The report is one component with embedded newlines, not
                            // several messages. Spirit power is formatted with no decimals, so
                            // 37.6 of 120.0 prints as "38/120".
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "§6=== " + target.m_7755_().getString() + " Cultivation Info ===\n" +
                                "§eSoul Power: §f" + data.getSoulPower() + " (" + rank.getDisplayName() + ")\n" +
                                "§eMartial Soul: §f" + data.getMartialSoul().getDisplayName() + "\n" +
                                "§eInnate Talent: §f" + data.getInnateSoulPower() + "/20\n" +
                                "§eSoul Rings: §f" + data.getRingCount() + "/9\n" +
                                "§eSpirit Power: §f" + String.format("%.0f/%.0f", data.getCurrentSpiritPower(), data.getMaxSpiritPower()) + "\n" +
                                "§eStats: §fATK+" + String.format("%.1f", data.getAttackBonus()) +
                                " DEF+" + String.format("%.1f", data.getDefenseBonus()) +
                                " SPD+" + String.format("%.1f", data.getSpeedBonus()) +
                                " SPR+" + String.format("%.1f", data.getSpiritBonus())
                            ), false);
                        });
                        return 1;
                    })))

                // /ixvomex givering <player> <beast> <age>
                .then(Commands.m_82127_("givering")
                    .requires(s -> s.m_6761_(2))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("beast", StringArgumentType.word())
                    .then(Commands.m_82129_("age", IntegerArgumentType.integer(10, 10000000))
                    .executes(ctx -> {
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                        String beastId = StringArgumentType.getString(ctx, "beast");
                        int age = IntegerArgumentType.getInteger(ctx, "age");
                        // An unknown beast id is rejected before any ring is built, with a failure
                        // message and a 0 result.
                        BeastData beast = BeastRegistry.get(beastId);
                        if (beast == null) {
                            ctx.getSource().m_81352_(Component.m_237113_("Unknown beast: " + beastId));
                            return 0;
                        }
                        // The age has already been limited to 10..10,000,000 by the argument type.
                        // It is handed unchanged to the beast's ring factory, which decides the
                        // ring's properties, including the colour named in the success message.
                        SoulRing ring = beast.createRing(age);
                        final SoulRing finalRing = ring;

                        target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                            // absorbSoulRing reports whether the ring was accepted. Stats are
                            // recalculated, the client synced and success reported only when it
                            // returns true; otherwise the source gets the slot and age hint.
                            if (data.absorbSoulRing(finalRing)) {
                                data.recalculateStats();
                                IxvoMexEvents.syncCultivationToClient(target);
                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§aGave " + finalRing.getColor().getDisplayName() +
                                    " soul ring from " + beast.displayName()), true);
                            } else {
                                ctx.getSource().m_81352_(Component.m_237113_(
                                    "§cCannot absorb ring — check ring slots and age requirements."));
                            }
                        });
                        // Returns 1 even when absorption failed, because the result is only known
                        // inside the lambda and is reported there by message.
                        return 1;
                    })))))
                    
                    // ──────────────── LIST BEASTS ────────────────
                    .then(Commands.m_82127_("listbeasts")
                        .executes(ctx -> listBeasts(ctx.getSource(), 1))
                        .then(Commands.m_82129_("page", IntegerArgumentType.integer(1))
                            .executes(ctx -> listBeasts(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "page")))))

                    // ──────────── AWAKEN COMMAND ────────────
                    .then(Commands.m_82127_("awaken")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> {
                                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // Random awakening refuses a player whose martial soul is
                                    // already marked chosen. The exact-soul variant below has no
                                    // such check and overwrites whatever soul is set.
                                    if (data.hasMartialSoulChosen()) {
                                        ctx.getSource().m_81352_(Component.m_237113_(
                                            "§c" + target.m_7755_().getString() + " already has martial soul: " + data.getMartialSoul().getDisplayName()));
                                        return;
                                    }
                                    // Random martial soul from all non-NONE types
                                    MartialSoulType[] souls = MartialSoulType.values();
                                    // The pool holds every enum constant except NONE, in
                                    // declaration order. With N constants the pool has N-1
                                    // entries, and each is equally likely whatever its rarity.
                                    List<MartialSoulType> pool = new ArrayList<>();
                                    for (MartialSoulType s : souls) if (s != MartialSoulType.NONE) pool.add(s);
                                    // Uses the target's own random source. Bounding the draw by
                                    // the pool size keeps the index inside 0..size-1.
                                    MartialSoulType picked = pool.get(target.m_217043_().m_188503_(pool.size()));
                                    data.setMartialSoul(picked);
                                    data.setMartialSoulChosen(true);
                                    // Awakening also sets the spirit-awakened flag, which
                                    // setmartialsoul leaves alone.
                                    data.setSpiritAwakened(true);
                                    data.recalculateStats();
                                    IxvoMexEvents.syncCultivationToClient(target);
                                    // The target receives the awakening banner and the soul's
                                    // rarity, while the source receives a separate success line.
                                    target.m_213846_(Component.m_237113_("§6§l✦✦✦ SPIRIT AWAKENING ✦✦✦"));
                                    target.m_213846_(Component.m_237113_("§eYour martial soul: §f§l" + picked.getDisplayName() + " §e[" + picked.getRarity().name() + "]"));
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                        "§aAwakened " + target.m_7755_().getString() + " with " + picked.getDisplayName()), true);
                                });
                                return 1;
                            })
                            // Specify exact soul
                            .then(Commands.m_82129_("soul", StringArgumentType.word())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                    String soulName = StringArgumentType.getString(ctx, "soul");
                                    MartialSoulType soul;
                                    try {
                                        // Only enum constant names are accepted here, unlike
                                        // setmartialsoul, which tries the registry first. An
                                        // unknown name ends with a failure message and 0.
                                        soul = MartialSoulType.valueOf(soulName.toUpperCase());
                                    } catch (Exception e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cUnknown soul: " + soulName));
                                        return 0;
                                    }
                                    // If the target has no capability nothing changes, yet the
                                    // success message below is still sent to the source.
                                    target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                        data.setMartialSoul(soul);
                                        data.setMartialSoulChosen(true);
                                        data.setSpiritAwakened(true);
                                        data.recalculateStats();
                                        IxvoMexEvents.syncCultivationToClient(target);
                                        target.m_213846_(Component.m_237113_("§6§l✦✦✦ SPIRIT AWAKENING ✦✦✦"));
                                        target.m_213846_(Component.m_237113_("§eYour martial soul: §f§l" + soul.getDisplayName()));
                                    });
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                        "§aAwakened " + target.m_7755_().getString() + " with " + soul.getDisplayName()), true);
                                    return 1;
                                }))))

                    // /ixvomex spawnbeast <beast_id> [age]
                    .then(Commands.m_82127_("spawnbeast")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("beast", StringArgumentType.word())
                            .executes(ctx -> spawnBeast(ctx.getSource(),
                                StringArgumentType.getString(ctx, "beast"), 1000))
                            .then(Commands.m_82129_("age", IntegerArgumentType.integer(10, 10000000))
                                .executes(ctx -> spawnBeast(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "beast"),
                                    IntegerArgumentType.getInteger(ctx, "age"))))))

                    // /ixvomex spawnall [age] — spawns every registered beast near player
                    .then(Commands.m_82127_("spawnall")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> spawnAllBeasts(ctx.getSource(), 1000))
                        .then(Commands.m_82129_("age", IntegerArgumentType.integer(10, 10000000))
                            .executes(ctx -> spawnAllBeasts(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "age")))))

                    // /ixvomex reset <player>
                    .then(Commands.m_82127_("reset")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> {
                                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // Loading an empty compound tag means deserializeNBT finds no
                                    // stored keys, so the player's data becomes whatever that
                                    // method applies when keys are absent. The recalculation and
                                    // sync that follow push that state to the client.
                                    data.deserializeNBT(new net.minecraft.nbt.CompoundTag());
                                    data.recalculateStats();
                                    IxvoMexEvents.syncCultivationToClient(target);
                                });
                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§cReset " + target.m_7755_().getString() + "'s cultivation data."), true);
                                return 1;
                            })))

                    // ──────────── GENERATE STRUCTURE ────────────
                    .then(Commands.m_82127_("generate")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // These suggestions only help with typing. The handler below
                                // decides what each word does, and it compares words
                                // case-insensitively.
                                builder.suggest("academy");
                                builder.suggest("town");
                                builder.suggest("sect");
                                builder.suggest("spring");
                                builder.suggest("forest");
                                builder.suggest("village");
                                builder.suggest("titan_ape");
                                builder.suggest("azure_python");
                                builder.suggest("spider_lair");
                                builder.suggest("whale_temple");
                                builder.suggest("cathedral");
                                builder.suggest("bear_den");
                                builder.suggest("all_arenas");
                                builder.suggest("tournament_arena");
                                builder.suggest("yin_yang_well");
                                builder.suggest("heaven_dou_city");
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                String type = StringArgumentType.getString(ctx, "type");
                                ServerLevel level = ctx.getSource().m_81372_();
                                // Everything this branch builds is anchored at the world-surface
                                // height of the column under the source's position. A source
                                // running it while high in the air still gets the structure on the
                                // ground.
                                BlockPos pos = level.m_5452_(Heightmap.Types.WORLD_SURFACE,
                                    BlockPos.m_274446_(ctx.getSource().m_81371_()));

                                // Forest uses SpiritForestGenerator
                                if (type.equalsIgnoreCase("forest")) {
                                    // Radius 256 is passed explicitly here. generate_world uses
                                    // 300 for its first forest and 256 for the other two.
                                    SpiritForestGenerator.generate(level, pos,
                                        256, level.f_46441_);
                                    ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§b✦ Generated Spirit Beast Forest at " +
                                            pos.m_123344_() + " (radius 256, Qi: 5)"), true);
                                    return 1;
                                }

                                // Check if it's an arena type
                                BossArenaGenerator.ArenaType arenaType = switch (type.toLowerCase()) {
                                    // Maps each single-arena word to an ArenaType. Any other word
                                    // gives null and falls through to the checks below.
                                    case "titan_ape" -> BossArenaGenerator.ArenaType.STAR_DOU_HEART;
                                    case "azure_python" -> BossArenaGenerator.ArenaType.STAR_DOU_LAKE;
                                    case "spider_lair" -> BossArenaGenerator.ArenaType.SPIDER_LAIR;
                                    case "whale_temple" -> BossArenaGenerator.ArenaType.ABYSSAL_TEMPLE;
                                    case "cathedral" -> BossArenaGenerator.ArenaType.SPIRIT_HALL_CATHEDRAL;
                                    case "bear_den" -> BossArenaGenerator.ArenaType.GOLDEN_CLAW_DEN;
                                    default -> null;
                                };

                                if (arenaType != null) {
                                    BossArenaGenerator.generate(level, pos, arenaType, level.f_46441_);
                                    // Copied into a final local so the message supplier can
                                    // capture it.
                                    final String aName = arenaType.name;
                                    ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§6✦ Generated " + aName + " at " +
                                            pos.m_123344_() + " with boss!"), true);
                                    return 1;
                                }

                                if (type.equalsIgnoreCase("tournament_arena")) {
                                    // Built at the surface position computed above, unlike
                                    // tournament arena, which builds at the source's own block.
                                    TournamentArenaGenerator.generate(level, pos, level.f_46441_);
                                    ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§6✦ Generated Tournament Arena at " + pos.m_123344_()), true);
                                    return 1;
                                }
                                if (type.equalsIgnoreCase("yin_yang_well")) {
                                    YinYangWellGenerator.generate(level, pos, level.f_46441_);
                                    ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§d✦ Generated Ice & Fire Yin Yang Well at " + pos.m_123344_()), true);
                                    return 1;
                                }
                                if (type.equalsIgnoreCase("heaven_dou_city")) {
                                    HeavenDouCityGenerator.generate(level, pos, level.f_46441_);
                                    ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§6✦ Generated Heaven Dou City at " + pos.m_123344_() + " (radius 90)"), true);
                                    return 1;
                                }
                                if (type.equalsIgnoreCase("all_arenas")) {
                                    // Generate all 6 arenas in a ring around the player
                                    int dist = 400;
                                    // Four diagonal offsets of 400 on both axes, plus two offsets
                                    // of 800 along z. The arenas therefore sit about 566 or 800
                                    // blocks from the centre. From x=0, z=0 the first arena column
                                    // is (400, 400).
                                    int[][] offsets = {{dist,dist},{-dist,dist},{dist,-dist},{-dist,-dist},{0,dist*2},{0,-dist*2}};
                                    // Pairs the six offsets with the first six ArenaType constants
                                    // in declaration order. The enum must have at least six
                                    // constants, or the loop fails on types[i].
                                    BossArenaGenerator.ArenaType[] types = BossArenaGenerator.ArenaType.values();
                                    for (int i = 0; i < 6; i++) {
                                        // Each arena gets the surface height of its own offset
                                        // column instead of the centre's height, because terrain
                                        // 400 to 800 blocks away can differ a lot.
                                        BlockPos aPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE,
                                            pos.m_7918_(offsets[i][0], 0, offsets[i][1]));
                                        BossArenaGenerator.generate(level, aPos, types[i], level.f_46441_);
                                    }
                                    ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("§6✦ Generated all 6 boss arenas around you!"), true);
                                    return 1;
                                }

                                // Regular structure
                                SectGenerator.StructureType sType = switch (type.toLowerCase()) {
                                    // Only these five words reach SectGenerator. Any word not
                                    // handled by an earlier check ends with the usage message and
                                    // a 0 result.
                                    case "academy" -> SectGenerator.StructureType.SPIRIT_ACADEMY;
                                    case "town" -> SectGenerator.StructureType.TRADING_TOWN;
                                    case "sect" -> SectGenerator.StructureType.SECT_COMPOUND;
                                    case "spring" -> SectGenerator.StructureType.SPIRIT_SPRING;
                                    case "village" -> SectGenerator.StructureType.SPIRIT_HALL_VILLAGE;
                                    default -> null;
                                };

                                if (sType == null) {
                                    ctx.getSource().m_81352_(Component.m_237113_(
                                        "Use: academy, town, sect, spring, village, forest"));
                                    return 0;
                                }

                                SectGenerator.generate(level, pos, sType, level.f_46441_);
                                // Copied into a final local for the message supplier.
                                final String dn = sType.displayName;
                                ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("§6Generated " + dn + " at " + pos.m_123344_()), true);
                                return 1;
                            })))

                    // /ixvomex nest <habitat> — build a beast nest at the player's position
                    .then(Commands.m_82127_("nest")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("habitat", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Suggests every Habitat constant in lowercase, plus the extra
                                // word auto, which is not a Habitat constant and is handled
                                // separately below.
                                for (com.ixvomex.mod.system.world.BeastNestGenerator.Habitat h
                                        : com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.values())
                                    builder.suggest(h.name().toLowerCase());
                                builder.suggest("auto");
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                String hStr = StringArgumentType.getString(ctx, "habitat");
                                ServerLevel level = ctx.getSource().m_81372_();
                                // Uses the block under the source position. The chunk computed
                                // from it is only used on the auto path.
                                BlockPos here = BlockPos.m_274446_(ctx.getSource().m_81371_());
                                // "auto" runs natural generation on the current chunk;
                                // a named habitat force-builds that nest here.
                                net.minecraft.world.level.ChunkPos hcp = new net.minecraft.world.level.ChunkPos(here);
                                net.minecraft.world.level.chunk.LevelChunk chunk = level.m_6325_(hcp.f_45578_, hcp.f_45579_);
                                boolean placed = false;
                                // With auto, siting and rarity are left to tryGenerateNest on the
                                // current chunk, and the command fails with 0 when nothing is
                                // placed. A named habitat always builds at the exact block.
                                if (hStr.equalsIgnoreCase("auto")) {
                                    placed = com.ixvomex.mod.system.world.BeastNestGenerator.tryGenerateNest(level, chunk);
                                    if (!placed) {
                                        ctx.getSource().m_81352_(Component.m_237113_(
                                            "§cNo eligible nest site in this chunk (terrain didn't match, or rarity gate). Try a different habitat or chunk."));
                                        return 0;
                                    }
                                } else {
                                    try {
                                        // Uppercasing lets the lowercase suggestions match the
                                        // constant names. An unknown word makes valueOf throw
                                        // IllegalArgumentException, which the catch below turns
                                        // into the options message and 0.
                                        com.ixvomex.mod.system.world.BeastNestGenerator.Habitat habitat =
                                            com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.valueOf(hStr.toUpperCase());
                                        com.ixvomex.mod.system.world.BeastNestGenerator.forceBuildNest(level, here, habitat,
                                            new java.util.Random(level.m_7328_() ^ here.m_121878_()));
                                        placed = true;
                                    } catch (IllegalArgumentException ex) {
                                        ctx.getSource().m_81352_(Component.m_237113_(
                                            "§cUnknown habitat. Options: ocean, river, forest, mountain, cave, sky, plains, auto"));
                                        return 0;
                                    }
                                }
                                ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("§a✦ Beast nest generated (" + hStr + ") at " + here.m_123344_()), true);
                                // Grant the nest advancement to the invoking player
                                try {
                                    // Getting the player throws for sources that are not players,
                                    // such as the console. The catch turns that into a silent
                                    // skip, so the nest still counts as a success with no
                                    // advancement granted.
                                    net.minecraft.server.level.ServerPlayer sp = ctx.getSource().m_81375_();
                                    com.ixvomex.mod.system.cultivation.AdvancementHelper.grant(sp, "cultivation/beast_nest_found");
                                } catch (Throwable t) { /* non-player invocation */ }
                                return 1;
                            })))

                    // /ixvomex cinematic — cinematic preview and status. Admins can override server-wide.
                    .then(Commands.m_82127_("cinematic")
                        // Admin overrides
                        .then(Commands.m_82127_("server").requires(s -> s.m_6761_(2))
                            .then(Commands.m_82127_("on").executes(ctx -> {
                                try {
                                    // "on" stores true in the server-disable setting and "off"
                                    // stores false; status reports a true value as
                                    // server-disabled. Any failure while setting or saving is
                                    // swallowed, and the message below is sent either way.
                                    com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SERVER_DISABLE.set(true);
                                    com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SERVER_DISABLE.save();
                                } catch (Throwable ignored) {}
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§c✕ Cinematics force-disabled server-wide."), true);
                                return 1;
                            }))
                            .then(Commands.m_82127_("off").executes(ctx -> {
                                try {
                                    com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SERVER_DISABLE.set(false);
                                    com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SERVER_DISABLE.save();
                                } catch (Throwable ignored) {}
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§a✓ Cinematics re-enabled server-wide."), true);
                                return 1;
                            }))
                        )
                        // Preview a cinematic for yourself
                        .then(Commands.m_82127_("preview")
                            .then(Commands.m_82129_("species", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Suggests every registered species id, so a suggested word
                                    // always matches the BeastRegistry.get lookup below.
                                    for (BeastData b : BeastRegistry.getAll()) builder.suggest(b.speciesId());
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    String id = StringArgumentType.getString(ctx, "species");
                                    BeastData b = BeastRegistry.get(id);
                                    if (b == null) { ctx.getSource().m_81352_(Component.m_237113_("§cUnknown species: " + id)); return 0; }
                                    ServerPlayer sp;
                                    // Getting the player throws for sources that are not players.
                                    // That case becomes a failure message and 0 instead of an
                                    // exception.
                                    try { sp = ctx.getSource().m_81375_(); }
                                    catch (Throwable e) { ctx.getSource().m_81352_(Component.m_237113_("§cPreview requires a player context.")); return 0; }
                                    // The cinematic packet goes only to the requesting player. A
                                    // species with no category sends 0 in place of the category's
                                    // ordinal.
                                    com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                        new com.ixvomex.mod.network.SkillCastCinematicPacket(
                                            sp.m_20148_(), b.speciesId(), 0,
                                            b.category() == null ? 0 : b.category().ordinal(), 5, false), sp);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§d❦ Cinematic preview: " + b.displayName()), false);
                                    return 1;
                                })
                            )
                        )
                        // Status
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            // Starts from intensity 2 (NORMAL) with the server switch off. These
                            // values stay in effect if reading either config value throws.
                            int intensity = 2; boolean serverOff = false;
                            try {
                                intensity = com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_INTENSITY.get();
                                serverOff = com.ixvomex.mod.config.IxvoMexConfig.CINEMATIC_SERVER_DISABLE.get();
                            } catch (Throwable ignored) {}
                            String[] LABEL = {"OFF","SUBTLE","NORMAL","EXTREME"};
                            // Clamps the intensity into 0..3 before indexing, so a config value
                            // outside that range cannot overrun the four-entry label table: 7
                            // shows EXTREME and -1 shows OFF.
                            String label = LABEL[Math.max(0, Math.min(3, intensity))];
                            String msg = "§6Cinematics: §f" + label + (serverOff ? "  §c(server-disabled)" : "");
                            ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
                            return 1;
                        }))
                    )

                    // ── /ixvomex diag — MP sync diagnostic ──
                    .then(Commands.m_82127_("diag")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82127_("mp-sync").executes(ctx -> {
                            StringBuilder out = new StringBuilder();
                            out.append("§6❖ Soul Land MP Sync Diagnostic ❖\n");
                            // All data gathering is inside this try. An exception leaves the lines
                            // gathered so far in the report and appends an error line, and the
                            // report is still sent.
                            try {
                                CommandSourceStack src = ctx.getSource();
                                MinecraftServer server = src.m_81377_();
                                out.append("§7Server tick: §f").append(server.m_129921_()).append("\n");
                                // Prints the online player count against the server's maximum, for
                                // example "3/20".
                                out.append("§7Online players: §f").append(server.m_7416_()).append('/').append(server.m_7418_()).append("\n");
                                out.append("§7Worlds: §f").append(server.m_129785_() == null ? "?" : "loaded").append("\n");
                                // Players without the capability are left out of the per-player
                                // lines. Null ranks and martial souls print placeholders instead
                                // of throwing.
                                for (net.minecraft.server.level.ServerPlayer sp : server.m_6846_().m_11314_()) {
                                    sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                        out.append("  §e").append(sp.m_7755_().getString())
                                           .append(" §7rank§f").append(data.getRank() == null ? "?" : data.getRank().name())
                                           .append(" §7sp§f").append(data.getSoulPower())
                                           .append(" §7rings§f").append(data.getRingCount())
                                           .append(" §7mart§f").append(data.getMartialSoul() == null ? "none" : data.getMartialSoul().name())
                                           .append('\n');
                                    });
                                }
                                out.append("§7Packet channel: §f").append("1").append('\n');
                                // The beast and skill counts come from the registries running on
                                // this side, and are the figures the following line tells the
                                // reader to compare between server and client.
                                out.append("§7Registered beasts: §f").append(BeastRegistry.getBeastCount()).append('\n');
                                out.append("§7Registered skills: §f").append(com.ixvomex.mod.system.skill.SoulSkillRegistry.getSkillCount()).append('\n');
                                out.append("§a✓ If counts differ between server/client, mods are mismatched.\n");
                                out.append("§8• Run on each player: §7/ixvomex info <name>\n");
                                out.append("§8• Run on client console: §7/ixvomex diag client-version\n");
                            } catch (Throwable t) {
                                out.append("§c✕ Diag error: ").append(t.toString());
                            }
                            // Copied into an effectively final local so the supplier lambda can
                            // capture it.
                            String msg = out.toString();
                            ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
                            return 1;
                        }))
                        // /ixvomex diag client-version — reports mod version and network protocol.
                        .then(Commands.m_82127_("client-version").executes(ctx -> {
                            // Prints fixed text only: the version and protocol figures are
                            // literals, so this branch reads nothing from the game.
                            String msg = "§6❖ Soul Land client diag ❖\n"
                                       + "§7Mod version: §f1.0.0\n"
                                       + "§7Network protocol: §f1\n"
                                       + "§7If protocol differs from server's diag mp-sync output,\n"
                                       + "§7one side is running a stale build. Update both.\n";
                            ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
                            return 1;
                        }))
                    )

                    // ── /ixvomex qi ── Show qi at current position
                    .then(Commands.m_82127_("qi")
                        .executes(ctx -> {
                            ServerLevel level = ctx.getSource().m_81372_();
                            BlockPos pos = BlockPos.m_274446_(ctx.getSource().m_81371_());
                            SpiritQiManager qi = SpiritQiManager.get(level);
                            // Reads the qi density at the source's block, then derives the tier
                            // name and both multipliers from that same density value. The "/5"
                            // matches the 0..5 range that setqi accepts.
                            int d = qi.getQiDensity(level, pos);
                            String name = SpiritQiManager.qiTierName(level, d);
                            String label = SpiritQiManager.qiLabel(level);
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "§e" + label + ": " + name + " §7(" + d + "/5) | Beast: " + SpiritQiManager.getBeastAgeMultiplier(d) + "x | Meditation: " + SpiritQiManager.getMeditationMultiplier(d) + "x"), false);
                            return 1;
                        })
                    )

                    // ── /ixvomex setqi <level> ── Set qi at current position
                    .then(Commands.m_82127_("setqi")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 5))
                            .executes(ctx -> {
                                int qiLvl = IntegerArgumentType.getInteger(ctx, "level");
                                ServerLevel level = ctx.getSource().m_81372_();
                                BlockPos pos = BlockPos.m_274446_(ctx.getSource().m_81371_());
                                SpiritQiManager qi = SpiritQiManager.get(level);
                                // Applies qiLvl over a radius of 3, with a second value one level
                                // lower and floored at 0: level 3 passes 2, and level 0 passes 0.
                                qi.setQiRadius(pos, 3, qiLvl, Math.max(0, qiLvl - 1));
                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§aSet Spirit Qi to " + qiLvl + " in 3-chunk radius"), true);
                                return 1;
                            })
                        )
                    )

                    // ── /ixvomex generate_world ── Generate a structure layout around your position
                    .then(Commands.m_82127_("generate_world")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> {
                            // Everything is placed relative to the source's block, each structure
                            // at the surface height of its own target column. All pieces are
                            // generated during this one command call.
                            ServerLevel level = ctx.getSource().m_81372_();
                            BlockPos origin = BlockPos.m_274446_(ctx.getSource().m_81371_());
                            // The four SectGenerator structures below sit 300 blocks out from the
                            // origin, each shifted by a different single-axis offset helper.
                            int dist = 300;
                            // 4 main structures around you
                            SectGenerator.generate(level, level.m_5452_(
                                Heightmap.Types.WORLD_SURFACE, origin.m_122013_(dist)),
                                SectGenerator.StructureType.SPIRIT_ACADEMY, level.f_46441_);
                            SectGenerator.generate(level, level.m_5452_(
                                Heightmap.Types.WORLD_SURFACE, origin.m_122020_(dist)),
                                SectGenerator.StructureType.TRADING_TOWN, level.f_46441_);
                            SectGenerator.generate(level, level.m_5452_(
                                Heightmap.Types.WORLD_SURFACE, origin.m_122030_(dist)),
                                SectGenerator.StructureType.SECT_COMPOUND, level.f_46441_);
                            SectGenerator.generate(level, level.m_5452_(
                                Heightmap.Types.WORLD_SURFACE, origin.m_122025_(dist)),
                                SectGenerator.StructureType.SPIRIT_SPRING, level.f_46441_);
                            // 3 spirit forests
                            SpiritForestGenerator.generate(level, level.m_5452_(
                                Heightmap.Types.WORLD_SURFACE, origin.m_122013_(dist).m_122025_(dist)),
                                300, level.f_46441_);
                            // Three forests: a 300-radius forest at a two-axis offset of 300 by
                            // 300, and two 256-radius forests at offsets built from 400 and 200,
                            // then 500 and 500.
                            SpiritForestGenerator.generate(level, level.m_5452_(
                                Heightmap.Types.WORLD_SURFACE, origin.m_122020_(dist+100).m_122030_(dist-100)),
                                256, level.f_46441_);
                            SpiritForestGenerator.generate(level, level.m_5452_(
                                Heightmap.Types.WORLD_SURFACE, origin.m_122013_(dist+200).m_122030_(dist+200)),
                                256, level.f_46441_);
                            // Random smaller structures in scattered spots
                            for (int i = 0; i < 4; i++) {
                                // Four attempts at extra structures, with ox and oz each drawn
                                // from -400..399. An attempt is skipped when both lie within 149
                                // blocks of the origin, so between zero and four are built.
                                int ox = level.f_46441_.m_188503_(800) - 400;
                                int oz = level.f_46441_.m_188503_(800) - 400;
                                // Example: ox=120, oz=-90 is skipped. ox=120, oz=-200 is kept,
                                // because only one axis has to be 150 or more blocks away.
                                if (Math.abs(ox) < 150 && Math.abs(oz) < 150) continue;
                                // nextInt(4) limits the choice to the first four StructureType
                                // constants, however many the enum declares.
                                SectGenerator.StructureType t = SectGenerator.StructureType.values()[
                                    level.f_46441_.m_188503_(4)];
                                SectGenerator.generate(level, level.m_5452_(
                                    Heightmap.Types.WORLD_SURFACE, origin.m_7918_(ox, 0, oz)),
                                    t, level.f_46441_);
                            }
                            // Boss arenas at ~700 block radius in all directions
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§6✦ Generating boss arenas..."), false);
                            int bossDist = 700;
                            BossArenaGenerator.ArenaType[] arenaTypes = BossArenaGenerator.ArenaType.values();
                            // Diagonal corners at ±700 on both axes, plus two points 1100 blocks
                            // out along z. They receive the first six ArenaType constants in
                            // order, so the enum needs at least six.
                            int[][] bossOffsets = {
                                {bossDist, bossDist}, {-bossDist, bossDist},
                                {bossDist, -bossDist}, {-bossDist, -bossDist},
                                {0, bossDist+400}, {0, -bossDist-400}
                            };
                            for (int bi = 0; bi < 6; bi++) {
                                BlockPos arenaPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE,
                                    origin.m_7918_(bossOffsets[bi][0], 0, bossOffsets[bi][1]));
                                BossArenaGenerator.generate(level, arenaPos, arenaTypes[bi], level.f_46441_);
                            }
                            // Yin Yang Well
                            BlockPos wellPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE,
                                origin.m_7918_(1500, 0, 1500));
                            // The well sits 1500 blocks out on both x and z, at the surface height
                            // of that column.
                            YinYangWellGenerator.generate(level, wellPos, level.f_46441_);
                            // Heaven Dou City to the north
                            BlockPos cityPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE,
                                origin.m_7918_(0, 0, -1200));
                            // The city sits 1200 blocks toward negative z, which is north in
                            // Minecraft's coordinates.
                            HeavenDouCityGenerator.generate(level, cityPos, level.f_46441_);
                            // Tournament Arena near you
                            BlockPos arenaPos2 = level.m_5452_(Heightmap.Types.WORLD_SURFACE,
                                origin.m_7918_(400, 0, -400));
                            // The tournament arena sits 400 blocks along +x and 400 along -z.
                            TournamentArenaGenerator.generate(level, arenaPos2, level.f_46441_);
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "§6✦ Generated Soul Land world! Sects + Forests + 6 Boss Arenas + Tournament + Yin Yang Well + Heaven Dou City"), true);
                            return 1;
                        })
                    )
                    
                    // ── /ixvomex speed <value> — set custom walk speed modifier ──
                    .then(Commands.m_82127_("speed")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                            .executes(ctx -> {
                                // The argument type limits the value to 0..1 before this runs.
                                float speedVal = FloatArgumentType.getFloat(ctx, "value");
                                Entity entity = ctx.getSource().m_81373_();
                                // Only the source's own entity is changed. A source that is not a
                                // player does nothing and still returns 1.
                                if (entity instanceof ServerPlayer player) {
                                    AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
                                    if (speedAttr != null) {
                                        // This fixed UUID identifies the command's modifier. The
                                        // removal on the next line finds a modifier added by an
                                        // earlier run, so new values replace old ones instead of
                                        // stacking.
                                        UUID SPEED_UUID = UUID.fromString("a1b2c3d4-5555-4000-8000-000000000005");
                                        speedAttr.m_22120_(SPEED_UUID);
                                        // Values at or below 0.001 only remove the modifier, which
                                        // is how an argument of 0 restores the unmodified speed.
                                        if (speedVal > 0.001f) {
                                            // ADDITION adds the raw value to the attribute's base.
                                            // For example, with a base of 0.1 and no other
                                            // modifiers, an argument of 0.2 reports a total of
                                            // 0.300.
                                            speedAttr.m_22118_(new AttributeModifier(
                                                SPEED_UUID, "ixvomex_custom_speed", speedVal,
                                                AttributeModifier.Operation.ADDITION));
                                        }
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§a✦ Speed modifier set to §e" + speedVal + 
                                            "§a (total: " + String.format("%.3f", speedAttr.m_22135_()) + ")"), true);
                                    }
                                }
                                return 1;
                            })
                        )
                    )
                    
                    // ── /ixvomex locateforest — find nearest spirit forest ──
                    .then(Commands.m_82127_("locateforest")
                        .executes(ctx -> {
                            Entity entity = ctx.getSource().m_81373_();
                            if (entity instanceof ServerPlayer player) {
                                BlockPos pos = player.m_20183_();
                                // Recompute forest placements from the world seed on a 400-block grid
                                int gridSpacing = 400;
                                // The 400-block grid, the hash constants and the value ranges
                                // below together decide where this command believes forests are.
                                // They must stay identical to the placement logic being
                                // recomputed, or the reported forest won't match the terrain.
                                long worldSeed = player.m_284548_().m_7328_();
                                // floorDiv keeps negative coordinates in the correct cell: x=-1
                                // maps to cell -1, where plain division would give 0.
                                int gridX = java.lang.Math.floorDiv(pos.m_123341_(), gridSpacing);
                                int gridZ = java.lang.Math.floorDiv(pos.m_123343_(), gridSpacing);
                                
                                // Starting at Double.MAX_VALUE lets the first candidate always
                                // win. Cell (0,0) is only visited when it lies within two cells of
                                // the player, so a player far from the origin whose surrounding
                                // cells are all skipped gets the zero placeholders.
                                double nearestDist = Double.MAX_VALUE;
                                int nearestX = 0, nearestZ = 0;
                                int nearestR = 0;
                                
                                // Scans the 5×5 block of cells centred on the player's cell, 25 in
                                // all. A forest more than two cells away is not considered.
                                for (int gx = gridX - 2; gx <= gridX + 2; gx++) {
                                    for (int gz = gridZ - 2; gz <= gridZ + 2; gz++) {
                                        // Each cell gets its own seed by mixing its coordinates
                                        // into the world seed. A fresh Random built from it
                                        // replays the same draws for that cell on every call.
                                        long cellSeed = worldSeed ^ ((long)gx * 341873128712L + (long)gz * 132897987541L + 104565675437655L);
                                        java.util.Random rand = new java.util.Random(cellSeed);
                                        if (gx == 0 && gz == 0) {
                                            // Cell (0,0) always holds a forest. Its centre is
                                            // drawn from 100..150 on each axis and its radius from
                                            // 200..300, ignoring the grid midpoint.
                                            int cx = 100 + rand.nextInt(51);
                                            int cz = 100 + rand.nextInt(51);
                                            int r = 200 + rand.nextInt(101);
                                            double d = java.lang.Math.sqrt((pos.m_123341_()-cx)*(pos.m_123341_()-cx) + (pos.m_123343_()-cz)*(pos.m_123343_()-cz));
                                            if (d < nearestDist) { nearestDist = d; nearestX = cx; nearestZ = cz; nearestR = r; }
                                        } else {
                                            boolean nearSpawn = java.lang.Math.abs(gx) <= 1 && java.lang.Math.abs(gz) <= 1;
                                            // The eight cells around the origin always hold a
                                            // forest. Farther cells keep one only when the first
                                            // float draw is at most 0.6. Because of the short
                                            // circuit, near cells never draw that float, so their
                                            // centre and radius draws start one step earlier in
                                            // the sequence.
                                            if (!nearSpawn && rand.nextFloat() > 0.6f) continue;
                                            // jitter = 60, so a centre lands within ±60 blocks of
                                            // its cell midpoint. For example, cell gx=2 has
                                            // midpoint x = 2·400+200 = 1000, giving 940..1060.
                                            int jitter = (int)(gridSpacing * 0.15);
                                            int cx = gx * gridSpacing + gridSpacing/2 + rand.nextInt(jitter*2+1) - jitter;
                                            int cz = gz * gridSpacing + gridSpacing/2 + rand.nextInt(jitter*2+1) - jitter;
                                            // Radius is 150..280, smaller than the origin cell's
                                            // 200..300.
                                            int r = 150 + rand.nextInt(131);
                                            // The squared differences are computed in int, and the
                                            // nearest candidate is chosen by centre distance only.
                                            double d = java.lang.Math.sqrt((pos.m_123341_()-cx)*(pos.m_123341_()-cx) + (pos.m_123343_()-cz)*(pos.m_123343_()-cz));
                                            if (d < nearestDist) { nearestDist = d; nearestX = cx; nearestZ = cz; nearestR = r; }
                                        }
                                    }
                                }
                                
                                // Inside means within the radius of the nearest centre. Overlap
                                // with another forest whose centre is farther away is not checked.
                                boolean inside = nearestDist <= nearestR;
                                player.m_213846_(Component.m_237113_("§6§l=== Nearest Spirit Forest ==="));
                                player.m_213846_(Component.m_237113_("§7Center: §e" + nearestX + ", " + nearestZ + " §7Radius: §e" + nearestR + " blocks"));
                                player.m_213846_(Component.m_237113_("§7Distance: §e" + (int)nearestDist + " blocks " + (inside ? "§a(YOU ARE INSIDE)" : "§c(outside)")));
                                // Prints a teleport hint only; the command itself moves nobody.
                                player.m_213846_(Component.m_237113_("§8Use: /tp " + nearestX + " ~ " + nearestZ + " to teleport there"));
                            }
                            return 1;
                        })
                    )

                    // ── /ixvomex placelake — place Lake of Life at player pos ──
                    .then(Commands.m_82127_("placelake")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerLevel sl = ctx.getSource().m_81372_();
                            Entity entity = ctx.getSource().m_81373_();
                            // These place commands need an entity for their position; a source
                            // without one returns 0 with no message.
                            if (entity == null) return 0;
                            BlockPos pos = entity.m_20183_();
                            // Registers the lake with one long drawn from the level's random, then
                            // generates it with the same random. Because the register call
                            // consumes a draw first, swapping the two calls would change both the
                            // registered value and the generated layout.
                            LakeOfLifeGenerator.register(sl, pos, sl.m_213780_().m_188505_());
                            LakeOfLifeGenerator.generate(sl, pos, sl.m_213780_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aLake of Life placed at " + pos.m_123344_()), true);
                            return 1;
                        })
                    )

                    // ── /ixvomex placeislands — place Floating Islands above player ──
                    .then(Commands.m_82127_("placeislands")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerLevel sl = ctx.getSource().m_81372_();
                            Entity entity = ctx.getSource().m_81373_();
                            if (entity == null) return 0;
                            BlockPos pos = entity.m_20183_();
                            // The generator receives the player's block position. The message
                            // calls the placement "above" it, so any height offset is applied by
                            // the generator.
                            FloatingIslandGenerator.generate(sl, pos, sl.m_213780_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§bFloating Celestial Islands placed above " + pos.m_123344_()), true);
                            return 1;
                        })
                    )

                    // ── /ixvomex placeslaughter — place Slaughter City at player pos ──
                    .then(Commands.m_82127_("placeslaughter")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerLevel sl = ctx.getSource().m_81372_();
                            Entity entity = ctx.getSource().m_81373_();
                            if (entity == null) return 0;
                            BlockPos pos = entity.m_20183_();
                            // Same pattern as the other place commands: the entity's block
                            // position, the level's random, and an admin success message.
                            SlaughterCityGenerator.generate(sl, pos, sl.m_213780_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§4Slaughter City placed at " + pos.m_123344_()), true);
                            return 1;
                        })
                    )

                    // ── /ixvomex placetangsect — Tang Sect forge town at player pos ──
                    .then(Commands.m_82127_("placetangsect")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerLevel sl = ctx.getSource().m_81372_();
                            Entity entity = ctx.getSource().m_81373_();
                            if (entity == null) return 0;
                            BlockPos pos = entity.m_20183_();
                            // Built at the entity's block position with the level's random, with
                            // no surface lookup.
                            TangSectGenerator.generate(sl, pos, sl.m_213780_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§8Tang Sect placed at " + pos.m_123344_()), true);
                            return 1;
                        })
                    )

                    // ── /ixvomex placepagoda — Seven Treasures Pagoda at player pos ──
                    .then(Commands.m_82127_("placepagoda")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerLevel sl = ctx.getSource().m_81372_();
                            Entity entity = ctx.getSource().m_81373_();
                            if (entity == null) return 0;
                            BlockPos pos = entity.m_20183_();
                            // Built at the entity's block position with the level's random, with
                            // no surface lookup.
                            SevenTreasuresPagodaGenerator.generate(sl, pos, sl.m_213780_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§dSeven Treasures Pagoda placed at " + pos.m_123344_()), true);
                            return 1;
                        })
                    )

                    // ── /ixvomex locate <landmark> ──
                    // Finds the nearest landmark of the given type recorded in StructureRegistry.
                    // Compass output uses 16-point cardinal names.
                    .then(Commands.m_82127_("locate")
                        .then(Commands.m_82129_("landmark", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Suggests the lowercase keys in LOCATE_TYPES insertion order.
                                for (String k : LOCATE_TYPES.keySet()) builder.suggest(k);
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                ServerLevel sl = ctx.getSource().m_81372_();
                                Entity entity = ctx.getSource().m_81373_();
                                if (entity == null) return 0;
                                // Lowercased before the lookup, so "Temple" and "temple" both
                                // match the key.
                                String key = StringArgumentType.getString(ctx, "landmark").toLowerCase();
                                String type = LOCATE_TYPES.get(key);
                                if (type == null) {
                                    ctx.getSource().m_81352_(Component.m_237113_("§cUnknown landmark. Try: "
                                        + String.join(", ", LOCATE_TYPES.keySet())));
                                    return 0;
                                }
                                StructureRegistry reg = StructureRegistry.get(sl);
                                // A null registry means no record is available for this level, and
                                // the command returns 0 with no message.
                                if (reg == null) return 0;
                                BlockPos pos = entity.m_20183_();
                                StructureRegistry.PlacedStructure best = null;
                                double bestD2 = Double.MAX_VALUE;
                                // Scans every recorded structure, skips other types by exact
                                // string match, and keeps the smallest squared horizontal
                                // distance. Height is ignored, and sqrt runs only once, on the
                                // winner.
                                for (StructureRegistry.PlacedStructure st : reg.getAllStructures()) {
                                    if (!type.equals(st.type())) continue;
                                    double dx = st.centerX() - pos.m_123341_();
                                    double dz = st.centerZ() - pos.m_123343_();
                                    double d2 = dx * dx + dz * dz;
                                    if (d2 < bestD2) { bestD2 = d2; best = st; }
                                }
                                // Nothing of that type has been recorded in this level; this
                                // returns 0 with a grey, non-failure message.
                                if (best == null) {
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                        "§7No " + key + " discovered yet — landmarks register as you explore near them."), false);
                                    return 0;
                                }
                                // The cast truncates the distance, so 99.9 blocks prints as 99.
                                int dist = (int) Math.sqrt(bestD2);
                                // atan2 takes dz first, then dx, giving an angle measured from
                                // east toward south, which is the convention compass expects. A
                                // landmark straight toward negative z gives -90°, reported as "N".
                                double ang = Math.toDegrees(Math.atan2(best.centerZ() - pos.m_123343_(), best.centerX() - pos.m_123341_()));
                                String dir = compass(ang);
                                // Copied into an effectively final local so the supplier can read
                                // the winning entry.
                                StructureRegistry.PlacedStructure b = best;
                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§6Nearest " + key + "§f: [" + b.centerX() + ", " + b.centerY() + ", " + b.centerZ()
                                    + "] §7— " + dist + " blocks " + dir), false);
                                return 1;
                            })
                        )
                    )

                    // ── /ixvomex placetemple — place Spirit Hall Temple at player pos ──
                    .then(Commands.m_82127_("placetemple")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerLevel sl = ctx.getSource().m_81372_();
                            Entity entity = ctx.getSource().m_81373_();
                            if (entity == null) return 0;
                            BlockPos pos = entity.m_20183_();
                            // Built at the entity's block position with the level's random, with
                            // no surface lookup.
                            SpiritHallTempleGenerator.generate(sl, pos, sl.m_213780_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§6Spirit Hall Temple placed at " + pos.m_123344_()), true);
                            return 1;
                        })
                    )

                    // ── /ixvomex placecity <type> — place a city at your position ──
                    // Types: HEAVEN_DOU, STAR_LUO, SUOTUO, GENGXIN, SILVERS
                    .then(Commands.m_82127_("placecity")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Suggests each CityType constant in lowercase. The handler
                                // uppercases the word before valueOf, so suggestions match the
                                // constants.
                                for (CityGenerator.CityType ct : CityGenerator.CityType.values())
                                    builder.suggest(ct.name().toLowerCase());
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                ServerLevel sl = ctx.getSource().m_81372_();
                                Entity entity = ctx.getSource().m_81373_();
                                if (entity == null) return 0;
                                String typeName = StringArgumentType.getString(ctx, "type").toUpperCase();
                                CityGenerator.CityType cityType;
                                try {
                                    // An unmatched name throws IllegalArgumentException, which is
                                    // turned into the options message and a 0 result.
                                    cityType = CityGenerator.CityType.valueOf(typeName);
                                } catch (IllegalArgumentException e) {
                                    ctx.getSource().m_81352_(Component.m_237113_("§cUnknown city type: " + typeName + ". Options: heaven_dou, star_luo, suotuo, gengxin, silvers"));
                                    return 0;
                                }
                                BlockPos pos = entity.m_20183_();
                                // Uses the level's random field and the entity's block position,
                                // with no surface lookup.
                                CityGenerator.generate(sl, pos, cityType, sl.f_46441_);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§aGenerated " + cityType.displayName + " at your location!"), true);
                                return 1;
                            })
                        )
                    )

                    // ── /ixvomex innate — innate soul skill commands ──
                    .then(Commands.m_82127_("innate")
                        // /ixvomex innate → list all innate skills
                        .executes(ctx -> {
                            Entity entity = ctx.getSource().m_81373_();
                            // Only a player source sees output. Other sources get nothing and a
                            // result of 1.
                            if (entity instanceof ServerPlayer player) {
                                player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    List<InnateSoulSkill> skills = data.getInnateSkills();
                                    // An empty skill list gets the level-30 hint instead of an
                                    // empty header.
                                    if (skills.isEmpty()) {
                                        player.m_213846_(Component.m_237113_("§cNo innate skills yet. Reach level 30 to unlock your first!"));
                                        return;
                                    }
                                    player.m_213846_(Component.m_237113_("§6§l=== Innate Soul Skills ==="));
                                    player.m_213846_(Component.m_237113_("§7Soul: §f" + data.getMartialSoul().getDisplayName() +
                                        " §7| Active Slot: §e" + (data.getActiveInnateSlot() + 1)));
                                    for (int i = 0; i < skills.size(); i++) {
                                        InnateSoulSkill sk = skills.get(i);
                                        String active = (i == data.getActiveInnateSlot()) ? "§a► " : "§7  ";
                                        // Cooldown is kept in ticks and shown in whole seconds by
                                        // integer division by 20: 130 ticks shows "6s". A slot
                                        // with no cooldown shows no tag.
                                        String cd = data.getInnateCooldown(i) > 0 ? " §c[CD: " + (data.getInnateCooldown(i) / 20) + "s]" : "";
                                        player.m_213846_(Component.m_237113_(active +
                                            "§eSlot " + (i + 1) + ": §f" + sk.getDisplayName() +
                                            " §7Rank " + sk.getRankDisplay() + cd));
                                        player.m_213846_(Component.m_237113_("    §7" + sk.getDescription()));
                                        // The skill XP is printed against a fixed 1000, followed
                                        // by the soul and ring origins of the skill.
                                        player.m_213846_(Component.m_237113_("    §7DMG:§f" + String.format("%.1f", sk.getEffectiveDamage()) +
                                            " §7Range:§f" + String.format("%.1f", sk.getEffectiveRange()) +
                                            " §7Cost:§f" + String.format("%.1f", sk.getEffectiveCost()) +
                                            " §7XP:§f" + sk.getSkillXP() + "/1000" +
                                            " §7[" + sk.getSoulOrigin() + " + " + sk.getRingOrigin() + "]"));
                                    }
                                    // One skill per 30 levels: with two skills, the next is slot
                                    // 3, shown as level 90. Nothing is printed once four skills
                                    // exist.
                                    int nextSlot = skills.size() + 1;
                                    if (nextSlot <= 4) {
                                        player.m_213846_(Component.m_237113_("§8Next innate skill unlocks at level §e" + (nextSlot * 30)));
                                    }
                                });
                            }
                            return 1;
                        })
                        // /ixvomex innate slot <1-4>
                        .then(Commands.m_82127_("slot")
                            .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 4))
                                .executes(ctx -> {
                                    // Converts the 1..4 argument into the 0-based index used by
                                    // the capability.
                                    int slot = IntegerArgumentType.getInteger(ctx, "slot") - 1;
                                    Entity entity = ctx.getSource().m_81373_();
                                    if (entity instanceof ServerPlayer player) {
                                        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            // Indexes past the unlocked skills are refused, so the
                                            // active index only ever points at an existing skill.
                                            if (slot >= data.getInnateSkills().size()) {
                                                player.m_213846_(Component.m_237113_("§cSlot " + (slot + 1) + " not unlocked yet!"));
                                                return;
                                            }
                                            data.setActiveInnateSlot(slot);
                                            InnateSoulSkill sk = data.getActiveInnateSkill();
                                            player.m_213846_(Component.m_237113_(
                                                "§aInnate slot set to §e" + (slot + 1) + "§a: §f" + sk.getDisplayName()));
                                        });
                                    }
                                    return 1;
                                })))
                        // /ixvomex innate activate
                        .then(Commands.m_82127_("activate")
                            .executes(ctx -> {
                                Entity entity = ctx.getSource().m_81373_();
                                if (entity instanceof ServerPlayer player) {
                                    player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                        // The pre-checks run in order: a skill is selected, the
                                        // active slot is off cooldown, and spirit power covers the
                                        // skill's effective cost. Each failure messages the player
                                        // and stops.
                                        InnateSoulSkill sk = data.getActiveInnateSkill();
                                        if (sk == null) {
                                            player.m_213846_(Component.m_237113_("§cNo innate skill selected!"));
                                            return;
                                        }
                                        if (data.getInnateCooldown(data.getActiveInnateSlot()) > 0) {
                                            player.m_213846_(Component.m_237113_("§c" + sk.getDisplayName() + " on cooldown! " +
                                                (data.getInnateCooldown(data.getActiveInnateSlot()) / 20) + "s remaining"));
                                            return;
                                        }
                                        if (data.getCurrentSpiritPower() < sk.getEffectiveCost()) {
                                            player.m_213846_(Component.m_237113_("§cNot enough spirit power! Need " +
                                                String.format("%.1f", sk.getEffectiveCost())));
                                            return;
                                        }
                                        // activateInnateSkill can still refuse. The effect is
                                        // applied and the confirmation shown only when it returns
                                        // true.
                                        boolean success = data.activateInnateSkill();
                                        if (success) {
                                            InnateSoulSkillEffect.apply(player, sk);
                                            player.m_213846_(Component.m_237113_(
                                                "§a✦ §f" + sk.getDisplayName() + " §a✦ §7(Rank " + sk.getRankDisplay() +
                                                "§7, DMG: §f" + String.format("%.1f", sk.getEffectiveDamage()) + "§7)"));
                                        }
                                    });
                                }
                                return 1;
                            }))
                        // /ixvomex innate regen <slot>
                        .then(Commands.m_82127_("regen")
                            .requires(s -> s.m_6761_(2))
                            .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 4))
                                .executes(ctx -> {
                                    int slot = IntegerArgumentType.getInteger(ctx, "slot") - 1;
                                    Entity entity = ctx.getSource().m_81373_();
                                    if (entity instanceof ServerPlayer player) {
                                        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            // Slots that aren't unlocked are refused before
                                            // regeneration, so the list lookup below stays in
                                            // range.
                                            if (slot >= data.getInnateSkills().size()) {
                                                player.m_213846_(Component.m_237113_("§cSlot not unlocked!"));
                                                return;
                                            }
                                            data.regenerateInnateSkill(slot);
                                            // Reads the slot again after regenerating, so the
                                            // message names the new skill instead of the one it
                                            // replaced.
                                            InnateSoulSkill sk = data.getInnateSkills().get(slot);
                                            player.m_213846_(Component.m_237113_(
                                                "§aRegenerated innate slot " + (slot + 1) + ": §f" + sk.getDisplayName()));
                                        });
                                    }
                                    return 1;
                                })))
                    )

                    // ── /ixvomex bones — view spirit bones ──
                    .then(Commands.m_82127_("bones")
                        .executes(ctx -> {
                            Entity entity = ctx.getSource().m_81373_();
                            if (entity instanceof ServerPlayer player) {
                                player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    SoulBone[] bones = data.getAllSoulBones();
                                    // The array is indexed by slot. The count of filled slots is
                                    // checked first, so a player with no bones gets a hint instead
                                    // of a bare header.
                                    int count = data.getSoulBoneCount();
                                    if (count == 0) {
                                        player.m_213846_(Component.m_237113_("§cNo spirit bones equipped. Kill 100,000+ year beasts for a chance!"));
                                        return;
                                    }
                                    // "/7" matches the seven slot indices, 0..6, that givebone
                                    // accepts.
                                    player.m_213846_(Component.m_237113_("§6§l=== Spirit Bones (" + count + "/7) ==="));
                                    for (int i = 0; i < bones.length; i++) {
                                        // Empty slots are null and are skipped, so only equipped
                                        // bones produce lines.
                                        if (bones[i] != null) {
                                            SoulBone b = bones[i];
                                            // Marks the bone in the active bone slot, using the
                                            // same array index the slot is stored under.
                                            String active = (i == data.getActiveBoneSlot()) ? "§a► " : "  ";
                                            String flightTag = b.grantsFlight() ? " §b[Flight]" : "";
                                            // The age colour code is reused for the slot name and
                                            // for the age figure on the next line.
                                            String ageColor = b.getAgeColorCode();
                                            player.m_213846_(Component.m_237113_(active +
                                                ageColor + b.getSlot().getDisplayName() + ": §f" + b.getDisplayName() + flightTag));
                                            player.m_213846_(Component.m_237113_("    §7Skill: §e" + b.getSkillName() +
                                                " §7| Age: " + ageColor + b.getBeastAge() + "yr"));
                                        }
                                    }
                                });
                            }
                            return 1;
                        })
                    )

                    // ── /ixvomex givebone <player> <beast_name> <age> <slot> ──
                    .then(Commands.m_82127_("givebone")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("beast", StringArgumentType.word())
                                .then(Commands.m_82129_("age", IntegerArgumentType.integer(100000, 1000000))
                                    .then(Commands.m_82129_("slot", IntegerArgumentType.integer(0, 6))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                                            String beast = StringArgumentType.getString(ctx, "beast");
                                            int age = IntegerArgumentType.getInteger(ctx, "age");
                                            // The argument types already limit age to
                                            // 100,000..1,000,000 and the slot index to 0..6.
                                            int slotIdx = IntegerArgumentType.getInteger(ctx, "slot");
                                            SoulBoneSlot slot = SoulBoneSlot.fromIndex(slotIdx);
                                            // fromIndex can still return null for an index it
                                            // doesn't map; that is rejected with a failure message
                                            // and 0.
                                            if (slot == null) {
                                                ctx.getSource().m_81352_(Component.m_237113_("Invalid slot index!"));
                                                return 0;
                                            }
                                            // The element is detected from the beast word, and the
                                            // bone is generated before the target's capability is
                                            // opened, so a bone is built even when the slot later
                                            // turns out to be occupied.
                                            SoulSkillType element = InnateSoulSkillGenerator.detectElement(beast);
                                            SoulBone bone = SoulBoneGenerator.generate(beast, beast, age, element);
                                            target.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                                // An occupied slot is refused, not overwritten.
                                                if (data.getSoulBone(slot) != null) {
                                                    ctx.getSource().m_81352_(Component.m_237113_(
                                                        "Slot " + slot.getDisplayName() + " already occupied!"));
                                                    return;
                                                }
                                                // An empty slot after assignment means the bone was rejected
                                                data.setSoulBone(slot, bone);
                                                if (data.getSoulBone(slot) == null) {
                                                    ctx.getSource().m_81352_(Component.m_237113_(
                                                        "§c✘ Slot " + slot.getDisplayName()
                                                        + " could not be assigned. (External slot requires rank 101+ — Demigod tier.)"));
                                                    return;
                                                }
                                                target.m_213846_(Component.m_237113_(
                                                    "§6§l✦ Spirit Bone Absorbed! ✦\n§f" + bone.getDisplayName() +
                                                    "\n§7Skill: §e" + bone.getSkillName()));
                                                // Sends both the bone array with the active bone
                                                // slot and the full cultivation data, so the
                                                // client's bone display and stats update together.
                                                com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                                    new com.ixvomex.mod.network.SyncSoulBonesPacket(
                                                        data.getAllSoulBones(), data.getActiveBoneSlot()), target);
                                                com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                                    new com.ixvomex.mod.network.SyncCultivationPacket(data), target);
                                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                    "Gave " + bone.getDisplayName() + " to " + target.m_7755_().getString()), true);
                                            });
                                            return 1;
                                        }))))))

                    // ── /ixvomex spawnboss <type> — spawn a NovelBoss ──
                    .then(Commands.m_82127_("spawnboss")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("type", IntegerArgumentType.integer(0, 5))
                            .executes(ctx -> {
                                Entity entity = ctx.getSource().m_81373_();
                                if (entity instanceof ServerPlayer player) {
                                    int typeId = IntegerArgumentType.getInteger(ctx, "type");
                                    // fromId maps the 0..5 argument to a boss type. The ID legend
                                    // printed after spawning lists the order this code expects.
                                    com.ixvomex.mod.entity.boss.NovelBoss.BossType bossType =
                                        com.ixvomex.mod.entity.boss.NovelBoss.BossType.fromId(typeId);
                                    ServerLevel level = player.m_284548_();
                                    com.ixvomex.mod.entity.boss.NovelBoss boss =
                                        EntityRegistry.NOVEL_BOSS
                                            .get().m_20615_(level);
                                    // The entity is created from the registered type and can be
                                    // null. In that case nothing spawns and nothing is said, but
                                    // the command still returns 1.
                                    if (boss != null) {
                                        boss.setBossType(bossType);
                                        // Placed 5 blocks along +x and +z from the player, at the
                                        // player's yaw and zero pitch.
                                        boss.m_7678_(player.m_20185_() + 5.0, player.m_20186_(), player.m_20189_() + 5.0,
                                            player.m_146908_(), 0.0F);
                                        level.m_7967_(boss);
                                        player.m_213846_(Component.m_237113_(
                                            "§6Spawned: §f" + bossType.name +
                                            " §7HP:§c" + (int)bossType.maxHp +
                                            " §7Lv:§e" + bossType.level));
                                        player.m_213846_(Component.m_237113_(
                                            "§8IDs: 0=Titan Ape, 1=Azure Python, 2=Demon Spider, 3=Whale King, 4=Pontiff, 5=Dread Bear"));
                                    }
                                }
                                return 1;
                            })))

                    // ── /ixvomex spawnlair <type> — generate boss lair structure with boss ──
                    .then(Commands.m_82127_("spawnlair")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("type", IntegerArgumentType.integer(0, 6))
                            .executes(ctx -> {
                                Entity entity = ctx.getSource().m_81373_();
                                if (entity instanceof ServerPlayer player) {
                                    int typeId = IntegerArgumentType.getInteger(ctx, "type");
                                    ServerLevel level = player.m_284548_();
                                    BlockPos center = player.m_20183_();
                                    // The lair generator receives the raw 0..6 id. The names table
                                    // below has seven entries in the same order, so the argument
                                    // range keeps names[typeId] in bounds.
                                    BossLairGenerator.generate(level, center, typeId, level.f_46441_);
                                    String[] names = {"Spirit Hall Cathedral", "Star Dou Grove (Er Ming)",
                                        "Crystal Lake (Da Ming)", "Demon Spider Pit",
                                        "Abyssal Temple (Whale King)", "Grand Palace (Pontiff)", "Dread Claw Den"};
                                    player.m_213846_(Component.m_237113_(
                                        "§6Generated: §f" + names[typeId] + "§7 with boss!"));
                                    player.m_213846_(Component.m_237113_(
                                        "§8IDs: 0=Cathedral, 1=Grove, 2=Lake, 3=Spider Pit, 4=Ocean Temple, 5=Palace, 6=Mountain Den"));
                                }
                                return 1;
                            })))

                    // ─────────────────────────────────────
                    // PURPLE DEMON EYES commands
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("eyes")
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // Passes both the stored tier and the XP to the display
                                    // helper, which builds the status text.
                                    sp.m_213846_(Component.m_237113_("§d✦ Purple Demon Eyes: " +
                                        PurpleDemonEyes.getTierDisplay(data.getPurpleDemonEyesTier(), data.getPurpleDemonEyesXP())));
                                    sp.m_213846_(Component.m_237113_("§8Train by meditating at dawn (look at sunrise, press M outdoors)"));
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("activate").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // The SP cost comes from the tier matching the player's
                                    // current eyes level and is checked before activating. SP is
                                    // taken and 5 XP added only when activate reports success, so
                                    // a failed activation costs nothing.
                                    PurpleDemonEyes.Tier tier = PurpleDemonEyes.Tier.fromLevel(data.getPurpleDemonEyesTier());
                                    if (data.getCurrentSpiritPower() < tier.spCost) {
                                        sp.m_213846_(Component.m_237113_("§cNot enough SP! Need " + (int)tier.spCost));
                                        return;
                                    }
                                    if (PurpleDemonEyes.activate(sp, data.getPurpleDemonEyesTier(), data.getSoulPower())) {
                                        data.consumeSpiritPower(tier.spCost);
                                        data.addPurpleDemonEyesXP(5);
                                    }
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("setxp").requires(s -> s.m_6761_(2))
                            .then(Commands.m_82129_("xp", IntegerArgumentType.integer(0, 10000))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        // The 0..10000 range is enforced by the argument type. The
                                        // XP is set on the source's own player.
                                        int xp = IntegerArgumentType.getInteger(ctx, "xp");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            data.setPurpleDemonEyesXP(xp);
                                            data.addPurpleDemonEyesXP(0); // trigger tier update
                                            sp.m_213846_(Component.m_237113_("§aSet Purple Demon Eyes XP to " + xp));
                                        });
                                    }
                                    return 1;
                                }))))

                    // ─────────────────────────────────────
                    // GHOST SHADOW TRACK commands
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("ghostshadow")
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    sp.m_213846_(Component.m_237113_("§a✦ Ghost Shadow: " +
                                        GhostShadowTrack.getTierDisplay(data.getGhostShadowTier(), data.getGhostShadowXP())));
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("setxp").requires(s -> s.m_6761_(2))
                            .then(Commands.m_82129_("xp", IntegerArgumentType.integer(0, 10000))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        int xp = IntegerArgumentType.getInteger(ctx, "xp");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            data.setGhostShadowXP(xp);
                                            // Adding 0 right after setting XP follows the Purple
                                            // Demon Eyes setxp pattern, so any tier change the new
                                            // XP implies is applied through the add method.
                                            data.addGhostShadowXP(0);
                                            sp.m_213846_(Component.m_237113_("§aSet Ghost Shadow XP to " + xp));
                                        });
                                    }
                                    return 1;
                                }))))

                    // ─────────────────────────────────────
                    // CONTROLLING CRANE commands
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("crane")
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    sp.m_213846_(Component.m_237113_("§b✦ Controlling Crane: " +
                                        ControllingCraneDragon.getTierDisplay(data.getCraneDragonTier(), data.getCraneDragonXP())));
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("setxp").requires(s -> s.m_6761_(2))
                            .then(Commands.m_82129_("xp", IntegerArgumentType.integer(0, 10000))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        int xp = IntegerArgumentType.getInteger(ctx, "xp");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            data.setCraneDragonXP(xp);
                                            // Same pattern as the other setxp branches: set the
                                            // raw XP, then add 0 so the tier is recomputed.
                                            data.addCraneDragonXP(0);
                                            sp.m_213846_(Component.m_237113_("§aSet Crane Dragon XP to " + xp));
                                        });
                                    }
                                    return 1;
                                }))))

                    // ─────────────────────────────────────
                    // TECHNIQUES overview
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("techniques")
                        .executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // A read-only summary of the three technique tiers, using the
                                    // same display helpers as each technique's own status branch.
                                    sp.m_213846_(Component.m_237113_("§6§l✦ TANG SECT TECHNIQUES ✦"));
                                    sp.m_213846_(Component.m_237113_("§d  Purple Demon Eyes: " +
                                        PurpleDemonEyes.getTierDisplay(data.getPurpleDemonEyesTier(), data.getPurpleDemonEyesXP())));
                                    sp.m_213846_(Component.m_237113_("§a  Ghost Shadow Track: " +
                                        GhostShadowTrack.getTierDisplay(data.getGhostShadowTier(), data.getGhostShadowXP())));
                                    sp.m_213846_(Component.m_237113_("§b  Controlling Crane: " +
                                        ControllingCraneDragon.getTierDisplay(data.getCraneDragonTier(), data.getCraneDragonXP())));
                                    sp.m_213846_(Component.m_237113_("§8  Keys: [P] Eyes  [N] Ghost Shadow  [H] Crane Push  [Shift+H] Pull"));
                                });
                            }
                            return 1;
                        })
                    )

                    // ─────────────────────────────────────
                    // POISON SYSTEM — list ingredients/recipes
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("poisons")
                        .executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                // The whole listing is delegated to the crafting system. Only
                                // player sources get output.
                                PoisonCraftingSystem.showPoisonList(sp);
                            }
                            return 1;
                        })
                    )

                    // ─────────────────────────────────────
                    // TOURNAMENT commands
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("tournament")
                        .then(Commands.m_82127_("register").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            // Registration, fighting, status and bracket are all delegated to
                            // TournamentManager. Sources that are not players do nothing and still
                            // get 1.
                            if (e instanceof ServerPlayer sp) TournamentManager.registerPlayer(sp);
                            return 1;
                        }))
                        .then(Commands.m_82127_("fight").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) TournamentManager.spawnNextFighter(sp);
                            return 1;
                        }))
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) TournamentManager.showStatus(sp);
                            return 1;
                        }))
                        .then(Commands.m_82127_("arena")
                            .requires(s -> s.m_6761_(2))
                            .executes(ctx -> {
                                // Uses the source's own block, not the surface height, so the
                                // arena is built at the caller's y level, unlike generate
                                // tournament_arena.
                                ServerLevel level = ctx.getSource().m_81372_();
                                BlockPos pos = BlockPos.m_274446_(ctx.getSource().m_81371_());
                                TournamentArenaGenerator.generate(level, pos, level.f_46441_);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§6✦ Generated Tournament Arena at " + pos.m_123344_()), true);
                                return 1;
                            })
                        )
                        .then(Commands.m_82127_("withdraw").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // Withdrawing goes through the player's stored tournament
                                    // state, so registering again starts from whatever state
                                    // withdraw leaves.
                                    data.getTournamentState().withdraw();
                                    sp.m_213846_(Component.m_237113_("§cWithdrawn from tournament. Register again to retry."));
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("bracket").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) TournamentManager.showBracket(sp);
                            return 1;
                        }))
                        // /ixvomex tournament season — show season status
                        .then(Commands.m_82127_("season")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                if (e instanceof ServerPlayer sp) {
                                    // The season is looked up per level, so status reflects the
                                    // level the player is in.
                                    TournamentSeason season = TournamentSeason.get(sp.m_284548_());
                                    season.showStatus(sp, sp.m_284548_());
                                }
                                return 1;
                            })
                            // Admin: force open season
                            .then(Commands.m_82127_("force_open")
                                .requires(s -> s.m_6761_(2))
                                .executes(ctx -> {
                                    ServerLevel level = ctx.getSource().m_81372_();
                                    TournamentSeason season = TournamentSeason.get(level);
                                    // Forcing the season open or closed uses the source's level,
                                    // which may differ from the level of a player checking status
                                    // elsewhere.
                                    season.forceOpen(level);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§aTournament season FORCE-OPENED."), true);
                                    return 1;
                                })
                            )
                            // Admin: force close season
                            .then(Commands.m_82127_("force_close")
                                .requires(s -> s.m_6761_(2))
                                .executes(ctx -> {
                                    ServerLevel level = ctx.getSource().m_81372_();
                                    TournamentSeason season = TournamentSeason.get(level);
                                    season.forceClose(level);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§eTournament season FORCE-CLOSED."), true);
                                    return 1;
                                })
                            )
                        )
                        // Admin: reset tournament state for a player
                        .then(Commands.m_82127_("reset")
                            .requires(s -> s.m_6761_(2))
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                if (e instanceof ServerPlayer sp) {
                                    // Resets the tournament state of the command's own entity. The
                                    // capability is cast to CultivationData to reach fullReset.
                                    sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
                                        ((CultivationData)cap).getTournamentState().fullReset();
                                        sp.m_213846_(Component.m_237113_("§aTournament progress fully reset."));
                                    });
                                }
                                return 1;
                            })
                        )
                    )

                    // ─────────────────────────────────────
                    // SPIRIT HALL FACTION commands
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("faction")
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    FactionData f = data.getFactionData();
                                    sp.m_213846_(Component.m_237113_("§6§l✦ Spirit Hall Faction Status ✦"));
                                    sp.m_213846_(Component.m_237113_("§7Reputation: §f" + f.getReputation() +
                                        " §7| Standing: " + f.getStanding().displayName));
                                    // The bounty warning appears only for a positive bounty level.
                                    if (f.getBountyLevel() > 0) {
                                        sp.m_213846_(Component.m_237113_("§4§l⚠ BOUNTY LEVEL " + f.getBountyLevel() +
                                            " §c— Assassins are hunting you!"));
                                    }
                                    sp.m_213846_(Component.m_237113_("§7Crystals Donated: §f" + f.getTotalCrystalsDonated()));
                                });
                            }
                            return 1;
                        }))
                        // Donate Soul Crystals for reputation
                        .then(Commands.m_82127_("donate")
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 999))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        // The amount is limited to 1..999 by the argument type.
                                        int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                        net.minecraft.world.item.Item crystalItem = ItemRegistry.SOUL_CRYSTAL.get();
                                        // Counts every matching crystal across the inventory
                                        // first, so removal only starts once the full amount is
                                        // known to be there. A shortfall returns 1 with a message
                                        // and removes nothing.
                                        int held = sp.m_150109_().m_18947_(crystalItem);
                                        if (held < amount) {
                                            sp.m_213846_(Component.m_237113_("§c✖ You only have " + held + " Soul Crystals, need " + amount + "."));
                                            return 1;
                                        }
                                        // Remove from inventory
                                        int remaining = amount;
                                        // Walks the slots in order, shrinking each crystal stack
                                        // by up to what is still owed. Stacks of 3 and 10 with 5
                                        // owed end at 0 and 8, and the loop stops as soon as
                                        // nothing is owed.
                                        for (int slot = 0; slot < sp.m_150109_().m_6643_() && remaining > 0; slot++) {
                                            net.minecraft.world.item.ItemStack stack = sp.m_150109_().m_8020_(slot);
                                            if (stack.m_150930_(crystalItem)) {
                                                int take = Math.min(stack.m_41613_(), remaining);
                                                stack.m_41774_(take);
                                                remaining -= take;
                                            }
                                        }
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            // Reputation effects of the donation are left to
                                            // FactionData. markDirty is called after each data
                                            // change in the faction, sect and quest handlers.
                                            FactionData.onCrystalDonation(sp, data.getFactionData(), amount);
                                            data.markDirty();
                                        });
                                        return 1;
                                    }
                                    // Reached only for sources that are not players, the one path
                                    // in this branch that returns 0.
                                    return 0;
                                })
                            )
                        )
                        // Admin: set faction reputation
                        .then(Commands.m_82127_("setrep")
                            .requires(s -> s.m_6761_(2))
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(-100, 100))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            // The argument type limits reputation to -100..100.
                                            // The standing printed afterwards is read from the
                                            // updated data.
                                            data.getFactionData().setReputation(amount);
                                            data.markDirty();
                                            sp.m_213846_(Component.m_237113_("§aSet Spirit Hall reputation to " + amount +
                                                " — " + data.getFactionData().getStanding().displayName));
                                        });
                                    }
                                    return 1;
                                })
                            )
                        )
                    )

                    // ─────────────────────────────────────
                    // SECT commands
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("sect")
                        .then(Commands.m_82127_("join")
                            .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        String name = StringArgumentType.getString(ctx, "name");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            // Unknown names come back as NONE and are answered
                                            // with the list of accepted sect names.
                                            SectData.Sect sect = SectData.Sect.fromName(name);
                                            if (sect == SectData.Sect.NONE) {
                                                sp.m_213846_(Component.m_237113_("§cUnknown sect. Options: SHREK_ACADEMY, BLUE_TYRANT_ACADEMY, THUNDER_ACADEMY, BLAZING_ACADEMY, SPIRIT_HALL_SECT, TANG_SECT"));
                                                return;
                                            }
                                            // enrollInSect receives the sect, the player and the
                                            // current Spirit Hall reputation. A false result gets
                                            // one generic refusal message, and markDirty is called
                                            // either way.
                                            boolean joined = data.getSectData().enrollInSect(sect, sp,
                                                data.getFactionData().getReputation());
                                            if (!joined) sp.m_213846_(Component.m_237113_("§cCannot join — already in a sect or missing requirements."));
                                            data.markDirty();
                                        });
                                    }
                                    return 1;
                                })
                            )
                        )
                        .then(Commands.m_82127_("leave").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // Leaving is fully delegated to the sect data, which receives
                                    // the player so it can message them.
                                    data.getSectData().leaveSect(sp);
                                    data.markDirty();
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    SectData s = data.getSectData();
                                    sp.m_213846_(Component.m_237113_("§6§l✦ Sect Status ✦"));
                                    sp.m_213846_(Component.m_237113_("§7Sect: " + s.getCurrentSect().displayTag +
                                        " §7| Rank: §f" + s.getSectRankName()));
                                    sp.m_213846_(Component.m_237113_("§7Contribution: §f" + s.getContributionPoints() +
                                        " §7| Lifetime: §f" + s.getLifetimeContribution()));
                                    // The mission line appears only while a mission is active,
                                    // with progress shown against its target.
                                    if (s.hasMission()) {
                                        sp.m_213846_(Component.m_237113_("§eActive Mission: §f" + s.getActiveMissionId() +
                                            " §7(" + s.getMissionProgress() + "/" + s.getMissionTarget() + ")"));
                                    }
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("missions").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // Each mission is a string array with the id at index 0, the
                                    // description at 1 and the target at 2. The list depends on
                                    // the sect data and the current soul power.
                                    List<String[]> missions = SectData.getAvailableMissions(data.getSectData(), data.getSoulPower());
                                    if (missions.isEmpty()) {
                                        sp.m_213846_(Component.m_237113_("§7No missions available. Join a sect first!"));
                                        return;
                                    }
                                    sp.m_213846_(Component.m_237113_("§6§l✦ Available Missions ✦"));
                                    for (String[] m : missions) {
                                        sp.m_213846_(Component.m_237113_("§e  " + m[0] + " §7— " + m[1] + " §8(target: " + m[2] + ")"));
                                    }
                                    sp.m_213846_(Component.m_237113_("§8  Accept: /ixvomex sect accept <mission_id>"));
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("accept")
                            .then(Commands.m_82129_("mission", StringArgumentType.word())
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        String missionId = StringArgumentType.getString(ctx, "mission");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            // Find target from available list
                                            List<String[]> missions = SectData.getAvailableMissions(data.getSectData(), data.getSoulPower());
                                            String targetStr = "10";
                                            for (String[] m : missions) if (m[0].equals(missionId)) { targetStr = m[2]; break; }
                                            // A refusal gets one generic message. markDirty runs
                                            // whether or not the mission was accepted.
                                            boolean accepted = data.getSectData().acceptMission(missionId, Integer.parseInt(targetStr), sp);
                                            if (!accepted) sp.m_213846_(Component.m_237113_("§cCannot accept — already on a mission or already completed."));
                                            data.markDirty();
                                        });
                                    }
                                    return 1;
                                })
                            )
                        )
                    )

                    // /ixvomex bloodline — checks Bloodline Heritage status
                    .then(Commands.m_82127_("bloodline")
                        .executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            // The display is in showBloodlineStatus, which reads the capability
                            // itself.
                            if (e instanceof ServerPlayer sp) showBloodlineStatus(sp);
                            return 1;
                        })
                    )

                    // /ixvomex ascend — check eligibility, then open the ascension choice
                    .then(Commands.m_82127_("ascend")
                        .executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                // A non-null string is the refusal reason and is shown as is; null
                                // means eligible.
                                String err = BloodlineReincarnationManager.checkEligibility(sp);
                                if (err != null) {
                                    sp.m_213846_(Component.m_237113_("§c✘ " + err));
                                    return 0;
                                }
                                // Open the ascension choice screen on the client
                                com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                    new com.ixvomex.mod.network.OpenAscensionChoicePacket(), sp);
                            }
                            return 1;
                        })
                    )

                    // ─────────────────────────────────────
                    // DRAGON KING'S REALM commands
                    // ─────────────────────────────────────
                    .then(Commands.m_82127_("dragonrealm")
                        // Status overview — bloodline, essence, body reformation, battle armor.
                        .then(Commands.m_82127_("status")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // Both the status display and the other dragonrealm actions
                                // receive only the player; each reads the capability itself.
                                if (e instanceof ServerPlayer sp) showDragonRealmStatus(sp);
                                return 1;
                            })
                        )
                        // /ixvomex dragonrealm reform — advance Body Reformation one stage
                        .then(Commands.m_82127_("reform")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // Body reformation is fully delegated to the manager, including
                                // cost checks and messages.
                                if (e instanceof ServerPlayer sp)
                                    com.ixvomex.mod.system.dragonrealm.DragonRealmManager.tryBodyReformation(sp);
                                return 1;
                            })
                        )
                        // /ixvomex dragonrealm forgearmor — forge Battle Armor one tier
                        .then(Commands.m_82127_("forgearmor")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // Forging battle armor is fully delegated to the manager.
                                if (e instanceof ServerPlayer sp)
                                    com.ixvomex.mod.system.dragonrealm.DragonRealmManager.tryForgeBattleArmor(sp);
                                return 1;
                            })
                        )
                        // /ixvomex dragonrealm domain — activate Battle Armor domain projection
                        .then(Commands.m_82127_("domain")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // Projecting the domain is fully delegated to the manager.
                                if (e instanceof ServerPlayer sp)
                                    com.ixvomex.mod.system.dragonrealm.DragonRealmManager.projectBattleArmorDomain(sp);
                                return 1;
                            })
                        )
                        // Admin: give Bloodline Essence
                        .then(Commands.m_82127_("giveessence")
                            .requires(s -> s.m_6761_(2))
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 1000000))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        int amt = IntegerArgumentType.getInteger(ctx, "amount");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                            // The argument type limits the amount to 1..1,000,000.
                                            // The total printed afterwards is read back from the
                                            // data.
                                            data.addBloodlineEssence(amt);
                                            sp.m_213846_(Component.m_237113_(
                                                "§d+" + amt + " Bloodline Essence (total " + data.getBloodlineEssence() + ")"));
                                        });
                                    }
                                    return 1;
                                })
                            )
                        )
                        // Admin: force-ascend to the Dragon King's Realm
                        .then(Commands.m_82127_("forceascend")
                            .requires(s -> s.m_6761_(2))
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // The true flag marks this as a forced ascension. The ordinary
                                // path reaches the manager from elsewhere.
                                if (e instanceof ServerPlayer sp)
                                    com.ixvomex.mod.system.dragonrealm.DragonRealmManager.ascendToDragonRealm(sp, true);
                                return 1;
                            })
                        )
                        // /ixvomex dragonrealm spirits — list contracted Soul Spirits
                        .then(Commands.m_82127_("spirits")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // Listing is in showSoulSpirits, which refuses players who haven't
                                // ascended.
                                if (e instanceof ServerPlayer sp) showSoulSpirits(sp);
                                return 1;
                            })
                        )
                        // /ixvomex dragonrealm nurture <slot> <essence> — feed essence to a Soul Spirit
                        .then(Commands.m_82127_("nurture")
                            .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 6))
                                .then(Commands.m_82129_("essence", IntegerArgumentType.integer(1, 1000000))
                                    .executes(ctx -> {
                                        Entity e = ctx.getSource().m_81373_();
                                        if (e instanceof ServerPlayer sp) {
                                            int slot = IntegerArgumentType.getInteger(ctx, "slot");
                                            int ess = IntegerArgumentType.getInteger(ctx, "essence");
                                            // Converts the 1..6 slot into the 0-based index the
                                            // manager expects, and passes the essence amount as
                                            // given.
                                            com.ixvomex.mod.system.dragonrealm.DragonRealmManager.tryNurtureSoulSpirit(sp, slot - 1, ess);
                                        }
                                        return 1;
                                    })
                                )
                            )
                        )
                        // /ixvomex dragonrealm release <slot> — release a contracted Soul Spirit
                        .then(Commands.m_82127_("release")
                            .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 6))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        int slot = IntegerArgumentType.getInteger(ctx, "slot");
                                        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
                                            // release reports whether the slot held a spirit. The
                                            // data is marked dirty only on success, and an empty
                                            // slot gets its own message.
                                            if (d.getSoulSpirits().release(slot - 1)) {
                                                d.markDirty();
                                                sp.m_213846_(Component.m_237113_(
                                                    "§7Released the Soul Spirit in slot " + slot + "."));
                                            } else {
                                                sp.m_213846_(Component.m_237113_(
                                                    "§cNo Soul Spirit in slot " + slot + "."));
                                            }
                                        });
                                    }
                                    return 1;
                                })
                            )
                        )
                        // /ixvomex dragonrealm cast [slot] — invoke a Soul Spirit's active skill
                        // (default: the active spirit slot).
                        .then(Commands.m_82127_("cast")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // -1 tells castSpiritFromCommand to use the player's active spirit
                                // slot.
                                if (e instanceof ServerPlayer sp) castSpiritFromCommand(sp, -1);
                                return 1;
                            })
                            .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 6))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    // Converts the 1..6 argument into the 0-based slot before
                                    // casting.
                                    if (e instanceof ServerPlayer sp)
                                        castSpiritFromCommand(sp, IntegerArgumentType.getInteger(ctx, "slot") - 1);
                                    return 1;
                                })
                            )
                        )
                    )

                    // /ixvomex reincarnate — step 1: show preflight summary, ask to confirm
                    .then(Commands.m_82127_("reincarnate")
                        .executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                // The preview prints first, then the player is armed until 600
                                // ticks after the current game time. Arming doesn't depend on what
                                // the preview found.
                                showReincarnatePreflight(sp);
                                // Arm the confirmation window (30s = 600 ticks)
                                ASCEND_ARMED_UNTIL.put(sp.m_20148_(), sp.m_284548_().m_46467_() + 600L);
                            }
                            return 1;
                        })
                        // /ixvomex reincarnate confirm — checks arming window, then executes
                        .then(Commands.m_82127_("confirm")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                if (e instanceof ServerPlayer sp) {
                                    // A missing entry, or a game time past the stored deadline, is
                                    // refused; the deadline tick itself still counts. Armed at
                                    // tick 1000, the entry holds 1600: confirming at 1600 works,
                                    // and at 1601 it is refused.
                                    Long armedUntil = ASCEND_ARMED_UNTIL.get(sp.m_20148_());
                                    long now = sp.m_284548_().m_46467_();
                                    if (armedUntil == null || now > armedUntil) {
                                        sp.m_213846_(Component.m_237113_("§c✘ You must run §e/ixvomex reincarnate§c first to review the consequences."));
                                        sp.m_213846_(Component.m_237113_("§8The arming window is 30 seconds — confirmation expires."));
                                        return 1;
                                    }
                                    // The entry is removed before ascending, so one arming allows
                                    // one confirmation; a second confirm needs a fresh
                                    // reincarnate.
                                    ASCEND_ARMED_UNTIL.remove(sp.m_20148_());
                                    BloodlineReincarnationManager.ascend(sp, false);
                                }
                                return 1;
                            })
                        )
                        // /ixvomex reincarnate force — OP-only forced ascension, no arming window
                        .then(Commands.m_82127_("force")
                            .requires(s -> s.m_6761_(2))
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                // Forced ascension skips the arming map entirely and passes true
                                // to ascend.
                                if (e instanceof ServerPlayer sp)
                                    BloodlineReincarnationManager.ascend(sp, true);
                                return 1;
                            })
                        )
                    )

                    // /ixvomex forge <weapon_id> — Tang Sect hidden weapon crafting.
                    // Applies mastery checks and the bloodline ingredient bonus, consumes the
                    // ingredients and grants the finished weapon.
                    .then(Commands.m_82127_("forge")
                        .then(Commands.m_82129_("weapon", StringArgumentType.word())
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                if (e instanceof ServerPlayer sp) {
                                    String weaponId = StringArgumentType.getString(ctx, "weapon");
                                    // A null result means no recipe matches the word; the player
                                    // is told and the command still returns 1.
                                    HiddenWeaponType type = HiddenWeaponType.fromId(weaponId);
                                    if (type == null) { sp.m_213846_(Component.m_237113_("§cUnknown weapon recipe.")); return 1; }
                                    sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                        // Mastery is checked first, from rank, soul power and
                                        // weapon type. A non-null string is the refusal shown to
                                        // the player, and nothing is consumed.
                                        String mErr = TangSectMastery.checkAttempt(
                                            data.getTangSectMasteryRank(), data.getSoulPower(), type);
                                        if (mErr != null) {
                                            sp.m_213846_(Component.m_237113_("§c" + mErr));
                                            return;
                                        }
                                        // Bloodline bonus: halve needed ingredient counts (rounded up).
                                        boolean halved = BloodlineReincarnationManager.hasHalvedForgeCost(data);
                                        // Count needed ingredients from recipe
                                        Map<String,Integer> needed = new HashMap<>();
                                        // Counts each ingredient by how often its name appears in
                                        // the recipe list, so a name listed twice needs two items.
                                        for (String ing : type.ingredients) needed.merge(ing, 1, Integer::sum);
                                        if (halved) {
                                            // Halving rounds up and never goes below 1: a need of
                                            // 1 stays 1, 3 becomes 2, and 4 becomes 2.
                                            for (Map.Entry<String,Integer> e2 : needed.entrySet())
                                                e2.setValue(Math.max(1, (e2.getValue() + 1) / 2));
                                            sp.m_213846_(Component.m_237113_(
                                                "§6✦ §eTang Sect Bloodline§7 halves your ingredient cost."));
                                        }
                                        // Check inventory has all ingredients
                                        for (Map.Entry<String,Integer> e2 : needed.entrySet()) {
                                            // Every ingredient is verified before any is consumed,
                                            // so a shortfall in one leaves the inventory
                                            // untouched. Counts are summed across stacks, so split
                                            // stacks add up.
                                            int have = 0;
                                            for (ItemStack stack : sp.m_150109_().f_35974_) {
                                                // Ingredients are matched by the id string taken
                                                // from each stack's registry key, compared with the
                                                // recipe name using equals.
                                                String id = ForgeRegistries.ITEMS
                                                    .getKey(stack.m_41720_()).m_135815_();
                                                if (id.equals(e2.getKey())) have += stack.m_41613_();
                                            }
                                            if (have < e2.getValue()) {
                                                sp.m_213846_(Component.m_237113_(
                                                    "§cMissing " + (e2.getValue() - have) + "× " + e2.getKey()));
                                                return;
                                            }
                                        }
                                        // Consume ingredients
                                        for (Map.Entry<String,Integer> e2 : needed.entrySet()) {
                                            // The second pass takes from matching stacks in order
                                            // until the needed count is removed. The check pass
                                            // has already confirmed the amounts exist.
                                            int toRemove = e2.getValue();
                                            for (ItemStack stack : sp.m_150109_().f_35974_) {
                                                if (toRemove <= 0) break;
                                                String id = ForgeRegistries.ITEMS
                                                    .getKey(stack.m_41720_()).m_135815_();
                                                if (id.equals(e2.getKey())) {
                                                    int take = Math.min(stack.m_41613_(), toRemove);
                                                    stack.m_41774_(take);
                                                    toRemove -= take;
                                                }
                                            }
                                        }
                                        // Grant the weapon
                                        Item weaponItem = ItemRegistry.getHiddenWeapon(type);
                                        if (weaponItem != null) {
                                            ItemStack weaponStack = new ItemStack(weaponItem);
                                            // When the inventory can't take the weapon, the stack
                                            // goes to the player's drop method instead, so the
                                            // forged item isn't discarded.
                                            if (!sp.m_150109_().m_36054_(weaponStack))
                                                sp.m_36176_(weaponStack, false);
                                            // The sound is played for the player only after the
                                            // weapon item has been resolved and handed out.
                                            sp.m_6330_(SoundEvents.f_11671_, SoundSource.BLOCKS, 1f, 1f);
                                            sp.m_213846_(Component.m_237113_(
                                                "§6§l✦ FORGED: " + type.getColorCode() + type.displayName + " §6✦"));
                                            // Record the forge and check if it completed a tier
                                            int oldRank = data.getTangSectMasteryRank();
                                            int tier = TangSectMastery.getTier(type);
                                            // The mastery rank is read before and after recording
                                            // the craft in its tier, so a rank-up is detected by
                                            // comparison. The announcement and a cultivation sync
                                            // are sent only when the rank rose.
                                            data.incrementTangSectCraftsInTier(tier);
                                            int newRank = data.getTangSectMasteryRank();
                                            if (newRank > oldRank) {
                                                String rankName = TangSectMastery.getMasteryRankName(newRank);
                                                String rankColor = TangSectMastery.getMasteryRankColor(newRank);
                                                sp.m_213846_(Component.m_237113_(""));
                                                sp.m_213846_(Component.m_237113_("§6✦ §eTang Sect Mastery: §r" + rankColor + "§l" + rankName + "§r §6✦"));
                                                sp.m_213846_(Component.m_237113_("§7The forge masters acknowledge your skill. New tier unlocked."));
                                                sp.m_213846_(Component.m_237113_(""));
                                                com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                                                    new com.ixvomex.mod.network.SyncCultivationPacket(data), sp);
                                            }
                                        }
                                    });
                                }
                                return 1;
                            })
                        )
                    )

                    // /ixvomex companion — manage contracted beast companions.
                    .then(Commands.m_82127_("companion")
                        .then(Commands.m_82127_("list").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    com.ixvomex.mod.system.beast.BeastContractData contracts = data.getContractData();
                                    // A player with no companions gets the contract hint instead
                                    // of an empty header.
                                    if (contracts.getCompanionCount() == 0) {
                                        sp.m_213846_(Component.m_237113_("§7No contracted companions. Right-click a 100K+ yr beast to negotiate."));
                                        return;
                                    }
                                    sp.m_213846_(Component.m_237113_("§6§l✦ Contracted Companions ✦"));
                                    for (int i = 0; i < contracts.getCompanions().size(); i++) {
                                        com.ixvomex.mod.system.beast.BeastContractData.Contract c =
                                            contracts.getCompanions().get(i);
                                        // Marks the companion at the active slot index; HP is
                                        // truncated to a whole number in the listing.
                                        String active = (i == contracts.getActiveCompanionSlot()) ? "§a► " : "  ";
                                        sp.m_213846_(Component.m_237113_(active + "§e" + c.speciesName +
                                            " " + c.getAgeDisplay() + " §7| HP:" + (int)c.maxHealth));
                                    }
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("summon").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                // Summoning is fully delegated to the contract system, which reads
                                // the player's data itself.
                                com.ixvomex.mod.system.beast.BeastContractData.summonCompanion(sp);
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("cycle").executes(ctx -> {
                            Entity e = ctx.getSource().m_81373_();
                            if (e instanceof ServerPlayer sp) {
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    // Cycles first, then reads the new active companion. Nothing
                                    // is printed if none is active after cycling.
                                    data.getContractData().cycleCompanion();
                                    com.ixvomex.mod.system.beast.BeastContractData.Contract active =
                                        data.getContractData().getActiveCompanion();
                                    if (active != null) sp.m_213846_(Component.m_237113_(
                                        "§aActive companion: §e" + active.speciesName));
                                });
                            }
                            return 1;
                        }))
                        .then(Commands.m_82127_("sacrifice")
                            .then(Commands.m_82129_("slot", IntegerArgumentType.integer(0, 1))
                                .executes(ctx -> {
                                    Entity e = ctx.getSource().m_81373_();
                                    if (e instanceof ServerPlayer sp) {
                                        // The argument type limits the slot to 0 or 1, and the
                                        // value is passed on 0-based as typed.
                                        int slot = IntegerArgumentType.getInteger(ctx, "slot");
                                        com.ixvomex.mod.system.beast.BeastContractData.sacrificeCompanion(sp, slot);
                                    }
                                    return 1;
                                })
                            )
                        )
                        // /ixvomex companion contract — attempt to negotiate with nearby intelligent beast.
                        .then(Commands.m_82127_("contract")
                            .executes(ctx -> {
                                Entity e = ctx.getSource().m_81373_();
                                if (e instanceof ServerPlayer sp) {
                                    // Find nearest intelligent beast within 8 blocks
                                    List<SpiritBeastEntity> beasts = sp.m_9236_().m_45976_(
                                        SpiritBeastEntity.class, sp.m_20191_().m_82400_(8.0));
                                    // Checks the beasts in the order the level returns them,
                                    // within the player's bounding box grown by 8 on every side.
                                    // The first intelligent one gets the contract attempt, not
                                    // necessarily the closest, and the box's corners reach farther
                                    // than 8 blocks.
                                    for (SpiritBeastEntity beast : beasts) {
                                        if (com.ixvomex.mod.system.beast.BeastContractData.isIntelligent(beast)) {
                                            com.ixvomex.mod.system.beast.BeastContractData.attemptContract(sp, beast);
                                            return 1;
                                        }
                                    }
                                    sp.m_213846_(Component.m_237113_("§cNo intelligent beast (100K+ years) nearby."));
                                }
                                return 1;
                            })
                        )
                    )

                    // /ixvomex quest — guild quest board (accept / progress / claim).
                    // Up to 3 active quests at a time, tracked in CultivationData.
                    // Rewards grant XP + items on claim.
                    .then(Commands.m_82127_("quest")
                        .then(Commands.m_82127_("accept").then(Commands.m_82129_("id", StringArgumentType.word())
                            .executes(ctx -> {
                                Entity ent = ctx.getSource().m_81373_();
                                // Sources that are not players get 0 before any lookup; the same
                                // guard opens the claim, abandon and list branches.
                                if (!(ent instanceof ServerPlayer sp)) return 0;
                                String id = StringArgumentType.getString(ctx, "id");
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    QuestData qd = data.getQuestData();
                                    // A negative target is questTargetFor's signal for an unknown
                                    // id.
                                    int target = questTargetFor(id);
                                    if (target < 0) {
                                        sp.m_213846_(Component.m_237113_("§cUnknown quest: " + id));
                                        return;
                                    }
                                    // The checks run in order: unknown id, already completed,
                                    // already active, then the cap of three active quests. Each
                                    // failure sends its own message and stops.
                                    if (qd.isCompleted(id)) {
                                        sp.m_213846_(Component.m_237113_("§eYou have already completed this quest."));
                                        return;
                                    }
                                    if (qd.hasActive(id)) {
                                        sp.m_213846_(Component.m_237113_("§eThis quest is already active."));
                                        return;
                                    }
                                    // At most three quests can be active; a fourth accept is
                                    // refused until one is claimed or abandoned.
                                    if (qd.activeCount() >= 3) {
                                        sp.m_213846_(Component.m_237113_("§cYou can only have 3 active quests. Claim or abandon one first."));
                                        return;
                                    }
                                    // accept can still return false, in which case nothing is
                                    // marked dirty and no message is sent.
                                    if (qd.accept(id, target)) {
                                        data.markDirty();
                                        sp.m_213846_(Component.m_237113_(
                                            "§a✔ Quest accepted: §e" + questNameFor(id)
                                            + " §7(0/" + target + ")"));
                                    }
                                });
                                return 1;
                            })
                        ))
                        .then(Commands.m_82127_("claim").then(Commands.m_82129_("id", StringArgumentType.word())
                            .executes(ctx -> {
                                Entity ent = ctx.getSource().m_81373_();
                                if (!(ent instanceof ServerPlayer sp)) return 0;
                                String id = StringArgumentType.getString(ctx, "id");
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    QuestData qd = data.getQuestData();
                                    QuestData.ActiveQuest q = qd.get(id);
                                    // A quest not found among the active ones is reported as never
                                    // accepted.
                                    if (q == null) {
                                        sp.m_213846_(Component.m_237113_("§cYou haven't accepted that quest."));
                                        return;
                                    }
                                    // Progress is shown against the target when the quest isn't
                                    // yet complete, and nothing is claimed.
                                    if (!q.isComplete()) {
                                        sp.m_213846_(Component.m_237113_(
                                            "§eNot yet complete: §7" + q.progress + "/" + q.target));
                                        return;
                                    }
                                    // The reward is granted and the data marked dirty only when
                                    // claim returns true.
                                    if (qd.claim(id)) {
                                        grantQuestReward(sp, data, id);
                                        data.markDirty();
                                    }
                                });
                                return 1;
                            })
                        ))
                        .then(Commands.m_82127_("abandon").then(Commands.m_82129_("id", StringArgumentType.word())
                            .executes(ctx -> {
                                Entity ent = ctx.getSource().m_81373_();
                                if (!(ent instanceof ServerPlayer sp)) return 0;
                                String id = StringArgumentType.getString(ctx, "id");
                                sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                    QuestData qd = data.getQuestData();
                                    QuestData.ActiveQuest q = qd.get(id);
                                    if (q != null) {
                                        // Removes the entry straight from the active list without
                                        // going through claim, so no reward is paid. An id that
                                        // isn't active is ignored without a message.
                                        qd.getActive().remove(q);
                                        data.markDirty();
                                        sp.m_213846_(Component.m_237113_(
                                            "§7Abandoned quest: " + questNameFor(id)));
                                    }
                                });
                                return 1;
                            })
                        ))
                        .then(Commands.m_82127_("list").executes(ctx -> {
                            Entity ent = ctx.getSource().m_81373_();
                            if (!(ent instanceof ServerPlayer sp)) return 0;
                            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                                QuestData qd = data.getQuestData();
                                sp.m_213846_(Component.m_237113_("§e═══ Active Quests ═══"));
                                if (qd.getActive().isEmpty()) {
                                    sp.m_213846_(Component.m_237113_("§7(none — visit a Quest Board in any city)"));
                                } else {
                                    for (QuestData.ActiveQuest q : qd.getActive()) {
                                        // Complete quests show a claim tag in place of their
                                        // progress figures.
                                        String status = q.isComplete() ? "§a[READY TO CLAIM]" : "§7(" + q.progress + "/" + q.target + ")";
                                        sp.m_213846_(Component.m_237113_(
                                            "§e• §f" + questNameFor(q.id) + " " + status));
                                    }
                                }
                            });
                            return 1;
                        }))
                    )
                    
        ); // end ixvomex
    }
    
    // ── Quest board helpers ──
    public static int questTargetFor(String id) {
        // Returns the progress target for a quest id, or -1 for any id it doesn't list, which
        // accept uses as its unknown test. The ids here must match those in questNameFor and
        // grantQuestReward.
        return switch (id) {
            case "beast_hunter" -> 10;
            case "herb_gatherer" -> 20;
            case "ring_absorber" -> 1;
            case "core_explorer" -> 3000;
            default -> -1;
        };
    }
    /**
     * Unknown ids are returned unchanged, so messages show the raw id instead of null.
     */
    public static String questNameFor(String id) {
        return switch (id) {
            case "beast_hunter" -> "Beast Hunter";
            case "herb_gatherer" -> "Herb Gatherer";
            case "ring_absorber" -> "Ring Absorber";
            case "core_explorer" -> "Core Explorer";
            default -> id;
        };
    }
    /**
     * Reputation is granted first, then XP and items. An unknown id gets 0 reputation, skips the
     * faction call and matches no case below, so it grants nothing.
     */
    public static void grantQuestReward(ServerPlayer sp, CultivationData data, String id) {
        // Faction reputation granted per quest
        int factionRep = switch (id) {
            case "beast_hunter" -> 5;
            case "herb_gatherer" -> 3;
            case "ring_absorber" -> 8;
            case "core_explorer" -> 25;
            default -> 0;
        };
        // Passes the quest id and the reputation amount to FactionData, which applies the
        // reputation change.
        if (factionRep > 0) FactionData.onQuestCompleted(sp, data.getFactionData(), id, factionRep);
        // Each case adds its XP, inserts one item stack into the inventory and sends a single
        // summary line naming both.
        switch (id) {
            case "beast_hunter" -> {
                data.addCultivationXP(50f);
                sp.m_150109_().m_36054_(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 2));
                sp.m_213846_(Component.m_237113_("§a✔ Beast Hunter complete! §e+50 XP, 2× Soul Crystal"));
            }
            case "herb_gatherer" -> {
                data.addCultivationXP(40f);
                sp.m_150109_().m_36054_(new ItemStack(ItemRegistry.FOUNDATION_PILL.get(), 1));
                sp.m_213846_(Component.m_237113_("§a✔ Herb Gatherer complete! §e+40 XP, 1× Foundation Pill"));
            }
            case "ring_absorber" -> {
                data.addCultivationXP(100f);
                sp.m_150109_().m_36054_(new ItemStack(ItemRegistry.BREAKTHROUGH_PILL.get(), 1));
                sp.m_213846_(Component.m_237113_("§a✔ Ring Absorber complete! §e+100 XP, 1× Breakthrough Pill"));
            }
            case "core_explorer" -> {
                data.addCultivationXP(500f);
                sp.m_150109_().m_36054_(new ItemStack(ItemRegistry.IMMORTAL_HERB.get(), 1));
                sp.m_213846_(Component.m_237113_("§a✔ Core Explorer complete! §e+500 XP, 1× Immortal Herb"));
            }
        }
    }

    // ══════════════════════════════════════
    // BEAST COMMANDS
    // ══════════════════════════════════════
    
    private static int listBeasts(CommandSourceStack source, int page) {
        var beasts = BeastRegistry.getAll();
        int perPage = 15;
        // Ceiling division: 31 beasts at 15 per page gives (31 + 14) / 15 = 3 pages. An empty
        // registry still counts as one page.
        int totalPages = Math.max(1, (beasts.size() + perPage - 1) / perPage);
        // Clamps the requested page, so page 9 of 3 shows page 3 instead of an empty list.
        page = Math.max(1, Math.min(page, totalPages));
        
        // For page 3 of 31 beasts, start is 30 and end is 31, so only index 30 is printed.
        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, beasts.size());
        
        StringBuilder sb = new StringBuilder(
            "§6Spirit Beasts §7(Page " + page + "/" + totalPages + 
            ", " + beasts.size() + " total)§r\n");
        
        // Copies into a list for index access; the order is whatever getAll iterates in.
        var beastList = new ArrayList<>(beasts);
        for (int i = start; i < end; i++) {
            BeastData b = beastList.get(i);
            // Boss species get a red tag before their id.
            String cat = b.isBoss() ? "§c[Boss] " : "";
            sb.append("§7- ").append(cat).append("§f")
              .append(b.speciesId()).append(" §7(")
              .append(b.displayName()).append(")\n");
        }
        
        // The next-page hint is left off the last page.
        if (page < totalPages) {
            sb.append("§eUse /ixvomex listbeasts ").append(page + 1).append(" for next page");
        }
        
        // Sent as one component with newlines and passed false, like the other read-only reports.
        source.m_288197_(() -> Component.m_237113_(sb.toString()), false);
        return 1;
    }
    
    private static int spawnBeast(CommandSourceStack source, String beastId, int age) {
        // An unknown id gets a failure message that points to listbeasts, and a 0 result.
        BeastData beast = BeastRegistry.get(beastId);
        if (beast == null) {
            source.m_81352_(Component.m_237113_(
                "§cUnknown beast: " + beastId + ". Use /ixvomex listbeasts to see all."));
            return 0;
        }
        
        ServerLevel level = source.m_81372_();
        Vec3 pos = source.m_81371_();
        Vec2 rot = source.m_81376_();
        
        // Places the beast 3 blocks in the facing direction given by the rotation's y component,
        // the yaw: yaw 0 puts it at z+3, and yaw 90 at x-3. Height is the source's own y.
        double rad = Math.toRadians(rot.f_82471_);
        double spawnX = pos.f_82479_ - Math.sin(rad) * 3.0;
        double spawnZ = pos.f_82481_ + Math.cos(rad) * 3.0;
        
        GenericSpiritBeast entity;
        // Boss species use the boss entity type; all others use the regular spirit beast type.
        if (beast.isBoss()) {
            entity = EntityRegistry.SPIRIT_BEAST_BOSS.get().m_20615_(level);
        } else {
            entity = EntityRegistry.SPIRIT_BEAST.get().m_20615_(level);
        }
        
        // Creating the entity can return null; that case ends with a failure message and 0.
        if (entity == null) {
            source.m_81352_(Component.m_237113_("§cFailed to create entity."));
            return 0;
        }
        
        // Data and age are set before the entity is added to the level, so it enters the world
        // already configured.
        entity.setBeastData(beast);
        entity.setBeastAge(age);
        entity.m_7678_(spawnX, pos.f_82480_, spawnZ, 0, 0);
        level.m_7967_(entity);
        
        // The phase is read after setting the age, so the message shows the phase for the
        // requested age.
        String phaseName = entity.getPhase().name().toLowerCase();
        source.m_288197_(() -> Component.m_237113_(
            "§aSpawned §e" + beast.displayName() + 
            "§a (Age: " + age + ", Phase: " + phaseName + ")"), true);
        
        return 1;
    }
    
    private static int spawnAllBeasts(CommandSourceStack source, int age) {
        ServerLevel level = source.m_81372_();
        Vec3 pos = source.m_81371_();
        
        var beasts = BeastRegistry.getAll();
        int count = 0;
        int ring = 0;
        double radius = 5.0;
        
        for (BeastData beast : beasts) {
            // Spaces beasts around a circle holding up to 20 per ring. With fewer than 20 beasts
            // the step is 360 divided by the count, so 8 beasts sit 45° apart.
            double angle = 2 * Math.PI * count / Math.min(beasts.size(), 20);
            // The radius grows by 5 blocks every 20 placed beasts: counts 0..19 at 5, 20..39 at
            // 10, 40..59 at 15. Because the angle uses count, each new ring starts at the same
            // bearing as the first.
            if (count > 0 && count % 20 == 0) radius += 5.0;
            
            double spawnX = pos.f_82479_ + Math.cos(angle) * radius;
            double spawnZ = pos.f_82481_ + Math.sin(angle) * radius;
            
            GenericSpiritBeast entity;
            if (beast.isBoss()) {
                entity = EntityRegistry.SPIRIT_BEAST_BOSS.get().m_20615_(level);
            } else {
                entity = EntityRegistry.SPIRIT_BEAST.get().m_20615_(level);
            }
            
            // count grows only on a successful creation, so a failed one neither counts toward the
            // total nor advances the angle.
            if (entity != null) {
                entity.setBeastData(beast);
                entity.setBeastAge(age);
                entity.m_7678_(spawnX, pos.f_82480_, spawnZ, 0, 0);
                level.m_7967_(entity);
                count++;
            }
        }
        
        int finalCount = count;
        source.m_288197_(() -> Component.m_237113_(
            "§aSpawned §e" + finalCount + "§a spirit beasts (Age: " + age + ")"), true);
        return 1;
    }

    // ── Bloodline status display — Bloodline Heritage system ──
    private static void showBloodlineStatus(ServerPlayer sp) {
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§5✦✦ §d§lBloodline Heritage§r §5✦✦"));
            sp.m_213846_(Component.m_237113_("§7Ascension cycles: §f" +
                data.getReincarnationCount()));
            sp.m_213846_(Component.m_237113_("§7Pact sworn: " +
                (data.isBloodlineOptIn() ? "§ayes" : "§8no — reach rank 120 to ascend")));
            sp.m_213846_(Component.m_237113_(""));

            List<String> traits = data.getBloodlineTraitIds();
            if (traits.isEmpty()) {
                sp.m_213846_(Component.m_237113_(
                    "§8No bloodline imprints yet. Reach rank 120 and reincarnate."));
            } else {
                sp.m_213846_(Component.m_237113_("§eBloodline imprints (" +
                    traits.size() + "):"));
                for (String tid : traits) {
                    // Stored ids that no longer resolve to a trait are skipped without a message.
                    BloodlineTrait.Trait t = BloodlineTrait.Trait.fromId(tid);
                    if (t == null) continue;
                    sp.m_213846_(Component.m_237113_("  " + t.colorCode + "✦ §l" +
                        t.displayName + "§r" + t.colorCode + " — §7" + t.effect));
                }
            }

            // Current active perks summary — what compounds this cycle
            int reinc = data.getReincarnationCount();
            // The displayed bonuses scale linearly with cycle count: three cycles show +15% XP and
            // +9% health. With zero cycles the section is left out.
            if (reinc > 0) {
                sp.m_213846_(Component.m_237113_(""));
                sp.m_213846_(Component.m_237113_("§eCompounding bonuses from past cycles:"));
                sp.m_213846_(Component.m_237113_("  §a+" + (5 * reinc) +
                    "%§7 cultivation XP rate"));
                sp.m_213846_(Component.m_237113_("  §a+" + (3 * reinc) +
                    "%§7 max health"));
            }
            sp.m_213846_(Component.m_237113_(""));
        });
    }

    // ── Dragon King's Realm status — bloodline, essence, body reformation, battle armor.
    private static void showDragonRealmStatus(ServerPlayer sp) {
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§6✦✦ §e§lDragon King's Realm§r §6✦✦"));
            // Players who haven't ascended get a one-line hint and none of the figures below.
            if (!data.hasAscendedToDragonRealm()) {
                sp.m_213846_(Component.m_237113_(
                    "§8You have not yet ascended. Reach rank 120 and choose §6Ascend§8."));
                sp.m_213846_(Component.m_237113_(""));
                return;
            }
            // An unknown bloodline id prints "unknown" and skips the boon line. A known one is
            // coloured by adding the colour's value to the section sign to form a formatting code.
            DragonBloodline bl = DragonBloodline.byId(data.getDragonBloodlineId());
            sp.m_213846_(Component.m_237113_("§7Bloodline: " +
                (bl == null ? "§8unknown" : "§" + bl.color.m_178510_() + bl.displayName)));
            if (bl != null) sp.m_213846_(Component.m_237113_("§8  " + bl.boonText));
            sp.m_213846_(Component.m_237113_("§7Bloodline Essence: §d" +
                data.getBloodlineEssence()));

            // Reformation is shown against 9. Below 9 the line adds the essence cost of the next
            // stage from reformCost; at 9 it shows "perfected".
            int reform = data.getBodyReformationStage();
            sp.m_213846_(Component.m_237113_("§7Body Reformation: §f" + reform +
                "§7/9" + (reform < 9
                    ? "  §8(next: §d" + com.ixvomex.mod.system.dragonrealm.DragonRealmManager.reformCost(reform + 1)
                        + " essence§8, /ixvomex dragonrealm reform)"
                    : "  §6perfected")));

            // Armor tiers end at 4 in this display. Below that, the line adds the reformation
            // stage and essence the next tier needs.
            int armor = data.getBattleArmorTier();
            sp.m_213846_(Component.m_237113_("§7Battle Armor: §b" +
                com.ixvomex.mod.system.dragonrealm.DragonRealmManager.armorName(armor) +
                (armor < 4 ? "  §8(next needs reform " +
                    com.ixvomex.mod.system.dragonrealm.DragonRealmManager.armorReformRequirement(armor + 1)
                    + " + §d" + com.ixvomex.mod.system.dragonrealm.DragonRealmManager.armorEssenceCost(armor + 1)
                    + " essence§8, /ixvomex dragonrealm forgearmor)" : "")));
            sp.m_213846_(Component.m_237113_(""));
        });
    }

    // ── Activates a Soul Spirit's active skill (dragonrealm cast [slot]).
    // slot = -1 means the player's active spirit slot.
    private static void castSpiritFromCommand(ServerPlayer sp, int slot) {
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            if (!data.hasAscendedToDragonRealm()) {
                sp.m_213846_(Component.m_237113_("§8Soul Spirits require ascension to the Dragon King's Realm."));
                return;
            }
            // Any negative slot selects the player's active spirit slot; otherwise the given
            // 0-based slot is used.
            int useSlot = slot >= 0 ? slot : data.getActiveSpiritSlot();
            com.ixvomex.mod.system.dragonrealm.SoulSpirit spirit = data.getSoulSpirits().get(useSlot);
            // An empty slot is reported 1-based, matching the command arguments.
            if (spirit == null) {
                sp.m_213846_(Component.m_237113_("§cNo Soul Spirit in slot " + (useSlot + 1) + "."));
                return;
            }
            long now = sp.m_9236_().m_46467_();
            long cdEnd = data.getSpiritCooldownEnd(useSlot);
            // Remaining seconds are (ticks left) / 20 + 1: 25 ticks shows 2s and 40 ticks shows
            // 3s, so the figure doesn't read 0 while the spirit is still blocked.
            if (now < cdEnd) {
                sp.m_213846_(Component.m_237113_("§c" + spirit.getDisplayName() +
                    " recovering (" + ((cdEnd - now) / 20 + 1) + "s)."));
                return;
            }
            // The cooldown end is set only after a successful cast, from that spirit's own
            // cooldown length, and the client is synced then.
            if (com.ixvomex.mod.system.dragonrealm.SoulSpiritSkillEffect.cast(sp, data, useSlot)) {
                data.setSpiritCooldownEnd(useSlot, now +
                    com.ixvomex.mod.system.dragonrealm.SoulSpiritSkillEffect.cooldownTicks(spirit));
                com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(
                    new com.ixvomex.mod.network.SyncCultivationPacket(data), sp);
            }
        });
    }

    // ── Soul Spirits list (dragonrealm spirits).
    private static void showSoulSpirits(ServerPlayer sp) {
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            if (!data.hasAscendedToDragonRealm()) {
                sp.m_213846_(Component.m_237113_("§8Soul Spirits are contracted only in the Dragon King's Realm."));
                return;
            }
            SoulSpiritData sd = data.getSoulSpirits();
            // Available slots depend on the body reformation stage, and the header shows the
            // spirit count against them.
            int slots = SoulSpiritData.slotsFor(data.getBodyReformationStage());
            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§d❆❆ §d§lSoul Spirits§r §d(" + sd.count() + "/" + slots + ")"));
            if (sd.count() == 0) {
                // With no spirits, the hint describes the capture gesture and the report ends.
                sp.m_213846_(Component.m_237113_("§8None yet. Weaken a beast below 30% HP, then sneak + right-click empty-handed."));
                sp.m_213846_(Component.m_237113_(""));
                return;
            }
            // Lists entries 0..count-1, numbered from 1 to match the 1-based slot arguments of
            // nurture, release and cast.
            for (int i = 0; i < sd.count(); i++) {
                SoulSpirit sps = sd.get(i);
                sp.m_213846_(Component.m_237113_("  §f" + (i + 1) + ". §d" + sps.getDisplayName() +
                    " §7[" + sps.getRole().name().toLowerCase() + "] §7grade §f" + sps.getGrade() +
                    " §7evo §f" + sps.getEvolutionStage() + " §7skills §f" + sps.skillCount() +
                    " §8(" + sps.getNurture() + "/" + sps.nurtureCost() + ")"));
            }
            sp.m_213846_(Component.m_237113_("§8/ixvomex dragonrealm nurture <slot> <essence>  |  release <slot>"));
            sp.m_213846_(Component.m_237113_(""));
        });
    }

    // ── /reincarnate preflight: lists eligibility, what you lose, what you gain,
    // and which bloodline traits THIS life would grant. No state change — just a report.
    private static void showReincarnatePreflight(ServerPlayer sp) {
        // Changes nothing, only prints. The arming is done by the reincarnate branch after this
        // returns.
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§6✦✦ §e§lAscension Ritual§r §6✦✦"));
            sp.m_213846_(Component.m_237113_(""));

            // 1. Eligibility check
            String err = BloodlineReincarnationManager.checkEligibility(sp);
            // Uses the same eligibility check as ascend. An ineligible player sees the reason and
            // the rank-120 reminder, and the report stops before the trait preview.
            if (err != null) {
                sp.m_213846_(Component.m_237113_("§c✘ " + err));
                sp.m_213846_(Component.m_237113_(
                    "§8Reincarnation requires reaching rank 120 (God tier)."));
                return;
            }

            // 2. What you lose
            sp.m_213846_(Component.m_237113_(
                "§7You stand at the peak of mortal cultivation."));
            sp.m_213846_(Component.m_237113_("§7Choosing to reincarnate will:"));
            sp.m_213846_(Component.m_237113_("  §c✘ §7Reset rank, martial soul stage, mastery, divine inheritance"));
            sp.m_213846_(Component.m_237113_("  §c✘ §7Drop soul bones, sparring progress, Tang Sect rank"));
            sp.m_213846_(Component.m_237113_("  §a✔ §7Earn permanent bloodline imprints from this life"));
            sp.m_213846_(Component.m_237113_("  §a✔ §7Add +5% XP rate and +3% HP (compounding per cycle)"));
            sp.m_213846_(Component.m_237113_(""));

            // 3. Compute which new traits would be earned
            BloodlineTrait.PastLifeSnapshot snap = new BloodlineTrait.PastLifeSnapshot();
            // Fills a snapshot of this life's achievements from the current data;
            // earnedFromPastLife turns it into the list of traits this life qualifies for.
            snap.peakRank              = data.getSoulPower();
            snap.hadDouluoTitle        = data.hasDouluoTitle();
            snap.mysteriousHeavenUnlocked = data.isMysteriousHeavenUnlocked();
            snap.tangSectMasteryRank   = data.getTangSectMasteryRank();
            snap.divineInheritance     = data.getDivineInheritance();
            snap.sparringWins          = data.getSparringWins();
            // The champion and twin-soul lookups are each guarded, so an exception in either
            // counts as false instead of aborting the report.
            try { snap.wasChampion  = data.getTournamentState() != null
                                   && data.getTournamentState().isChampion(); }
            catch (Throwable t) { snap.wasChampion = false; }
            try { snap.hadTwinSoul  = data.hasTwinSpirits(); }
            catch (Throwable t) { snap.hadTwinSoul = false; }

            List<BloodlineTrait.Trait> earned = BloodlineTrait.earnedFromPastLife(snap);
            int newCount = 0;
            sp.m_213846_(Component.m_237113_("§eNew imprints you would earn:"));
            // Only traits the player doesn't already hold are listed and counted. When all are
            // held, a placeholder line says so.
            for (BloodlineTrait.Trait t : earned) {
                if (!data.hasBloodlineTrait(t.id)) {
                    sp.m_213846_(Component.m_237113_("  " + t.colorCode + "✦ §l" + t.displayName +
                        "§r" + t.colorCode + " — §7" + t.effect));
                    newCount++;
                }
            }
            if (newCount == 0) {
                sp.m_213846_(Component.m_237113_("  §8(none — all imprints from this life already earned)"));
            }
            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§e§lConfirm with: §r§e/ixvomex reincarnate confirm"));
            // The 30 seconds stated here match the 600-tick window armed by the reincarnate
            // branch, at 20 ticks per second.
            sp.m_213846_(Component.m_237113_("§8You have 30 seconds before confirmation expires."));
            sp.m_213846_(Component.m_237113_(""));
        });
    }
}
