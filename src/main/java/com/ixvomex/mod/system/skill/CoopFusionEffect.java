/*
 * Runs a server-side cooperative attack in which eligible players pair up, channel, and then
 * detonate a shared blast. tryCoop is the key handler and does one of three things: it joins a
 * nearby channel, accepts a pending offer, or sends a new offer. tick is called per player and
 * does two jobs: it expires the offer that player is holding, and it lets only a channel's leader
 * advance that channel. The leader's tick ends in either fizzle or detonate. Three static maps
 * hold the shared state: offers keyed by recipient, channels keyed by every member, and cooldown
 * expiry times.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * COOPERATIVE FUSION. Two cultivators channel their Martial Souls together
 * to produce a combined technique. You press the Fusion key near an eligible
 * partner to offer (5s); they press theirs to accept and the channel begins —
 * all channelers stay close ~2s, then a combined detonation centred between
 * them fires. A third soul may join mid-channel for a Triple Fusion.
 *
 * Eligibility (each): a Martial Soul other than NONE, soul power 60+, and
 * {@link #SP_COST_EACH} Spirit Power. One SP spend each on detonation, plus a
 * per-player cooldown (45s) so the group can't loop it.
 *
 * Server-side; buffs via {@link SkillBuffSystem}, tick in
 * {@link #tick(ServerPlayer)}.
 */
public final class CoopFusionEffect {

    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private CoopFusionEffect() {}

    /**
     * Compared against soul power in eligible, not against any rank field.
     */
    private static final int   MIN_RANK         = 60;
    /**
     * canPay checks this amount when an offer is accepted or a channel is joined, but it is only
     * deducted in detonate.
     */
    private static final float SP_COST_EACH     = 45f;
    /**
     * Used only when choosing a partner for a new offer; accepting, joining and the per-tick hold
     * all use the wider CHANNEL_RANGE instead.
     */
    private static final double OFFER_RANGE     = 12.0;
    private static final double CHANNEL_RANGE   = 14.0;
    /**
     * Added to the current level time when an offer is made. Accepting requires the time to be no
     * later than that expiry, so an offer made at time 1000 can be answered up to and including
     * time 1100.
     */
    private static final long  OFFER_WINDOW     = 100;   // 5s
    private static final int   CHANNEL_TICKS    = 40;    // 2s hold
    /**
     * Stored as an absolute expiry time and checked only before sending a new offer.
     */
    private static final long  COOLDOWN_TICKS   = 900;   // 45s
    private static final int   MAX_MEMBERS      = 3;     // 3-person Triple Fusion

    /** Pending offer keyed by the RECIPIENT of the invite. */
    private record Offer(UUID initiator, long expiresAt) {}
    /**
     * An active channel. The mutable {@link #members} list (in join order,
     * leader at index 0) lets a 3rd soul join mid-channel into "Triple
     * Fusion"; {@link #ticksLeft} is raised to at least 20 on each join so a
     * late third still gets a short beat to channel.
     */
    private static final class Channel {
        /**
         * Every member's CHANNELS entry points at this same list, so a join is seen from every
         * member's entry at once.
         */
        final java.util.List<UUID> members = new java.util.ArrayList<>();
        /**
         * Decremented once per leader tick; the channel detonates when it reaches zero.
         */
        int ticksLeft = CHANNEL_TICKS;
        Channel(UUID a, UUID b) { members.add(a); members.add(b); }
        UUID leader() { return members.get(0); }
    }

    /**
     * Holds one offer per recipient, so a second inviter replaces the first inviter's pending
     * offer.
     */
    private static final Map<UUID, Offer>   OFFERS      = new ConcurrentHashMap<>();
    /** All channelers point at the same Channel. */
    private static final Map<UUID, Channel> CHANNELS    = new ConcurrentHashMap<>();
    /**
     * Entries are overwritten on each detonation and are never removed.
     */
    private static final Map<UUID, Long>    COOLDOWNS   = new ConcurrentHashMap<>();

