/*
 * Gives each teacher NPC one of four identities, selected by an integer from 0 to 3 kept in
 * synched entity data, which drives its name, title and display name. A main-hand right-click on
 * the server reads the player's cultivation data and sends an OpenAcademyDialoguePacket. The
 * packet carries the teacher index together with that player's soul power, the cooldown for this
 * teacher, two unlock flags and the sparring wins. The index persists through NBT under
 * "TeacherIndex".
 */
package com.ixvomex.mod.entity.npc;

import com.ixvomex.mod.network.OpenAcademyDialoguePacket;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Base class for Shrek Academy teacher NPCs.
 *
 * Teachers have named identities (Flender, Liu Erlong etc.),
 * open the academy dialogue on right-click,
 * and are invulnerable.
 */
public class ShrekTeacherEntity extends PathfinderMob {

    /**
     * Key for the teacher index; it selects the name and title, and it is also the teacher id sent
     * in the dialogue packet.
     */
    private static final EntityDataAccessor<Integer> TEACHER_INDEX =
        SynchedEntityData.m_135353_(ShrekTeacherEntity.class, EntityDataSerializers.f_135028_);

    public ShrekTeacherEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_20331_(true);
        this.m_21530_(); // never despawns
    }

    // ── Attributes ───────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder createAttributes() {
        // Values here are 60.0, 0.25 and 1.0, against 30.0, 0.28 and 0.4 for students.
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 60.0D)
            .m_22268_(Attributes.f_22279_, 0.25D)
            .m_22268_(Attributes.f_22278_, 1.0D); // immovable
    }

    // ── Data sync ────────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts at 0, which is the Dean.
        this.f_19804_.m_135372_(TEACHER_INDEX, 0);
    }

    @Override
    protected void m_8099_() {
        // No aggressive goals — teachers never attack
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Same goal set as the students, but with an 8.0 look range and a slower 0.2 stroll speed.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.2D));
    }

    // ── Teacher index (0=Dean, 1=Liu Erlong, 2=Yu Xiaogang, 3=Zhao Wuji) ───

    public int getTeacherIndex() {
        return this.f_19804_.m_135370_(TEACHER_INDEX);
    }

    public void setTeacherIndex(int index) {
        // Only four teachers exist, so anything outside 0 to 3 becomes 0; for example, 5 is stored
        // as the Dean.
        if (index < 0 || index > 3) index = 0;
        this.f_19804_.m_135381_(TEACHER_INDEX, index);
    }

    public String getTeacherName() {
        // Index 0 and any unmatched value both land on the default, Grandmaster Flender,
        // consistent with the setter's fallback.
        return switch (getTeacherIndex()) {
            case 1 -> "Liu Erlong";
            case 2 -> "Yu Xiaogang";
            case 3 -> "Zhao Wuji";
            default -> "Grandmaster Flender";
        };
    }

    public String getTeacherTitle() {
        return switch (getTeacherIndex()) {
            case 1 -> "Combat Instructor";
            case 2 -> "Mysterious Heaven Lord";
            case 3 -> "Defense Instructor";
            default -> "Academy Dean";
        };
    }

    // ── Display name ─────────────────────────────────────────────────────────

    @Override
    public Component m_7755_() {
        // Gold §6 replaces the students' yellow: index 2 renders as "§6Yu Xiaogang §7·
        // §fMysterious Heaven Lord".
        return Component.m_237113_("§6" + getTeacherName() + " §7· §f" + getTeacherTitle());
    }

    @Override
    public boolean m_6052_() { return true; }

    // ── Interaction — opens academy dialogue ─────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // If the player has no cultivation capability, ifPresent skips the packet, yet the method
        // still returns CONSUME, so the click ends with nothing shown.
        if (player instanceof ServerPlayer sp) {
            // Send a dialogue open packet with teacher context
            sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                // The index is read once and used both as the packet's teacher id and as the key
                // for the cooldown lookup, so the cooldown sent always belongs to the teacher that
                // was clicked.
                int tIdx = getTeacherIndex();
                IxvoMexNetwork.sendToPlayer(
                    new OpenAcademyDialoguePacket(
                        tIdx,
                        data.getSoulPower(),
                        data.getAcademyCooldown(tIdx),
                        data.isMysteriousHeavenUnlocked(),
                        data.isPurpleDemonEyesUnlocked(),
                        data.getSparringWins()
                    ), sp);
            });
            return InteractionResult.CONSUME;
        }
        // Client-side calls return SUCCESS without sending anything; the packet is built only on
        // the server, where the capability data is read.
        return InteractionResult.SUCCESS;
    }

    // ── Teacher interaction — legacy fallback ────────────────────────────────

    private String getGreetingLegacy(ServerPlayer player) {
        int rank = player.getCapability(CultivationCapability.CULTIVATION)
            .map(CultivationData::getSoulPower).orElse(0);
        return switch (getTeacherIndex()) {
            case 1 -> rank < 10 ? "You're not ready to train with me yet." : "Spar with the students first.";
            case 2 -> rank < 30 ? "Return when you are a Spirit Grandmaster." : "Tang San once stood where you stand.";
            case 3 -> rank < 20 ? "Get tougher before you waste my time." : "Hrm. You've got some iron in you.";
            default -> "Welcome to Shrek Academy.";
        };
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // This key must match the one read in the load method below.
        tag.m_128405_("TeacherIndex", getTeacherIndex());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Goes through setTeacherIndex, so a saved value above 3 reloads as the Dean.
        setTeacherIndex(tag.m_128451_("TeacherIndex"));
    }

    @Override
    public boolean m_6785_(double dist) { return false; }
}
