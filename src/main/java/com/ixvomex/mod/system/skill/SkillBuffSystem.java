/*
 * Applies timed stat buffs to living entities by adding attribute modifiers, and records each
 * buff's expiry in a static per-entity registry. The work is done in apply: attackUp, speedUp,
 * defenseUp and healthUp scale a base amount by powerScale, which is computed from cultivation
 * data, and their overloads either fetch that data or pass only server players through. tick must
 * be called regularly for each player; it removes modifiers whose expiry game time has passed and
 * drops the player's registry entry once no buffs remain. Modifier ids are derived from the buff
 * name, so each name holds at most one modifier per attribute instance.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Generic timed-buff skills.
 *
 * Buffs ride temporary ATTRIBUTE MODIFIERS keyed to deterministic UUIDs, with
 * an expiry registry ticked per player — so stats roll back themselves.
 * Power scales with soulPower + ring age.
 */
public final class SkillBuffSystem {
    private SkillBuffSystem() {}

    /**
     * One registry entry holds the attribute and modifier id that tick must remove, and the game
     * time at or after which it removes them.
     */
    private static final class ActiveBuff {
        final Attribute attr; final UUID id; final long expiryGameTime;
        ActiveBuff(Attribute attr, UUID id, long expiry) {
            this.attr = attr; this.id = id; this.expiryGameTime = expiry;
        }
    }

    /**
     * Keyed by entity UUID. apply creates each list lazily, and tick removes a list once it is
     * empty. The map guards only its own entries, so every access to a list synchronizes on that
     * list.
     */
    private static final Map<UUID, List<ActiveBuff>> ACTIVE =
            new ConcurrentHashMap<>();

    /** (1 + soulPower/15) × (1 + summed ring age/150k). */
    public static double powerScale(CultivationData data) {
        // Null data gives the neutral scale 1.0, so the fetching overloads still work when the
        // capability is absent.
        if (data == null) return 1.0;
        double rank = 1.0 + data.getSoulPower() / 15.0;
        long ageSum = 0;
        for (SoulRing ring : data.getSoulRings()) ageSum += ring.getBeastAge();
        // Example: soulPower 30 with rings aged 10000 and 50000 gives rank 1 + 30/15 = 3.0 and
        // rings 1 + 60000/150000 = 1.4, so the scale is 4.2.
        double rings = 1.0 + ageSum / 150000.0;
        return rank * rings;
    }

    /** Apply (or refresh) a timed attribute modifier; re-cast replaces the old
     *  modifier by id so buffs never stack multiplicatively. */
    public static void apply(LivingEntity entity, Attribute attribute, String name,
                             double amount, AttributeModifier.Operation op, int durationTicks) {
        AttributeInstance inst = entity.m_21051_(attribute);
        // An entity without this attribute gets no modifier and no expiry entry.
        if (inst == null) return;
        // The same name always yields the same UUID. This lets a re-cast find and replace its
        // earlier modifier, and lets tick remove it later from the id alone.
        UUID id = UUID.nameUUIDFromBytes(("ixvomex_buff_" + name).getBytes());
        AttributeModifier existing = inst.m_22111_(id);
        // The old modifier is removed before the new one is added, so two modifiers never share
        // this id on the instance.
        if (existing != null) inst.m_22120_(id);
        inst.m_22118_(new AttributeModifier(id, "ixvomex:" + name, amount, op));
        // The expiry is measured against the world's game time. A re-cast restarts the full
        // duration; it does not add to the time left.
        long expiry = entity.m_9236_().m_46467_() + durationTicks;
        List<ActiveBuff> list = ACTIVE.computeIfAbsent(entity.m_20148_(), k -> new ArrayList<>());
        synchronized (list) {
            // Any older entry for this id is dropped, so only the newest expiry decides when the
            // modifier is removed.
            list.removeIf(b -> b.id.equals(id));
            list.add(new ActiveBuff(attribute, id, expiry));
        }
    }

    // ── Named buffs ─────────────────────────────────────────────────────────

    /** +basePct attack (multiplied by power scale). */
    public static void attackUp(ServerPlayer p, CultivationData d, double basePct, int ticks) {
        // With MULTIPLY_TOTAL, basePct 0.2 at scale 4.2 gives an amount of 0.84, so the final
        // attack becomes ×1.84.
        apply(p, Attributes.f_22281_, "skill_atk",
                basePct * powerScale(d), AttributeModifier.Operation.MULTIPLY_TOTAL, ticks);
    }