    /** Called from the Fusion key. True when handled. */
    public static boolean tryCoop(ServerPlayer initiator, CultivationData data) {
        // Returning false reports the key press as unhandled.
        if (data == null) return false;
        long now = initiator.m_9236_().m_46467_();
        // Already channeling → the Fusion key does nothing.
        if (CHANNELS.containsKey(initiator.m_20148_())) return true;

        // JOIN an in-progress channel (Triple Fusion) if one is nearby.
        if (eligible(initiator, data)) {
            // The join branch runs before the offer branch, so an eligible player standing near a
            // channel joins it even if they hold an offer. The cooldown is not consulted here.
            Channel joinable = findJoinableChannel(initiator);
            if (joinable != null && joinable.members.size() < MAX_MEMBERS) {
                if (!canPay(initiator)) {
                    initiator.m_213846_(Component.m_237113_(
                            "§cYou need §e" + (int) SP_COST_EACH + " Spirit Power§c to join the fusion."));
                    return true;
                }
                // Registers the joiner in both the shared list and the map, so the next leader
                // tick includes them in the range checks and the beams.
                joinable.members.add(initiator.m_20148_());
                CHANNELS.put(initiator.m_20148_(), joinable);
                // Raises the remaining time but never shortens it. With 5 ticks left it becomes
                // 20; with 30 left it stays 30.
                joinable.ticksLeft = Math.max(joinable.ticksLeft, 20); // ensure a beat to channel
                Component joinMsg = Component.m_237113_("§d❂ §f" + initiator.m_7755_().getString()
                        + "§d joins the fusion! (" + joinable.members.size() + " souls)");
                // The member list already includes the joiner, so they receive the announcement
                // too.
                for (UUID id : joinable.members) {
                    ServerPlayer m = initiator.f_8924_.m_6846_().m_11259_(id);
                    if (m != null) m.m_213846_(joinMsg);
                }
                if (initiator.m_9236_() instanceof ServerLevel sl) {
                    sl.m_5594_(null, initiator.m_20183_(), SoundEvents.f_11767_,
                            SoundSource.PLAYERS, 0.9f, 1.5f);
                }
                return true;
            }
        }

        // 1) Accept an incoming offer? (inviter within range + window not lapsed)
        Offer incoming = OFFERS.get(initiator.m_20148_());
        // An offer whose expiry has passed is ignored here even if tick has not removed it yet;
        // the code then falls through and may send a new offer.
        if (incoming != null && now <= incoming.expiresAt()) {
            ServerPlayer inv = initiator.f_8924_.m_6846_()
                    .m_11259_(incoming.initiator());
            // Removed before validation, so a failed acceptance still uses up the offer.
            OFFERS.remove(initiator.m_20148_());
            // Rejects the acceptance if the inviter is offline, dead, already channeling, farther
            // than CHANNEL_RANGE (compared squared), or in another level.
            if (inv == null || !inv.m_6084_() || CHANNELS.containsKey(inv.m_20148_())
                    || inv.m_20280_(initiator) > CHANNEL_RANGE * CHANNEL_RANGE
                    || inv.m_9236_() != initiator.m_9236_()) {
                initiator.m_213846_(Component.m_237113_("§cThe fusion offer faded — your partner is gone."));
                return true;
            }
            // Only checks the balance; Spirit Power is not spent until detonation, so either
            // player may spend it meanwhile.
            if (!canPay(inv) || !canPay(initiator)) {
                initiator.m_213846_(Component.m_237113_("§cBoth cultivators need §e"
                        + (int) SP_COST_EACH + " Spirit Power§c to fuse."));
                return true;
            }
            // The inviter is passed first, so they become the leader at index 0.
            beginChannel(inv, initiator);
            return true;
        }

        // 2) Otherwise send an offer to the nearest eligible partner in range.
        if (!eligible(initiator, data)) return false;
        // A missing entry defaults to 0, so a player with no cooldown entry passes this check.
        if (now < COOLDOWNS.getOrDefault(initiator.m_20148_(), 0L)) return false;
        ServerPlayer partner = findPartner(initiator);
        if (partner == null) return false;   // no eligible nearby partner → silent no-op
        // The offer is keyed by the partner, so only the partner's own key press or tick can
        // consume or expire it.
        OFFERS.put(partner.m_20148_(), new Offer(initiator.m_20148_(), now + OFFER_WINDOW));
        initiator.m_213846_(Component.m_237113_("§d❂ Fusion offered to §f"
                + partner.m_7755_().getString() + "§d — they must answer in 5s."));
        partner.m_213846_(Component.m_237113_("§d❂ §f" + initiator.m_7755_().getString()
                + "§d invites a FUSION! Press your Fusion key to join."));
        partner.m_9236_().m_5594_(null, partner.m_20183_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 0.7f, 1.6f);
        return true;
    }

