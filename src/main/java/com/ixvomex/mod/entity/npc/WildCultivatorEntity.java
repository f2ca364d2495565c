/*
 * A hostile cultivator NPC whose state is two synced values: a rank number and a display name that
 * also serves as its role. initializeRank or setRole fill these in and rescale attributes, and
 * updateNameplate draws both into a coloured custom name. Until one of them is called, the
 * defaults are rank 10 and "Wild Cultivator". Right-clicks are routed first to
 * NpcInteractionManager, then to dialogue or trades picked by substrings of the name. Both values
 * are saved and loaded with the entity and drive its loot and its distance-based removal.
 */
package com.ixvomex.mod.entity.npc;

import com.ixvomex.mod.system.cultivation.CultivationRank;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Cultivator NPC that wanders the world, can be fought or interacted with.
 * - Spawns as a wanderer with random rank
 * - Attacks players who don't far outrank it
 * - Drops loot based on their rank
 * - Has dialogue and names above their head
 */
public class WildCultivatorEntity extends Monster {

    /**
     * Rank value, which is also the soul-power scale that outranksMe compares against; it is read
     * for targeting, nameplate colour, generic dialogue and loot size.
     */
    private static final EntityDataAccessor<Integer> DATA_RANK =
        SynchedEntityData.m_135353_(WildCultivatorEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds both the shown name and the role: interaction and chatter look for substrings such as
     * "Broker" or "Sage" in it, so renaming a cultivator through setRole changes how it behaves.
     */
    private static final EntityDataAccessor<String> DATA_DISPLAY_NAME =
        SynchedEntityData.m_135353_(WildCultivatorEntity.class, EntityDataSerializers.f_135030_);

    // Random name components for generating unique NPC names
    private static final String[] TITLES = {"Wandering", "Rogue", "Exiled", "Shadow", "Fallen",
        "Wild", "Dark", "Ruthless"};
    /**
     * Combined with TITLES at random in initializeRank, giving 8 × 20 = 160 possible names, so two
     * cultivators can share one.
     */
    private static final String[] SURNAMES = {"Liu", "Zhang", "Wang", "Chen", "Zhao",
        "Yang", "Wu", "Lin", "Xu", "Feng", "Bai", "Hei", "Xiao", "Mu", "Gu",
        "Long", "Qin", "Ye", "Ren", "Shen"};

    public WildCultivatorEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Base values for the entity type; initializeRank later overwrites five of these six, leaving
     * only the f_22277_ value of 32.0 as set here, while setRole overwrites just the two it
     * touches.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 40.0)
            .m_22268_(Attributes.f_22279_, 0.32)
            .m_22268_(Attributes.f_22281_, 6.0)
            .m_22268_(Attributes.f_22284_, 4.0)
            .m_22268_(Attributes.f_22277_, 32.0)
            .m_22268_(Attributes.f_22278_, 0.3);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // These defaults are what an entity keeps if neither initializeRank nor setRole runs and
        // no saved tag supplies values.
        this.f_19804_.m_135372_(DATA_RANK, 10);
        this.f_19804_.m_135372_(DATA_DISPLAY_NAME, "Wild Cultivator");
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The true flag keeps the chase going even when the target is out of sight; priority 2
        // places it behind floating but ahead of wandering and looking.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // This goal has no rank filter, so even a player who outranks the cultivator becomes its
        // target after hurting it.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Only target players who don't far outrank this cultivator
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
            this, Player.class, 10, true, false,
            (target) -> target instanceof Player p && !outranksMe(p)));
    }

    /**
     * Reads the player's soul power from the cultivation capability, using 0 when the player has
     * none, so a player without the capability never counts as outranking.
     */
    private boolean outranksMe(Player p) {
        int myRank = this.f_19804_.m_135370_(DATA_RANK);
        int theirRank = p.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION)
            .map(d -> d.getSoulPower())
            .orElse(0);
        // The margin is strict: with myRank 40, a player at 66 outranks it and is left alone by
        // the targeting goal, but a player at 65 is still attacked.
        return theirRank > myRank + 25;
    }

    /**
     * Initialize this wanderer's cultivation rank.
     */
    public void initializeRank(int soulPower) {
        // Clamps into 5..95, so 120 becomes 95 and 0 becomes 5; the clamped value is what gets
        // stored and used for every formula below.
        soulPower = Math.max(5, Math.min(95, soulPower));
        this.f_19804_.m_135381_(DATA_RANK, soulPower);

        CultivationRank rank = CultivationRank.fromLevel(soulPower);
        // A title and a surname are drawn independently from the entity's own random source and
        // replace any earlier display name, including a role set by setRole.
        String title = TITLES[this.f_19796_.m_188503_(TITLES.length)];
        String surname = SURNAMES[this.f_19796_.m_188503_(SURNAMES.length)];
        String displayName = title + " " + surname;
        this.f_19804_.m_135381_(DATA_DISPLAY_NAME, displayName);

        // Scale stats by rank
        float mult = 1.0f + soulPower * 0.12f;

        var healthAttr = this.m_21051_(Attributes.f_22276_);
        // At soul power 40 this sets 30 + 40 × 2.5 = 130; at the cap of 95 it gives 267.5.
        if (healthAttr != null) healthAttr.m_22100_(30.0 + soulPower * 2.5);

        var dmgAttr = this.m_21051_(Attributes.f_22281_);
        // At 40: 4 + 16 = 20.
        if (dmgAttr != null) dmgAttr.m_22100_(4.0 + soulPower * 0.4);

        var armorAttr = this.m_21051_(Attributes.f_22284_);
        // At 40: 12; at the lowest rank of 5 only 1.5.
        if (armorAttr != null) armorAttr.m_22100_(soulPower * 0.3);

        var speedAttr = this.m_21051_(Attributes.f_22279_);
        // At 40: 0.30 + 0.08 = 0.38, slightly above the 0.32 from createAttributes.
        if (speedAttr != null) speedAttr.m_22100_(0.30 + soulPower * 0.002);

        var knockAttr = this.m_21051_(Attributes.f_22278_);
        // Grows by 0.01 per point and is capped at 0.9, a cap reached only at 90 and above, so at
        // 40 it is 0.4.
        if (knockAttr != null) knockAttr.m_22100_(Math.min(0.9, soulPower * 0.01));

        // Full health, then gear based on rank
        this.m_21153_(this.m_21233_());
        // Gear tiers are exclusive and checked from the top: 50 and up, 30–49, 15–29, and below
        // 15, so each tier gets only its own items and only the two top tiers get a chest piece.
        if (soulPower >= 50) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
            this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
        } else if (soulPower >= 30) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
            this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        } else if (soulPower >= 15) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        } else {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
        }

        // Run last so the nameplate shows the clamped rank and the newly drawn name.
        updateNameplate();
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the main-hand call continues, so one right-click is not handled twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // When the level's m_5776_ reports true, SUCCESS is returned without any dialogue or item
        // changes; all further logic happens on the other side.
        if (this.m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        // A cultivator that currently has a target will not talk or trade.
        if (this.m_5448_() != null) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;

        String role = this.f_19804_.m_135370_(DATA_DISPLAY_NAME);
        ItemStack held = player.m_21120_(hand);

        // The story handler gets first say: a non-null result ends the interaction, while a null
        // result or any thrown exception falls through to the role checks below.
        try {
            InteractionResult storyResult =
                NpcInteractionManager.handle(this, sp, held);
            if (storyResult != null) return storyResult;
        } catch (Exception ignored) {}

        // Roles are tested as substrings in a fixed order, Broker, Sage, Pit Boss and then the
        // dialogue chain, so a name containing several keywords only gets the first match.
        if (role.contains("Broker")) {
            if (held.m_150930_(com.ixvomex.mod.registry.ItemRegistry.SOUL_CRYSTAL.get())) {
                // Exactly one soul crystal is taken from the held stack before the reward is made.
                held.m_41774_(1);
                Item[] pills = {
                    com.ixvomex.mod.registry.ItemRegistry.QI_GATHERING_PILL.get(),
                    com.ixvomex.mod.registry.ItemRegistry.SPIRIT_RECOVERY_PILL.get(),
                    com.ixvomex.mod.registry.ItemRegistry.BODY_TEMPERING_PILL.get(),
                    com.ixvomex.mod.registry.ItemRegistry.ESSENCE_GATHERING_PILL.get()
                };
                ItemStack give = new ItemStack(pills[this.f_19796_.m_188503_(pills.length)]);
                // The pill's name is captured before the stack is handed over, so the message does
                // not depend on what the hand-off does to the stack.
                String got = give.m_41786_().getString();
                // The stack is first offered through m_36356_ and is passed to m_36176_ only when
                // that returns false.
                if (!player.m_36356_(give)) player.m_36176_(give, false);
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§8§o\"No questions asked.\" §7You receive: §f" + got));
                return InteractionResult.CONSUME;
            }
            sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§8§o\"Got soul crystals? Hand one over and I'll find you... something.\""));
            // Without a crystal the Broker still consumes the click and only prompts for one.
            return InteractionResult.CONSUME;
        }

        if (role.contains("Sage")) {
            if (held.m_150930_(com.ixvomex.mod.registry.ItemRegistry.SOUL_CRYSTAL.get())) {
                // The Sage trade is fixed: one crystal always yields one Heavenly Refined Metal.
                held.m_41774_(1);
                ItemStack give = new ItemStack(com.ixvomex.mod.registry.ItemRegistry.HEAVENLY_REFINED_METAL.get());
                if (!player.m_36356_(give)) player.m_36176_(give, false);
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§b§o\"The Realm provides for those who offer.\" §7You receive: §fHeavenly Refined Metal"));
                return InteractionResult.CONSUME;
            }
            String[] sage = {
                "§b§o\"Reform your Soul Spirits when they plateau — press U.\"",
                "§b§o\"Nurture a weakened beast and it may pledge itself to you — press Y.\"",
                "§b§o\"Battle Armor is forged from Heavenly Refined Metal — press O.\"",
                "§b§o\"The native herbs of this Realm strengthen draconic bloodlines.\"",
                "§b§o\"Beyond rank 120, only the Dragon God's path remains.\""
            };
            sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(sage[this.f_19796_.m_188503_(sage.length)]));
            return InteractionResult.CONSUME;
        }

        // Pit Boss starts the arena challenge
        if (role.contains("Pit Boss")) {
            // A player already in a run is only taunted; start is called only when ArenaChallenge
            // reports no run for that player.
            if (com.ixvomex.mod.system.arena.ArenaChallenge.isInRun(sp)) {
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§4§o\"Still alive? The next wave won't wait.\""));
            } else {
                sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§4§o\"Step into the pit, then. Five waves. Survive and the crowd is yours.\""));
                com.ixvomex.mod.system.arena.ArenaChallenge.start(sp);
            }
            return InteractionResult.CONSUME;
        }

        String[] roleLines = null;
        // "Slaughter King" is checked before "Hell Road" and the later "Arena", so the earlier
        // keyword wins for names holding more than one.
        if (role.contains("Slaughter King")) {
            roleLines = new String[]{
                "§4§o\"Every soul in this city belongs to me. Win in my arena, or rot beneath it.\"",
                "§4§o\"Hell Road has no exit for the weak.\"",
                "§4§o\"You smell of the surface. The pit will fix that.\"" };
        } else if (role.contains("Hell Road")) {
            roleLines = new String[]{
                "§c§o\"Three trials below. Challenger, Executioner, Champion. None have mercy.\"",
                "§c§o\"The King's chest opens only for those who walk down... and back up.\"",
                "§c§o\"Turn back. Or don't — the braziers need feeding.\"" };
        } else if (role.contains("Hidden Weapons") || role.contains("Tang Sect")
                || role.contains("Chamber Keeper")) {
            roleLines = new String[]{
                "§8§o\"The Tang Sect's true craft lies beneath the main hall. If you can find the way down.\"",
                "§8§o\"A hidden weapon strikes once. Make it count.\"",
                "§8§o\"Outsiders see terraces. We see fields of fire.\"" };
        } else if (role.contains("Glazed Tile") || role.contains("Seven Treasures")) {
            roleLines = new String[]{
                "§d§o\"Seven storeys, seven treasures. The pagoda amplifies any spirit it blesses.\"",
                "§d§o\"Our clan does not fight in front. We make the front invincible.\"",
                "§d§o\"Climb the spiral if you wish — the view humbles even Titled Douluo.\"" };
        } else if (role.contains("Arena") || role.contains("Fighter")) {
            roleLines = new String[]{
                "§c§o\"Fresh meat for the pit! The crowd will love you... briefly.\"",
                "§c§o\"Win ten matches and even the King learns your name.\"" };
        } else if (role.contains("Bishop") || role.contains("Spirit Hall")) {
            roleLines = new String[]{
                "§6§o\"Spirit Hall serves all soul masters. Register your rings, child.\"",
                "§6§o\"The Seraph watches over the faithful — and the faithless.\"" };
        } else if (role.contains("Gate Guard") || role.contains("Acolyte") || role.contains("Temple Elder")) {
            roleLines = new String[]{
                "§f§o\"Keep your weapons sheathed within the temple grounds.\"",
                "§6§o\"Offerings to the Seraph are taken at the apse.\"" };
        }
        // Any matched role speaks one randomly chosen line and ends the interaction; unmatched
        // names fall through to the generic wanderer lines.
        if (roleLines != null) {
            sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                roleLines[this.f_19796_.m_188503_(roleLines.length)]));
            return InteractionResult.CONSUME;
        }

        // The same 25-point margin used for targeting decides whether the player hears deferential
        // or advisory lines.
        boolean strong = outranksMe(player);
        String[] lines = strong ? new String[]{
            "§7The wanderer bows slightly. §f\"Senior, I want no trouble.\"",
            "§7§o\"Your spirit power is suffocating... I'll keep my distance.\"",
            "§7§o\"A Titled Douluo? Forgive my intrusion.\""
        } : new String[]{
            "§7§o\"Cultivation is a lonely road. Meditate often — press M.\"",
            "§7§o\"Hunt spirit beasts near your rank for the cleanest soul rings.\"",
            "§7§o\"Spirit Hall sees everything. Mind your reputation.\"",
            "§7§o\"Break through only when your foundation is steady.\""
        };
        sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            lines[this.f_19796_.m_188503_(lines.length)]));
        return InteractionResult.CONSUME;
    }

    public int getCultivationRank() {
        return this.f_19804_.m_135370_(DATA_RANK);
    }

    public String getRoleName() {
        return this.f_19804_.m_135370_(DATA_DISPLAY_NAME);
    }

    /** Set this cultivator's role and rank. */
    public void setRole(String role, int rank) {
        this.f_19804_.m_135381_(DATA_DISPLAY_NAME, role);
        // A rank of 0 or below renames only, keeping the stored rank and current stats; unlike
        // initializeRank, positive ranks are not clamped, so 120 gives 30 + 300 = 330 health.
        if (rank > 0) {
            this.f_19804_.m_135381_(DATA_RANK, rank);
            // Scale health and damage to the given rank
            var hp = this.m_21051_(Attributes.f_22276_);
            // The heal uses the attribute's value right after the new base is set, so the entity
            // starts at the new full health; armour, speed, knockback value and gear are left as
            // they were.
            if (hp != null) { hp.m_22100_(30.0 + rank * 2.5); this.m_21153_((float) hp.m_22135_()); }
            var dmg = this.m_21051_(Attributes.f_22281_);
            if (dmg != null) dmg.m_22100_(4.0 + rank * 0.4);
        }
        updateNameplate();
    }

    private void updateNameplate() {
        int sp = getCultivationRank();
        CultivationRank rank = CultivationRank.fromLevel(sp);
        String name = this.f_19804_.m_135370_(DATA_DISPLAY_NAME);
        // Colour thresholds, checked from the top: 70 and up, 50–69, 30–49, and below 30.
        String colorCode = sp >= 70 ? "§4" : sp >= 50 ? "§5" : sp >= 30 ? "§e" : "§f";
        // For rank 55 named "Rogue Lin" this produces "§5Rogue Lin §7[§5Lv.55 " followed by the
        // rank's display name and "§7]", the bracket text in grey and the rest in the rank colour.
        this.m_6593_(net.minecraft.network.chat.Component.m_237113_(
            colorCode + name + " §7[" + colorCode + "Lv." + sp + " " + rank.getDisplayName() + "§7]"));
        this.m_20340_(true);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs once every 200 ticks and only when the level's f_46443_ flag is false, refreshing
        // the nameplate and giving chatter a chance.
        if (this.f_19797_ % 200 == 0 && !this.m_9236_().f_46443_) {
            updateNameplate();
            ambientRoleChatter();
        }
    }

    /** Role NPCs occasionally speak flavor lines when a player is near. */
    private void ambientRoleChatter() {
        String role = getRoleName();
        if (role == null || role.isEmpty()) return;
        // Only chatter when not in combat, ~25% chance per 10s of being near one
        if (this.m_5448_() != null) return;
        // Only about a quarter of the 200-tick checks go on to look for a listener.
        if (this.f_19796_.m_188501_() > 0.25f) return;
        // Only the single nearest player within 12 blocks can hear the line, and only if that
        // player is a ServerPlayer.
        Player near = this.m_9236_().m_45930_(this, 12.0);
        if (!(near instanceof ServerPlayer sp)) return;

        String[] lines;
        // This keyword list differs from the one in the interaction handler: "Enforcer", "Shrek",
        // "Teacher" and "Ruin Warden" chatter here, while names matching none of these branches
        // stay silent.
        if (role.contains("Spirit Hall") || role.contains("Bishop") || role.contains("Enforcer")) {
            lines = new String[]{
                "§6§o\"Spirit Hall watches over all soul masters.\"",
                "§6§o\"Register your rings, and the Hall remembers your service.\"",
                "§6§o\"Cross us, and there will be nowhere to hide.\"" };
        } else if (role.contains("Tang") || role.contains("Hidden Weapons") || role.contains("Chamber")) {
            lines = new String[]{
                "§d§o\"The Tang Sect's arts are not given lightly.\"",
                "§d§o\"Hidden weapons reward the patient and the precise.\"",
                "§d§o\"Bring tribute, and I will teach you what the world forgot.\"" };
        } else if (role.contains("Slaughter") || role.contains("Hell Road")) {
            lines = new String[]{
                "§c§o\"In this city, you kill or you are killed.\"",
                "§c§o\"The Hell Road remembers every drop of blood.\"",
                "§c§o\"Weakness is the only sin here.\"" };
        } else if (role.contains("Shrek") || role.contains("Teacher")) {
            lines = new String[]{
                "§e§o\"We only take monsters at Shrek.\"",
                "§e§o\"Talent is common. The will to grow is not.\"",
                "§e§o\"Train harder. A monster does not rest.\"" };
        } else if (role.contains("Ruin Warden")) {
            lines = new String[]{
                "§8§o\"These ruins were a kingdom, once.\"",
                "§8§o\"Take nothing the dead still guard.\"" };
        } else return;
        sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            lines[this.f_19796_.m_188503_(lines.length)]));
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hit) {
        super.m_7472_(source, looting, hit);
        int sp = getCultivationRank();

        // Soul crystals scale with rank
        int crystals = 1 + this.f_19796_.m_188503_(3) + (sp / 20);
        this.m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SOUL_CRYSTAL.get(), crystals));

        // Breakthrough pills based on rank
        if (this.f_19796_.m_188501_() < 0.30f + (sp * 0.005f)) {
            if (sp >= 40) {
                this.m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.BREAKTHROUGH_PILL.get()));
            } else {
                this.m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.MERIDIAN_CLEANSING_PILL.get()));
            }
        }

        // Spirit Ascension for stronger wanderers
        if (sp >= 50 && this.f_19796_.m_188501_() < 0.15f) {
            this.m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_ASCENSION_PILL.get()));
        }

        // Spirit Bone for high-rank wanderers
        if (sp >= 70 && this.f_19796_.m_188501_() < 0.10f) {
            this.m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_BONE.get()));
        }

        // Spirit recovery pill
        this.m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SPIRIT_RECOVERY_PILL.get(),
            1 + this.f_19796_.m_188503_(2)));

        // Occasional recipe scrolls
        if (this.f_19796_.m_188501_() < 0.25f) {
            // Scroll tier is 2 from rank 60, 1 from 30 and 0 below that.
            int tier = sp >= 60 ? 2 : sp >= 30 ? 1 : 0;
            this.m_19983_(com.ixvomex.mod.item.RecipeScrollItem.createRandomScroll(
                com.ixvomex.mod.registry.ItemRegistry.RECIPE_SCROLL.get(),
                new java.util.Random(this.f_19796_.m_188505_()), tier));
        }

        // Wanderers of rank 10+ sometimes carry a Shrek recruitment letter
        if (sp >= 10 && this.f_19796_.m_188501_() < 0.05f) {
            this.m_19983_(new ItemStack(com.ixvomex.mod.registry.ItemRegistry.SHREK_RECRUITMENT_LETTER.get()));
        }
    }

    public boolean m_6052_() {
        return true;
    }

    /**
     * Returns true for every distance passed in.
     */
    public boolean m_6785_(double distanceToPlayer) { return true; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Stored under "CultRank" and "DisplayName"; m_7378_ reads these same keys back.
        tag.m_128405_("CultRank", getCultivationRank());
        tag.m_128359_("DisplayName", this.f_19804_.m_135370_(DATA_DISPLAY_NAME));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key keeps the value already present, normally the defaults from m_8097_;
        // loaded ranks are not clamped.
        if (tag.m_128441_("CultRank")) {
            this.f_19804_.m_135381_(DATA_RANK, tag.m_128451_("CultRank"));
        }
        if (tag.m_128441_("DisplayName")) {
            this.f_19804_.m_135381_(DATA_DISPLAY_NAME, tag.m_128461_("DisplayName"));
        }
        // Stats, health and gear are restored from the saved data, and the rank is kept as saved,
        // so only the nameplate is refreshed here.
        updateNameplate();
    }

    // =========================================================================
    //  Despawning by distance to the nearest player
    // =========================================================================

    @Override
    public void m_6043_() {
        // As in the interaction handler, a true m_5776_ stops the check, so removal is decided
        // only on the other side.
        if (this.m_9236_().m_5776_()) return;
        // The range passed is -1.0, and a null result means there is no player to measure against,
        // so the entity is removed at once.
        Player nearest =
            this.m_9236_().m_45930_(this, -1.0);
        if (nearest == null) {
            this.m_146870_();
            return;
        }
        double distSq = nearest.m_20280_(this);
        // Squared distances avoid a square root: 6400 is 80 blocks and 1600 is 40 blocks.
        if (distSq > 6400) {
            this.m_146870_();
            return;
        }
        // Between 40 and 80 blocks, removal is a 1-in-400 roll on each call; a player 50 blocks
        // away (2500) leaves the entity exposed to that roll, while within 40 blocks it is never
        // removed here.
        if (distSq > 1600 && this.m_217043_().m_188503_(400) == 0) {
            this.m_146870_();
        }
    }
}