    /** +basePct movement speed (scale damped by its square root). */
    public static void speedUp(ServerPlayer p, CultivationData d, double basePct, int ticks) {
        // The square root damps the scaling: at scale 4, basePct 0.1 becomes 0.2 instead of 0.4.
        apply(p, Attributes.f_22279_, "skill_spd",
                basePct * Math.sqrt(powerScale(d)), AttributeModifier.Operation.MULTIPLY_TOTAL, ticks);
    }

    /** +armor and armor toughness (flat). */
    public static void defenseUp(ServerPlayer p, CultivationData d, double baseArmor, int ticks) {
        double s = powerScale(d);
        apply(p, Attributes.f_22284_, "skill_armor", baseArmor * s,
                AttributeModifier.Operation.ADDITION, ticks);
        // Toughness gets half the armor amount on the same scale. The two modifiers share a
        // duration but are tracked as separate entries.
        apply(p, Attributes.f_22285_, "skill_tough", baseArmor * 0.5 * s,
                AttributeModifier.Operation.ADDITION, ticks);
    }

    /** Temporary max-health bonus + immediate heal of the bonus amount. */
    public static void healthUp(ServerPlayer p, CultivationData d, double baseHearts, int ticks) {
        // Each heart is 2 health points, so 3 hearts at scale 2 give a bonus of 12.
        double bonus = baseHearts * 2.0 * powerScale(d);
        apply(p, Attributes.f_22276_, "skill_hp", bonus,
                AttributeModifier.Operation.ADDITION, ticks);
        // The heal comes after the max-health increase so that the old maximum does not cap it.
        p.m_5634_((float) bonus);
    }

    // ── ServerPlayer convenience overloads (fetch the cultivation data) ─────

    private static CultivationData fetch(ServerPlayer p) {
        // Returns null when the player lacks the capability; powerScale treats null as scale 1.0.
        return p.getCapability(CultivationCapability.CULTIVATION).orElse(null);
    }
    public static void attackUp(ServerPlayer p, double b, int t) { attackUp(p, fetch(p), b, t); }
    public static void speedUp(ServerPlayer p, double b, int t) { speedUp(p, fetch(p), b, t); }
    public static void defenseUp(ServerPlayer p, double b, int t) { defenseUp(p, fetch(p), b, t); }
    public static void healthUp(ServerPlayer p, double b, int t) { healthUp(p, fetch(p), b, t); }

    // ── Player-typed convenience overloads (server side only) ───────────────

    public static void attackUp(Player p, double b, int t) {
        // Players that are not ServerPlayer, such as client-side ones, are silently ignored; the
        // same applies to the overloads below.
        if (p instanceof ServerPlayer sp) attackUp(sp, b, t);
    }
    public static void speedUp(Player p, double b, int t) {
        if (p instanceof ServerPlayer sp) speedUp(sp, b, t);
    }
    public static void defenseUp(Player p, double b, int t) {
        if (p instanceof ServerPlayer sp) defenseUp(sp, b, t);
    }
    public static void healthUp(Player p, double b, int t) {
        if (p instanceof ServerPlayer sp) healthUp(sp, b, t);
    }

    // ── Expiry ticking ──────────────────────────────────────────────────────

    public static void tick(ServerPlayer p) {
        List<ActiveBuff> list = ACTIVE.get(p.m_20148_());
        // Players with no tracked buffs return before any locking.
        if (list == null || list.isEmpty()) return;
        long now = p.m_9236_().m_46467_();
        synchronized (list) {
            Iterator<ActiveBuff> it = list.iterator();
            while (it.hasNext()) {
                ActiveBuff b = it.next();
                // The check is inclusive, so a buff cast with 0 ticks is removed on the first tick
                // at or after its cast time.
                if (now >= b.expiryGameTime) {
                    AttributeInstance inst = p.m_21051_(b.attr);
                    if (inst != null) inst.m_22120_(b.id);
                    // When the max-health buff expires, clamp current health
                    // down to the reduced max health.
                    if (b.attr == Attributes.f_22276_ && p.m_21223_() > p.m_21233_()) {
                        // Without this clamp, health could stay above the reduced maximum after
                        // the bonus is removed.
                        p.m_21153_(p.m_21233_());
                    }
                    it.remove();
                }
            }
            // The empty list is removed while its lock is still held, so the map does not keep
            // entries for players without buffs.
            if (list.isEmpty()) ACTIVE.remove(p.m_20148_());
        }
    }
}