    private static boolean eligible(ServerPlayer p, CultivationData d) {
        MartialSoulType ms = d.getMartialSoul();
        // A null soul, NONE, or soul power below 60 all make the player ineligible.
        return ms != null && ms != MartialSoulType.NONE && d.getSoulPower() >= MIN_RANK;
    }

    private static boolean canPay(ServerPlayer p) {
        // A player with no cultivation data is treated as unable to pay.
        CultivationData d = p.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
        return d != null && d.getCurrentSpiritPower() >= SP_COST_EACH;
    }

    private static ServerPlayer findPartner(ServerPlayer initiator) {
        ServerPlayer best = null;
        // Starting the best distance at the squared range both limits the search to the range and
        // keeps the nearest player found so far. A later candidate at an equal distance replaces
        // an earlier one.
        double bestD = OFFER_RANGE * OFFER_RANGE;
        for (ServerPlayer other : ((ServerLevel) initiator.m_9236_()).m_6907_()) {
            if (other == initiator || !other.m_6084_() || CHANNELS.containsKey(other.m_20148_())) continue;
            double dd = other.m_20280_(initiator);
            if (dd > bestD) continue;
            CultivationData od = other.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
            if (od == null || !eligible(other, od)) continue;
            bestD = dd; best = other;
        }
        return best;
    }

    /** The nearest channel a player can join (within range of its leader). */
    private static Channel findJoinableChannel(ServerPlayer p) {
        Channel best = null;
        double bestD = CHANNEL_RANGE * CHANNEL_RANGE;
        for (Map.Entry<UUID, Channel> e : CHANNELS.entrySet()) {
            Channel ch = e.getValue();
            if (ch.members.contains(p.m_20148_())) continue;
            // Full channels are skipped here, and tryCoop checks the size again before adding.
            if (ch.members.size() >= MAX_MEMBERS) continue;
            ServerPlayer lead = p.f_8924_.m_6846_().m_11259_(ch.leader());
            if (lead == null || lead.m_9236_() != p.m_9236_()) continue;
            double dd = lead.m_20280_(p);
            if (dd <= bestD) { bestD = dd; best = ch; }
        }
        return best;
    }

