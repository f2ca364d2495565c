/*
 * Gives each student NPC one of seven identities, chosen by an integer from 0 to 6 kept in synched
 * entity data. The name, epithet, display name and right-click greeting are each looked up from
 * that integer by a switch, so setting it through setStudentIndex changes all of them together.
 * The integer is saved to and restored from NBT, and restoring passes through the setter's range
 * check.
 */
package com.ixvomex.mod.entity.npc;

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
 * Base class for Shrek Academy student NPCs.
 *
 * Students have named identities (Xiao Wu, Dai Mubai etc.)
 * and greet players with a line of flavour text on right-click.
 *
 * Non-hostile. Name is always shown.
 */
public class ShrekStudentEntity extends PathfinderMob {

    /**
     * Single key for the student index; every identity lookup in this class reads through it.
     */
    private static final EntityDataAccessor<Integer> STUDENT_INDEX =
        SynchedEntityData.m_135353_(ShrekStudentEntity.class, EntityDataSerializers.f_135028_);

    public ShrekStudentEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 30.0D)
            .m_22268_(Attributes.f_22279_, 0.28D)
            .m_22268_(Attributes.f_22278_, 0.4D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the index with value 0, so a student that is never assigned an index reads as
        // Tang San.
        this.f_19804_.m_135372_(STUDENT_INDEX, 0);
    }

    @Override
    protected void m_8099_() {
        // Goals go in at priorities 0 through 3, with a 6.0 look range and a 0.3 stroll speed;
        // none of them targets anything.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.3D));
    }

    public int getStudentIndex() {
        return this.f_19804_.m_135370_(STUDENT_INDEX);
    }

    public void setStudentIndex(int index) {
        // Out-of-range values fall back to 0 rather than to the nearest end, so both 7 and -1
        // become Tang San; the 0 to 6 range matches the seven identities in the switches below.
        if (index < 0 || index > 6) index = 0;
        this.f_19804_.m_135381_(STUDENT_INDEX, index);
    }

    public String getStudentName() {
        // Index 0 has no case of its own and shares the default branch with any value outside 1 to
        // 6.
        return switch (getStudentIndex()) {
            case 1 -> "Xiao Wu";
            case 2 -> "Dai Mubai";
            case 3 -> "Zhu Zhuqing";
            case 4 -> "Oscar";
            case 5 -> "Ma Hongjun";
            case 6 -> "Ning Rongrong";
            default -> "Tang San";
        };
    }

    public String getStudentEpithet() {
        return switch (getStudentIndex()) {
            case 1-> "the Rabbit";
            case 2-> "the White Tiger";
            case 3-> "the Civet";
            case 4-> "the Food Master";
            case 5-> "the Phoenix";
            case 6-> "the Pagoda Heir";
            default -> "the Twin-Souled";
        };
    }

    @Override
    public Component m_7755_() {
        // Section-sign codes colour the parts: index 2 yields "§eDai Mubai §7· §fthe White Tiger",
        // a yellow name, a grey separator and a white epithet.
        return Component.m_237113_("§e" + getStudentName() + " §7· §f" + getStudentEpithet());
    }

    @Override
    public boolean m_6052_() { return true; }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // Only a server-side player is messaged and gets CONSUME; on the client the call returns
        // SUCCESS without sending anything. For index 4 the chat line reads "§e[Oscar]§7 Want a
        // sausage? ...".
        if (player instanceof ServerPlayer sp) {
            sp.m_213846_(Component.m_237113_(
                "§e[" + getStudentName() + "]§7 " + getFlavor()
            ));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    private String getFlavor() {
        return switch (getStudentIndex()) {
            // Case 0 and the default carry the same line, so any unexpected index still gets Tang
            // San's greeting, in line with getStudentName.
            case 0 -> "My Blue Silver Grass may seem weak. Don't let that fool you.";
            case 1 -> "Xiao San-ge... is it time for training? I'll come with you anywhere.";
            case 2 -> "Think you can challenge the Boss? Don't embarrass yourself out there.";
            case 3    -> "...";
            case 4-> "Want a sausage? Fair warning — they're not all snacks.";
            case 5-> "Phew, it's hot... I need to release some fire. Back up.";
            case 6-> "A proper lady doesn't train past nightfall, hmph!";
            default   -> "My Blue Silver Grass may seem weak. Don't let that fool you.";
        };
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("StudentIndex", getStudentIndex());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading through the setter re-applies the 0 to 6 check, so a tag holding an out-of-range
        // number restores as index 0.
        setStudentIndex(tag.m_128451_("StudentIndex"));
    }

    @Override
    public boolean m_6785_(double dist) { return false; }
}
