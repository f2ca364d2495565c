/*
 * Defines a stationary NPC whose integer vendor type decides both its coloured name and what a
 * right-click does. On the server, types 4, 6 and 7 send chat dialogues; the recruiter and quest
 * board lines carry click-to-run commands, and the elder line can grant XP once per cooldown. All
 * other types open a merchant menu backed by an offer list that is built lazily from the type by
 * createOffers. The type is the only value this class saves. Loading it goes through
 * setVendorType, which renames the entity and discards cached offers. The tradingPlayer field is
 * shared between the interaction handler and the merchant accessors, and it lets only one player
 * trade at a time.
 */
package com.ixvomex.mod.entity.npc;

import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own Merchant, so the menu opened in m_6071_ reads offers and the trading player
 * straight from this entity.
 */
public class SectVendorEntity extends PathfinderMob implements Merchant {

    /** Vendor type: 0=herb, 1=soul crystal, 2=equipment, 3=alchemist, 4=sect recruiter, 5=armor, 6=city elder, 7=quest board */
    private int vendorType = 0;
    /**
     * Cached offer list; null means it has not been built yet or was discarded by setVendorType,
     * and m_6616_ or m_6071_ rebuilds it from the current vendorType.
     */
    private MerchantOffers offers;
    /**
     * Player currently trading, set in m_6071_ before the menu opens; while non-null, other
     * players' clicks on a trading vendor do nothing.
     */
    private Player tradingPlayer;