    /**
     * Both players map to one new Channel with the full CHANNEL_TICKS. The sound plays at the
     * leader's position only.
     */
    private static void beginChannel(ServerPlayer a, ServerPlayer b) {
        Channel ch = new Channel(a.m_20148_(), b.m_20148_());
        CHANNELS.put(a.m_20148_(), ch);
        CHANNELS.put(b.m_20148_(), ch);
        Component msg = Component.m_237113_("§d❂ FUSION CHANNELING — stay close! §7(a third soul may still join)");
        a.m_213846_(msg); b.m_213846_(msg);
        a.m_9236_().m_5594_(null, a.m_20183_(), SoundEvents.f_11767_,
                SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /** Server-tick hook: expire stale offers; drive any active channel. */
    public static void tick(ServerPlayer player) {
        // Expire an offer waiting on this player's answer.
        Offer offer = OFFERS.get(player.m_20148_());
        // Removes an offer only once the time is strictly past its expiry, matching the inclusive
        // check in tryCoop.
        if (offer != null && player.m_9236_().m_46467_() > offer.expiresAt()) {
            OFFERS.remove(player.m_20148_());
        }
        Channel ch = CHANNELS.get(player.m_20148_());
        if (ch == null) return;
        // Tick each channel once, driven by the leader.
        if (!player.m_20148_().equals(ch.leader())) {
            if (player.f_8924_.m_6846_().m_11259_(ch.leader()) == null) fizzle(ch, player.f_8924_);
            return;
        }

        // Collects online members in join order; detonate relies on index 0 being the leader.
        java.util.List<ServerPlayer> live = new java.util.ArrayList<>();
        ServerPlayer lead = player.f_8924_.m_6846_().m_11259_(ch.leader());
        for (UUID id : ch.members) {
            ServerPlayer m = player.f_8924_.m_6846_().m_11259_(id);
            // A single missing, dead, off-level or out-of-range member breaks the whole channel,
            // and range is measured to the leader. fizzle has already cleared every member, so
            // this returns at once.
            if (m == null || !m.m_6084_() || lead == null || m.m_9236_() != lead.m_9236_()
                    || m.m_20280_(lead) > CHANNEL_RANGE * CHANNEL_RANGE) {
                fizzle(ch, player.f_8924_);
                return;
            }
            live.add(m);
        }
        if (lead.m_9236_() instanceof ServerLevel level) {
            // Beam between every pair (a triangle for 3) of channelers.
            for (int i = 0; i < live.size(); i++) {
                // Each unordered pair is visited once: 1 beam for two members and 3 for three.
                for (int j = i + 1; j < live.size(); j++) {
                    Vec3 pa = live.get(i).m_20182_().m_82520_(0, 1, 0);
                    Vec3 pb = live.get(j).m_20182_().m_82520_(0, 1, 0);
                    // Eight steps give nine points, at t = 0, 0.125, … 1, including both
                    // endpoints, each raised one block.
                    int steps = 8;
                    for (int s = 0; s <= steps; s++) {
                        double t = (double) s / steps;
                        level.m_8767_(ParticleTypes.f_123771_,
                                pa.f_82479_ + (pb.f_82479_ - pa.f_82479_) * t, pa.f_82480_ + (pb.f_82480_ - pa.f_82480_) * t,
                                pa.f_82481_ + (pb.f_82481_ - pa.f_82481_) * t, 1, 0.02, 0.02, 0.02, 0);
                    }
                }
            }
        }
        // The countdown only advances on ticks where every member passed the checks above.
        ch.ticksLeft--;
        if (ch.ticksLeft <= 0) {
            detonate(live);
            // Channel entries are cleared even when detonate returns early without effect.
            for (UUID id : ch.members) CHANNELS.remove(id);
        }
    }

    /**
     * Messages every member still online and drops all their channel entries. No Spirit Power is
     * spent and no cooldown is set.
     */
    private static void fizzle(Channel ch, net.minecraft.server.MinecraftServer server) {
        for (UUID id : new java.util.ArrayList<>(ch.members)) {
            ServerPlayer m = server == null ? null : server.m_6846_().m_11259_(id);
            if (m != null) m.m_213846_(Component.m_237113_("§cFusion broke — the channel scattered."));
            CHANNELS.remove(id);
        }
    }

    private static void detonate(java.util.List<ServerPlayer> members) {
        // Needs at least two members.
        if (members.size() < 2) return;
        ServerPlayer lead = members.get(0);
        if (!(lead.m_9236_() instanceof ServerLevel level)) return;

        java.util.List<CultivationData> datas = new java.util.ArrayList<>();
        double combined = 0;
        for (ServerPlayer m : members) {
            CultivationData d = m.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
            // Returns before anything is spent, so the group keeps its Spirit Power and gets no
            // cooldown.
            if (d == null) return;                            // someone lacks data → no detonation
            // combined is the sum of each member's powerScale; two members at 1.0 and 1.5 give
            // 2.5.
            datas.add(d); combined += SkillBuffSystem.powerScale(d);
        }
        // Name / feel / effect tags / strength: 3-soul Triple Fusion uses
        // the dedicated triple registry; a 2-soul channel uses the pair registry.
        String fxName, fxFlavor; String[] fxEffects;
        float dmgMult, rngMult, durMult; int[] colors;
        // The first three souls are passed in join order to the triple registry; otherwise the
        // first two go to the pair registry. Each registry supplies the name, flavor text, effect
        // tags, multipliers and colours.
        if (members.size() >= 3) {
            com.ixvomex.mod.system.skill.TripleFusionRegistry.TripleFusion tf =
                    com.ixvomex.mod.system.skill.TripleFusionRegistry.resolve(
                            datas.get(0).getMartialSoul(), datas.get(1).getMartialSoul(),
                            datas.get(2).getMartialSoul());
            fxName = tf.name(); fxFlavor = tf.flavor(); fxEffects = tf.effects();
            dmgMult = tf.damageMult(); rngMult = tf.rangeMult(); durMult = tf.durationMult();
            colors = new int[]{ tf.primaryColor(), tf.secondaryColor(), tf.tertiaryColor() };
        } else {
            com.ixvomex.mod.system.skill.CoopFusionRegistry.CoopFusion cf =
                    com.ixvomex.mod.system.skill.CoopFusionRegistry.resolve(
                            datas.get(0).getMartialSoul(), datas.get(1).getMartialSoul());
            fxName = cf.name(); fxFlavor = cf.flavor(); fxEffects = cf.effects();
            dmgMult = cf.damageMult(); rngMult = cf.rangeMult(); durMult = cf.durationMult();
            colors = new int[]{ cf.primaryColor(), cf.secondaryColor() };
        }

        long now = level.m_46467_();
        // Spirit Power and cooldowns are applied to every member before any damage is dealt.
        for (int i = 0; i < members.size(); i++) {
            datas.get(i).consumeSpiritPower(SP_COST_EACH);
            COOLDOWNS.put(members.get(i).m_20148_(), now + COOLDOWN_TICKS);
        }

        float baseDamage = 14f;
        // With combined 2.5 and a multiplier of 1.2, damage is 14 × 2.5 × 1.2 = 42.
        float damage = (float) (baseDamage * combined * (double) dmgMult);
        // A multiplier of 1.2 gives a radius of 8.4.
        double radius = 7.0 * (double) rngMult;
        // A multiplier of 1.5 gives 180 ticks. The same duration sizes both the mob effects and
        // the members' attack buff.
        int effDur = (int) (120f * durMult);                   // base 6s × per-fusion duration mult

        Vec3 midAcc = Vec3.f_82478_;
        for (ServerPlayer m : members) midAcc = midAcc.m_82549_(m.m_20182_());
        // The centre is the average of the members' positions, lifted 0.5 blocks.
        Vec3 mid = midAcc.m_82490_(1.0 / members.size()).m_82520_(0, 0.5, 0);
        AABB box = new AABB(mid.f_82479_ - radius, mid.f_82480_ - radius, mid.f_82481_ - radius,
                mid.f_82479_ + radius, mid.f_82480_ + radius, mid.f_82481_ + radius);
        int struck = 0;
        // Excludes the members themselves, every player, and WildCultivatorEntity.
        for (LivingEntity t : level.m_6443_(LivingEntity.class, box, e ->
                e.m_6084_() && !members.contains(e)
                && !(e instanceof WildCultivatorEntity) && !(e instanceof Player))) {
            // The query box is a cube, so this squared-distance test trims it to a sphere of the
            // given radius.
            if (t.m_20182_().m_82557_(mid) > radius * radius) continue;
            // The damage source is built from the leader, even for the other members' share of the
            // blast.
            t.m_6469_(lead.m_269291_().m_269075_(lead), damage);
            applyEffects(t, fxEffects, effDur);   // per-fusion element flavor
            struck++;
        }
        // Every member gets the attack buff, even when nothing was struck.
        for (ServerPlayer m : members) SkillBuffSystem.attackUp(m, 0.35, effDur);

        spawnDetonation(level, mid, radius, colors);
        level.m_5594_(null, lead.m_20183_(), SoundEvents.f_11894_,
                SoundSource.PLAYERS, 1.4f, 0.5f);
        level.m_5594_(null, lead.m_20183_(), SoundEvents.f_12090_,
                SoundSource.PLAYERS, 1.0f, 0.9f);
        // Announce by participating names, in join order.
        StringBuilder namesB = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            // Separates names with commas and puts " + " before the last one: "A + B" for two
            // members, "A, B + C" for three.
            if (i > 0) namesB.append(i == members.size() - 1 ? " + " : ", ");
            namesB.append(members.get(i).m_7755_().getString());
        }
        String label = members.size() >= 3 ? "TRIPLE FUSION" : "CO-OP FUSION";
        Component announce = Component.m_237113_("§d§l❂ " + label + " — " + fxName + "! §7("
                + namesB + ", " + struck + " struck)");
        // The announcement reaches every player in the level, but the flavor line goes only to
        // members.
        for (ServerPlayer p : level.m_6907_()) p.m_213846_(announce);
        for (ServerPlayer m : members)
            m.m_213846_(Component.m_237113_("§8§o" + fxFlavor));
    }

    /**
     * Apply a fusion combination's declared element/control EFFECTS to a
     * struck mob, sized by the boosted duration. Unknown tags are skipped.
     */
    private static void applyEffects(LivingEntity t, String[] effects, int dur) {
        // Each tag is applied separately, so tags listed twice are applied twice.
        for (String tag : effects) {
            switch (tag) {
                // Seconds of fire come from the tick duration: 180 ticks gives 180/20 + 3 = 12.
                case "fire_dot", "burn" -> t.m_20254_(dur / 20 + 3);
                case "ice_slow", "freeze", "plant_root", "constrict" ->
                        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 4));
                // The same effect as the slow group but with a higher amplifier (7 instead of 4).
                case "thunder_stun", "stun", "knockup" ->
                        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 7));
                case "armor_shred", "soul_burn" ->
                        t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 3));
                case "poison_dot" ->
                        t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, dur, 2));
                case "blind" -> t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur, 0));
                case "holy_smite", "crit_finish", "bleed", "chain", "aoe_pulse" ->
                        t.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0));
                default -> { /* unknown tag — safe no-op */ }
            }
        }
    }

    private static void spawnDetonation(ServerLevel level, Vec3 mid, double radius, int[] colors) {
        for (int ring = 0; ring < 3; ring++) {
            // Three rings at 0.5, 0.75 and 1.0 of the radius. A radius of 8 gives rings of 4, 6
            // and 8, each raised a further 0.4 above the one before.
            double rr = radius * (0.5 + 0.25 * ring);
            for (int i = 0; i < 56; i++) {
                double ang = (Math.PI * 2) * i / 56;
                // Cycles through the colours by index. With two colours they alternate, and with
                // three each colour takes every third point.
                int rgb = colors[i % colors.length];
                // Splits a packed RGB int into 0–1 channels, for example 0xFF8800 becomes 1.0,
                // about 0.53, and 0.0.
                level.m_8767_(new DustParticleOptions(new Vector3f(
                                ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f), 2.0f),
                        mid.f_82479_ + Math.cos(ang) * rr, mid.f_82480_ + 0.3 + ring * 0.4,
                        mid.f_82481_ + Math.sin(ang) * rr, 1, 0.05, 0.3, 0.05, 0.02);
            }
        }
        level.m_8767_(ParticleTypes.f_123747_, mid.f_82479_, mid.f_82480_ + 1, mid.f_82481_, 2, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123745_, mid.f_82479_, mid.f_82480_ + 1, mid.f_82481_, 140, 0.9, 2.6, 0.9, 0.09);
        level.m_8767_(ParticleTypes.f_123812_, mid.f_82479_, mid.f_82480_ + 0.5, mid.f_82481_, 1, 0, 0, 0, 0);
    }
}