    public SectVendorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_20331_(true); // Invulnerable
        this.m_21530_();     // Never despawn
    }

    /**
     * Starts from Mob's base builder and sets two attributes; the 0.0 value goes with the goals
     * below, none of which walks anywhere.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.0); // Cannot move
    }

    /**
     * Registers three vanilla goals at priorities 0, 1 and 2, so floating in water wins over
     * looking at a player within 8 blocks, which wins over idle looking around.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    /**
     * Any change of type must clear the cache, because createOffers reads vendorType only at build
     * time; without it an old trade list would survive a type change.
     */
    public void setVendorType(int type) {
        this.vendorType = type;
        this.offers = null; // Rebuild offers on next access
        updateName();
    }

    public int getVendorType() { return vendorType; }

    private void updateName() {
        String[] names = {
            "§aHerb Merchant", "§bSoul Crystal Trader", "§eEquipment Vendor",
            "§dElder Alchemist", "§6Sect Recruiter", "§9Armor Merchant",
            "§fCity Elder", "§cQuest Board Attendant"
        };
        // Clamps the index so out-of-range types still get a name, e.g. -3 gives min(-3,7) = -3,
        // then max(0,-3) = 0 (Herb Merchant), and 12 gives 7 (Quest Board Attendant); the
        // interaction switch does not clamp, so type 12 opens an empty trade menu.
        int idx = Math.max(0, Math.min(vendorType, names.length - 1));
        // Sets the name from the array and passes true to m_20340_ on the next line; both run on
        // every type change, including on load.
        this.m_6593_(Component.m_237113_(names[idx]));
        this.m_20340_(true);
    }

    // ── Merchant Interface ─────────────────────────────────────────────────

    @Override
    public void m_7189_(@Nullable Player player) {
        // Stores the player handed in, null included; only a call with null frees the vendor for
        // another player.
        this.tradingPlayer = player;
    }

    @Override
    @Nullable
    public Player m_7962_() {
        return tradingPlayer;
    }

    @Override
    public MerchantOffers m_6616_() {
        if (offers == null) offers = createOffers();
        return offers;
    }

    /**
     * Ignores incoming lists, so trades come only from createOffers.
     */
    @Override
    public void m_6255_(MerchantOffers offers) {
        // Offers are fixed
    }

    @Override
    public void m_6996_(MerchantOffer offer) {
        // Plays f_12508_, with both float arguments at 1.0, whenever an offer is passed in; it is
        // the same sound that m_7596_ returns.
        this.m_5496_(SoundEvents.f_12508_, 1.0f, 1.0f);
    }

    @Override
    public void m_7713_(ItemStack stack) {
    }

    /**
     * Returns constants: 0 from m_7809_ and false from m_7826_, independent of trades made.
     */
    @Override
    public int m_7809_() { return 0; }

    @Override
    public boolean m_7826_() { return false; }

    @Override
    public SoundEvent m_7596_() { return SoundEvents.f_12508_; }

    @Override
    public boolean m_183595_() {
        // Reads the same level flag that m_6071_ checks before doing any server work.
        return this.m_9236_().f_46443_;
    }

    @Override
    public void m_6621_(int xpBonus) {
        // No XP for vendor trades
    }

    // ── Interaction ────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // When the level flag is set, the click is reported as handled and nothing else runs;
        // dialogues and menus are built only on the other side.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        // Types 4, 6 and 7 show chat dialogues; all others open the trading GUI
        if (player instanceof ServerPlayer sp) {
            // Switches on the raw vendorType with no clamping, so every value other than 4, 6 and
            // 7 (including out-of-range ones) goes to the trading branch.
            switch (vendorType) {
                case 4 -> {
                    showSectRecruiterDialogue(sp);
                    return InteractionResult.SUCCESS;
                }
                case 6 -> {
                    showCityElderDialogue(sp);
                    return InteractionResult.SUCCESS;
                }
                case 7 -> {
                    showQuestBoardDialogue(sp);
                    return InteractionResult.SUCCESS;
                }
                default -> {
                    // Open trading GUI
                    if (this.m_7962_() != null) return InteractionResult.SUCCESS;
                    // Builds offers before the menu exists, so the MerchantMenu created from this
                    // entity finds a ready list.
                    if (offers == null) offers = createOffers();
                    this.m_7189_(player);
                    // The menu factory passes this entity as the Merchant and uses m_5446_ as the
                    // title.
                    sp.m_5893_(new SimpleMenuProvider(
                        (id, inv, p) -> new MerchantMenu(id, inv, this),
                        this.m_5446_()
                    ));
                    // Only if the player's current menu turned out to be a MerchantMenu are the
                    // offers set on it and sent with the menu's id f_38840_ and the fixed
                    // arguments 0, 0, false, false.
                    if (sp.f_36096_ instanceof MerchantMenu menu) {
                        menu.m_40046_(m_6616_());
                        sp.m_7662_(sp.f_36096_.f_38840_, m_6616_(), 0, 0, false, false);
                    }
                    return InteractionResult.SUCCESS;
                }
            }
        }
        // Reached for players that are not ServerPlayer on this side; they get SUCCESS with no
        // effect.
        return InteractionResult.SUCCESS;
    }

    // ── Dialogue Builders ─────────────────────────────────────────────────

    /** Creates a clickable chat line that runs a command when clicked. */
    private static MutableComponent clickable(String text, String command, String hoverText) {
        // Attaches a RUN_COMMAND click event with the command and a hover tooltip built from
        // hoverText; newlines in hoverText show as separate tooltip lines.
        return Component.m_237113_(text).m_130938_(style -> style
            .m_131142_(new ClickEvent(
                ClickEvent.Action.RUN_COMMAND, command))
            .m_131144_(new HoverEvent(
                HoverEvent.Action.f_130831_,
                Component.m_237113_(hoverText))));
    }

    private void showSectRecruiterDialogue(ServerPlayer sp) {
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§6═══ §eSect Recruiter §6═══"));
        sp.m_213846_(Component.m_237113_("§7\"Each sect offers different paths of power. Choose wisely:\""));
        sp.m_213846_(Component.m_237113_(""));
        // Clickable sect options — no /ixvomex command needed, just click!
        sp.m_213846_(clickable("§6[§eShrek Academy§6] §7- Monster Academy: +20% combat XP, +10% ring absorption",
            "/ixvomex sect join SHREK_ACADEMY",
            "Click to join Shrek Academy\nFamous for training the strongest monsters").m_130940_(ChatFormatting.YELLOW));
        sp.m_213846_(clickable("§9[§bBlue Tyrant Academy§9] §7- Royal Academy: +15% cultivation speed",
            "/ixvomex sect join BLUE_TYRANT_ACADEMY",
            "Click to join Blue Tyrant Academy\nStar Luo Empire's military academy"));
        sp.m_213846_(clickable("§e[§6Thunder Academy§e] §7- Thunder affinity: +25% lightning damage",
            "/ixvomex sect join THUNDER_ACADEMY", "Click to join Thunder Academy"));
        sp.m_213846_(clickable("§c[§4Blazing Academy§c] §7- Fire affinity: +25% fire damage",
            "/ixvomex sect join BLAZING_ACADEMY", "Click to join Blazing Academy"));
        sp.m_213846_(clickable("§5[§dSpirit Hall§5] §7- Requires Friendly rep: vendor discounts",
            "/ixvomex sect join SPIRIT_HALL_SECT",
            "Click to join Spirit Hall (reputation 30+ required)"));
        sp.m_213846_(clickable("§8[§7Tang Sect§8] §7- Hidden weapons mastery: +30% crit chance",
            "/ixvomex sect join TANG_SECT", "Click to join Tang Sect"));
        sp.m_213846_(Component.m_237113_(""));
        // Sends the leave command with no sect argument, so it applies to whichever sect the
        // player is in at that moment.
        sp.m_213846_(clickable("§c[Leave current sect]", "/ixvomex sect leave",
            "Click to leave your current sect\nContribution points will reset"));
        sp.m_213846_(Component.m_237113_("§6═══════════════"));
    }

    private void showCityElderDialogue(ServerPlayer sp) {
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§f═══ §eCity Elder §f═══"));
        String[] wisdom = {
            "The path of cultivation is not a race. Patience is the truest strength.",
            "A spirit master who fears spirit beasts will never reach the Douluo rank.",
            "Rings chosen wisely grant power. Rings chosen in haste become chains.",
            "The ancient trees at the heart of the Star Dou Great Forest hold secrets older than the empires.",
            "Tang Sect's hidden weapons can slay those who believe themselves untouchable.",
            "Seek the Sacred Core only when your foundation is unshakeable.",
        };
        // The quote is chosen by an index drawn from the player's random source using the array
        // length, so adding or removing entries needs no other change.
        String chosen = wisdom[sp.m_217043_().m_188503_(wisdom.length)];
        sp.m_213846_(Component.m_237113_("§7\"" + chosen + "\""));
        // If the player has no cultivation capability, the quote is still shown but there is no XP
        // and no cooldown message.
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            long now = sp.m_9236_().m_46467_();
            long lastWisdom = sp.getPersistentData().m_128454_("IxvoMexElderWisdom");
            // Needs strictly more than 24000 ticks since the stored value: stored 10000 and now
            // 34000 gives 24000 and a refusal, while 34001 gives 24001 and a grant.
            if (now - lastWisdom > 24000L) {
                data.addCultivationXP(25.0f);
                data.markDirty();
                // The timestamp is written only on a grant, so refused visits do not push the next
                // allowed time back.
                sp.getPersistentData().m_128356_("IxvoMexElderWisdom", now);
                sp.m_213846_(Component.m_237113_("§a+25 cultivation XP (once per day)"));
            } else {
                sp.m_213846_(Component.m_237113_("§8(The elder has already taught you today. Return tomorrow.)"));
            }
        });
        sp.m_213846_(Component.m_237113_("§f═════════════"));
    }

    /**
     * Quest board: shows 4 predefined quests, each row has a clickable
     * action that either [Accept] or [Claim] depending on its state.
     */
    private void showQuestBoardDialogue(ServerPlayer sp) {
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§c═══ §eQuest Board §c═══"));
        var data = sp.getCapability(
            CultivationCapability.CULTIVATION)
            .resolve().orElse(null);
        // Without capability data the board shows an error line and stops before the closing
        // border is sent.
        if (data == null) {
            sp.m_213846_(Component.m_237113_("§c(No cultivation data)"));
            return;
        }
        var qd = data.getQuestData();
        // The "/3" limit is literal text; this method never compares activeCount against it.
        sp.m_213846_(Component.m_237113_("§7Active: §e" + qd.activeCount() + "§7/§e3§7. Click a quest to accept, claim when complete."));
        sp.m_213846_(Component.m_237113_(""));
        // Display each predefined quest as a clickable line.
        String[][] defs = {
            {"beast_hunter",    "Beast Hunter",    "Slay 10 spirit beasts", "+50 XP, 2× Soul Crystal"},
            {"herb_gatherer",   "Herb Gatherer",   "Gather 20 spirit herbs", "+40 XP, 1× Foundation Pill"},
            {"ring_absorber",   "Ring Absorber",   "Absorb 1 soul ring",     "+100 XP, 1× Breakthrough Pill"},
            {"core_explorer",   "Core Explorer",   "Reach 3000 blocks from spawn", "+500 XP, 1× Immortal Herb"},
        };
        for (String[] q : defs) {
            String qid = q[0]; String name = q[1]; String desc = q[2]; String reward = q[3];
            // Completed quests take priority and get no clickable action, even if qd.get would
            // still return an entry for them.
            if (qd.isCompleted(qid)) {
                sp.m_213846_(Component.m_237113_("§8✔ " + name + " §7(already completed)"));
                continue;
            }
            var active = qd.get(qid);
            // States are checked in order: not active gives [Accept], active and complete gives
            // [CLAIM], and anything else shows progress/target plus an [abandon] link.
            if (active == null) {
                sp.m_213846_(clickable(
                    "§e▶ [Accept] §f" + name + " §7- " + desc,
                    "/ixvomex quest accept " + qid,
                    "§e" + name + "\n§7" + desc + "\n§aReward: " + reward));
            } else if (active.isComplete()) {
                sp.m_213846_(clickable(
                    "§a▼ [CLAIM] §f" + name + " §7- Ready for reward!",
                    "/ixvomex quest claim " + qid,
                    "§aClaim your reward:\n" + reward));
            } else {
                sp.m_213846_(Component.m_237113_(
                    "§e▬ §f" + name + " §7(" + active.progress + "/" + active.target + ")"));
                sp.m_213846_(clickable(
                    "   §8[abandon]",
                    "/ixvomex quest abandon " + qid,
                    "§cAbandon " + name + "\n§7Progress will be lost."));
            }
        }
        sp.m_213846_(Component.m_237113_("§c═════════════"));
    }

    // ── Offer Builders ─────────────────────────────────────────────────────

    private static MerchantOffer unlimited(
            ItemStack costA, ItemStack costB, ItemStack result) {
        // Builds an offer with zero uses, Integer.MAX_VALUE max uses, zero XP and a 0.0 price
        // multiplier, so trades effectively never lock and prices do not shift.
        return new MerchantOffer(
            costA, costB, result, 0, Integer.MAX_VALUE, 0, 0.0f);
    }

    private static MerchantOffer unlimited(
            ItemStack costA, ItemStack result) {
        // Single-cost form; passes the constant stack f_41583_ as the second cost.
        return unlimited(costA, ItemStack.f_41583_, result);
    }

    /**
     * Types 4, 6, 7 and any unlisted value fall through the switch and return an empty list.
     */
    private MerchantOffers createOffers() {
        MerchantOffers o = new MerchantOffers();

        switch (vendorType) {
            case 0 -> { // Herb Merchant
                o.add(unlimited(new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 5), new ItemStack(ItemRegistry.SPIRIT_RECOVERY_PILL.get(), 2)));
                o.add(unlimited(new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 10), new ItemStack(ItemRegistry.MERIDIAN_CLEANSING_PILL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 8), new ItemStack(ItemRegistry.FOUNDATION_PILL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 12), new ItemStack(ItemRegistry.BODY_TEMPERING_PILL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 6), new ItemStack(ItemRegistry.QI_GATHERING_PILL.get(), 2)));
                // Converts 3 Blue Silver Grass into 8 Spirit Herbs, which then feed the
                // herb-priced offers above.
                o.add(unlimited(new ItemStack(ItemRegistry.BLUE_SILVER_GRASS.get(), 3), new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 8)));
            }
            case 1 -> { // Soul Crystal Trader
                o.add(unlimited(new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 3), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.IMMORTAL_HERB.get(), 1), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 5)));
                o.add(unlimited(new ItemStack(ItemRegistry.DRAGON_ZOYSIA_LEAF.get(), 3), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 2), new ItemStack(ItemRegistry.SPIRIT_HERB.get(), 5)));
                // Vanilla diamonds and emeralds buy Soul Crystals at 3:1 and 5:1, giving a route
                // into the crystal-priced vendors.
                o.add(unlimited(new ItemStack(Items.f_42415_, 3), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 1)));    // Diamond → Crystal
                o.add(unlimited(new ItemStack(Items.f_42616_, 5), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 1)));    // Emerald → Crystal
            }
            case 2 -> { // Equipment Vendor
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 10), new ItemStack(ItemRegistry.SPIRIT_BONE.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 5), new ItemStack(ItemRegistry.SPIRIT_DETECTOR.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3), new ItemStack(ItemRegistry.SPIRIT_BEAST_INCENSE.get(), 2)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 8), new ItemStack(ItemRegistry.SPIRIT_VEIN_TAP.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 4), new ItemStack(ItemRegistry.SPIRIT_CLOTH_ITEM.get(), 2)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 6), new ItemStack(ItemRegistry.SPIRIT_STEEL_INGOT.get(), 2)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 15), new ItemStack(ItemRegistry.CULTIVATION_MANUAL.get(), 1)));
            }
            case 3 -> { // Elder Alchemist
                // Elder Alchemist offers mostly use the two-cost overload: an ingredient plus Soul
                // Crystals.
                o.add(unlimited(new ItemStack(ItemRegistry.IMMORTAL_HERB.get(), 2), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 5), new ItemStack(ItemRegistry.BREAKTHROUGH_PILL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.CRYSTAL_BLOOD_DRAGON_GINSENG.get(), 1), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3), new ItemStack(ItemRegistry.FOUNDATION_PILL.get(), 2)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 64), new ItemStack(ItemRegistry.IMMORTAL_HERB.get(), 3), new ItemStack(ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 20), new ItemStack(ItemRegistry.DIVINE_RESTORATION_PILL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 10), new ItemStack(ItemRegistry.LONGEVITY_PILL.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.NINE_PETAL_JADE_LOTUS.get(), 1), new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 8), new ItemStack(ItemRegistry.NINE_REVOLUTION_GOLDEN_PILL.get(), 1)));
            }
            case 5 -> { // Armor Merchant
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3), new ItemStack(ItemRegistry.SPIRIT_CLOTH_HELMET.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 5), new ItemStack(ItemRegistry.SPIRIT_CLOTH_CHESTPLATE.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 4), new ItemStack(ItemRegistry.SPIRIT_CLOTH_LEGGINGS.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3), new ItemStack(ItemRegistry.SPIRIT_CLOTH_BOOTS.get(), 1)));
                // The two Spirit Steel pieces take Soul Crystals plus vanilla diamonds as a second
                // cost.
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 6), new ItemStack(Items.f_42415_, 2), new ItemStack(ItemRegistry.SPIRIT_STEEL_HELMET.get(), 1)));
                o.add(unlimited(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 10), new ItemStack(Items.f_42415_, 3), new ItemStack(ItemRegistry.SPIRIT_STEEL_CHESTPLATE.get(), 1)));
            }
        }
        return o;
    }

    // ── Save/Load ──────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        // Calls super first so the base entity data is written alongside the type.
        super.m_7380_(tag);
        tag.m_128405_("VendorType", vendorType);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Goes through setVendorType rather than assigning the field, so a loaded vendor gets its
        // name reset and any cached offers rebuilt on next access.
        this.setVendorType(tag.m_128451_("VendorType"));
    }

    @Override
    public boolean m_6785_(double dist) { return false; } // Don't despawn

    @Nullable
    @Override
    protected SoundEvent m_7515_() { return SoundEvents.f_12503_; }

    /**
     * Returns fixed vanilla sound constants; the damage source is not consulted.
     */
    @Nullable
    @Override
    protected SoundEvent m_7975_(DamageSource src) { return SoundEvents.f_12506_; }
}
