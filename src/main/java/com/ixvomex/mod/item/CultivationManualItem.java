/*
 * Sends a long, color-coded cultivation guide to a player as a series of chat messages, then puts
 * the item on a cooldown. The override that takes a level, player and hand returns early when
 * level.f_46443_ is set. It then passes only a ServerPlayer on to sendManual, and sets the
 * cooldown only after the whole guide is sent. sendManual keeps no state: it joins section-sign
 * color codes with prose and sends each line at once, so chat order follows code order. The other
 * overrides add three fixed tooltip lines and return true for the glint check whatever the stack.
 */
package com.ixvomex.mod.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Cultivation Manual — an in-game guide that walks every new soul master
 * through the cultivation arc from awakening (rank 1) to godhood (rank 120).
 *
 * Right-click to send a formatted multi-line guide to the player, followed by
 * a 2-second cooldown.
 */
public class CultivationManualItem extends Item {

    /**
     * Properties are built here instead of passed in, so every instance gets m_41487_ with 1 and
     * Rarity.UNCOMMON; to vary them per registration, the constructor would need a Properties
     * parameter like DivineTrialMapItem's.
     */
    public CultivationManualItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // When level.f_46443_ is true this returns m_19090_ around the held stack, so no message
        // or cooldown happens on that call. The guide and the cooldown only come from a call where
        // the flag is false.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        // sendManual needs a ServerPlayer to call m_213846_. Any other Player skips both the guide
        // and the cooldown, yet still falls through to the m_19096_ return below.
        if (player instanceof ServerPlayer sp) {
            sendManual(sp);
            // 2-second cooldown (40 ticks)
            player.m_36335_().m_41524_(this, 40);
        }
        // Returns the same stack object fetched by player.m_21120_(hand), untouched, so reading
        // the manual never uses it up. Note that this factory, m_19096_, differs from the m_19090_
        // used for the early return.
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * Each line is its own m_213846_ call with one string wrapped by Component.m_237113_, so a
     * blank entry becomes an empty chat line. Formatting lives inside the strings as section-sign
     * codes. A code stays in force for the rest of that string until another code replaces it.
     */
    private void sendManual(ServerPlayer sp) {
        // ── Use §-section colors only
        // §7 = gray    §r = reset
        // §f = white   §o = italic
        // §e = yellow
        // §a = green   §b = aqua    §d = light pink / magenta
        // §c = red     §6 = gold / orange
        String gray    = "§7";
        String white   = "§f";
        String yellow  = "§e";
        String green   = "§a";
        String aqua    = "§b";
        String pink    = "§d";
        String red     = "§c";
        String gold    = "§6";
        String italic  = "§o";
        String reset   = "§r";

        // A blank message before the header sets the guide apart from earlier chat. Each section
        // below likewise ends with a blank line, and the closing banner is followed by one too.
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_(gold + "═══ " + yellow + "DOULUO DALU — THE PATH OF CULTIVATION" + gold + " ═══"));
        sp.m_213846_(Component.m_237113_(gray + italic + "  A practical guide for a new soul master." + reset));
        sp.m_213846_(Component.m_237113_(""));

        // ── Intro
        sp.m_213846_(Component.m_237113_(gold + "❖ THE WORLD YOU AWAKEN INTO"));
        sp.m_213846_(Component.m_237113_(gray + "The Douluo Continent is alive with " + aqua + "Spirit Qi" + gray + " — the energy"));
        sp.m_213846_(Component.m_237113_(gray + "that powers cultivation. Every six years a child awakens a " + pink + "martial soul" + gray + ":"));
        sp.m_213846_(Component.m_237113_(gray + "a beast spirit, a tool spirit, or a body spirit that defines"));
        sp.m_213846_(Component.m_237113_(gray + "their entire path. Those without one live as commoners. Those"));
        sp.m_213846_(Component.m_237113_(gray + "with potential climb the " + gold + "14 ranks" + gray + " toward godhood."));
        sp.m_213846_(Component.m_237113_(""));

        // ── ACT I: AWAKENING (rank 1-10)
        sp.m_213846_(Component.m_237113_(gold + "❖ ACT I: AWAKENING " + gray + "(rank 1-10 — Spirit Scholar)"));
        sp.m_213846_(Component.m_237113_(gray + "Your first goal: " + yellow + "awaken your martial soul" + gray + "."));
        // Key letters and /ixvomex commands here are plain text. Nothing ties them to real
        // bindings or registered commands, so renaming one leaves this guide stale.
        sp.m_213846_(Component.m_237113_(white + "1." + gray + " Press " + yellow + "M" + gray + " to meditate. This is your slow, steady XP source."));
        sp.m_213846_(Component.m_237113_(white + "2." + gray + " Find a " + pink + "Spirit Beast Forest" + gray + " (try " + yellow + "/ixvomex locateforest" + gray + ")."));
        sp.m_213846_(Component.m_237113_(white + "3." + gray + " Forage " + green + "wild spirit herbs" + gray + " — they're the lifeblood of progress."));
        sp.m_213846_(Component.m_237113_(white + "4." + gray + " At " + white + "Soul Power 6" + gray + ", your martial soul awakens. Press " + yellow + "K" + gray + " to see"));
        sp.m_213846_(Component.m_237113_(gray + "   it and your stats. " + italic + "This is the moment your life truly begins." + reset));
        sp.m_213846_(Component.m_237113_(""));

        // ── ACT II: YOUR FIRST RINGS (rank 10-30)
        sp.m_213846_(Component.m_237113_(gold + "❖ ACT II: YOUR FIRST RINGS " + gray + "(rank 10-30 — Master/Grandmaster)"));
        // The thresholds, ages, ring colors and percentages in this text are literal prose.
        // Nothing here reads them from game logic, so they must be edited by hand if the rules
        // they describe change.
        sp.m_213846_(Component.m_237113_(gray + "At rank 10 you can absorb your first " + pink + "soul ring" + gray + ":"));
        sp.m_213846_(Component.m_237113_(white + "1." + gray + " Hunt a spirit beast whose " + aqua + "age matches your slot" + gray + "."));
        sp.m_213846_(Component.m_237113_(gray + "   Slot 1: 10-99yr (" + white + "White" + gray + ")  │  Slot 2: 100-999yr (" + yellow + "Yellow" + gray + ")"));
        // The white prefix before "Black" is overridden at once by the inline §8 code, so "Black"
        // shows in the §8 color. There is no named local for that color.
        sp.m_213846_(Component.m_237113_(gray + "   Slot 3: 1K-10Kyr (" + pink + "Purple" + gray + ")  │  Slot 4: 10K-100K (" + white + "§8Black" + gray + ")"));
        sp.m_213846_(Component.m_237113_(white + "2." + gray + " Each ring grants " + green + "a unique active skill" + gray + " (press " + yellow + "R" + gray + " to cast,"));
        sp.m_213846_(Component.m_237113_(gray + "   " + yellow + "Z" + gray + " to cycle which one is active) and " + aqua + "passive stats" + gray + "."));
        sp.m_213846_(Component.m_237113_(white + "3." + gray + " " + italic + "Choose your rings carefully." + reset + gray + " A ring's beast type should " + yellow + "match"));
        sp.m_213846_(Component.m_237113_(gray + "   your martial soul" + gray + ". A tiger spirit gains more from beast/predator"));
        sp.m_213846_(Component.m_237113_(gray + "   rings than from plant rings. Bad fit = wasted potential."));
        sp.m_213846_(Component.m_237113_(""));

        // ── ACT III: STABILIZATION (rank 30-60)
        sp.m_213846_(Component.m_237113_(gold + "❖ ACT III: STABILIZATION " + gray + "(rank 30-60 — Elder → King)"));
        sp.m_213846_(Component.m_237113_(gray + "Cultivation slows. Three habits keep you growing:"));
        sp.m_213846_(Component.m_237113_(yellow + "  ✪ Alchemy " + gray + "—" + " Use a " + white + "Cultivation Altar" + gray + " to refine herbs into pills."));
        sp.m_213846_(Component.m_237113_(gray + "    Pills give burst XP and lasting buffs. Master alchemy by " + yellow + "30" + gray + "."));
        sp.m_213846_(Component.m_237113_(yellow + "  ✪ Qi-rich zones " + gray + "— Meditation speed scales with local Spirit Qi."));
        sp.m_213846_(Component.m_237113_(gray + "    The deeper into a forest you cultivate, the faster you grow."));
        sp.m_213846_(Component.m_237113_(yellow + "  ✪ Breakthroughs " + gray + "— Press " + yellow + "B" + gray + " every 10 levels to consolidate."));
        sp.m_213846_(Component.m_237113_(gray + "    Rushing without consolidating risks foundation damage."));
        // The talent value 18+ and the 50% scaling are only printed text here; this method
        // performs no check against them.
        sp.m_213846_(Component.m_237113_(gray + "Around " + yellow + "rank 30" + gray + ", if your innate talent is " + white + "18+" + gray + ", a " + pink + "Twin Martial Soul"));
        sp.m_213846_(Component.m_237113_(gray + "may awaken — a second spirit that grants 50% extra stat scaling."));
        sp.m_213846_(Component.m_237113_(""));

        // ── ACT IV: THE GREAT BEASTS (rank 60-90)
        sp.m_213846_(Component.m_237113_(gold + "❖ ACT IV: THE GREAT BEASTS " + gray + "(rank 60-90 — Emperor → Douluo)"));
        sp.m_213846_(Component.m_237113_(gray + "Now you hunt " + red + "100,000-year beasts" + gray + " for " + red + "Red rings" + gray + " — each kill"));
        sp.m_213846_(Component.m_237113_(gray + "rewrites your power. Some drop " + gold + "soul bones" + gray + ", equippable in 6 body"));
        sp.m_213846_(Component.m_237113_(gray + "slots that grant permanent powers (flight, reflect, regen)."));
        sp.m_213846_(Component.m_237113_(gray + "Consider these endgame doors:"));
        // This names a namespaced structure id inside a plain /locate command string. Clicking the
        // line runs nothing, because the Component carries no click action.
        sp.m_213846_(Component.m_237113_(aqua + "  ► Shrek Academy " + gray + "—" + " Find via " + yellow + "/locate structure ixvomex:shrek_academy" + gray + "."));
        sp.m_213846_(Component.m_237113_(gray + "    Train with " + white + "Liu Erlong, Yu Xiaogang, Zhao Wuji, Flender" + gray + " for"));
        sp.m_213846_(Component.m_237113_(gray + "    permanent bonuses + the " + yellow + "Mysterious Heaven Skill" + gray + " (+40% XP)."));
        sp.m_213846_(Component.m_237113_(aqua + "  ► Tang Sect Forge " + gray + "—" + " Craft " + white + "16 hidden weapons" + gray + " across 6 mastery tiers."));
        sp.m_213846_(Component.m_237113_(aqua + "  ► Sect Allegiance " + gray + "—" + " Join a sect for reputation, vendors, faction rewards."));
        sp.m_213846_(Component.m_237113_(aqua + "  ► Tournament " + gray + "—" + " " + yellow + "/ixvomex tournament register" + gray + " for the 30/60-day"));
        sp.m_213846_(Component.m_237113_(gray + "    Continental Tournament — 5 rounds, rare loot, prestige."));
        sp.m_213846_(Component.m_237113_(""));

        // ── ACT V: APOTHEOSIS (rank 90-120)
        sp.m_213846_(Component.m_237113_(gold + "❖ ACT V: APOTHEOSIS " + gray + "(rank 90-120 — Titled Douluo → God)"));
        // Each rank mentioned here (91, 99, 120) is text for the player; this class grants no
        // title, opens no trial and lifts no cap.
        sp.m_213846_(Component.m_237113_(gray + "At rank 91 you claim a " + gold + "Douluo Title" + gray + " — broadcast to the world."));
        sp.m_213846_(Component.m_237113_(gray + "At rank 99 the " + gold + "Divine Inheritance Trial" + gray + " opens. Choose a path:"));
        sp.m_213846_(Component.m_237113_(aqua + "  Sea God " + gray + "│ " + red + "Asura " + gray + "│ " + green + "Life Goddess " + gray + "│ " + white + "Angel God"));
        sp.m_213846_(Component.m_237113_(gray + "Completing the trial breaks the rank-99 cap and unlocks your god domain."));
        sp.m_213846_(Component.m_237113_(gray + "At " + gold + "rank 120" + gray + " you reach godhood. Then comes a choice:"));
        sp.m_213846_(Component.m_237113_(yellow + "  /ixvomex reincarnate " + gray + "— begin a new cycle from rank 1, with"));
        sp.m_213846_(Component.m_237113_(gray + "  permanent bloodline imprints that stack each reincarnation."));
        sp.m_213846_(Component.m_237113_(gray + italic + "  Tang San reincarnated. Some say the wheel always turns again." + reset));
        sp.m_213846_(Component.m_237113_(""));

        // ── Daily cultivation loop
        sp.m_213846_(Component.m_237113_(gold + "❖ YOUR DAILY LOOP"));
        sp.m_213846_(Component.m_237113_(white + "  1." + gray + " Meditate (" + yellow + "M" + gray + ") in a qi-rich zone for passive XP."));
        sp.m_213846_(Component.m_237113_(white + "  2." + gray + " Hunt beasts age-appropriate for your next ring slot."));
        sp.m_213846_(Component.m_237113_(white + "  3." + gray + " Forage herbs as you travel — the rare ones add up."));
        sp.m_213846_(Component.m_237113_(white + "  4." + gray + " Periodically alchemy-craft pills for a level boost."));
        sp.m_213846_(Component.m_237113_(white + "  5." + gray + " Press " + yellow + "B" + gray + " every 10 levels to breakthrough cleanly."));
        sp.m_213846_(Component.m_237113_(""));

        // ── Heavenly Tribulation
        sp.m_213846_(Component.m_237113_(gold + "❖ THE HEAVENLY TRIBULATION"));
        // This line and the next split a single sentence across two messages. Each message carries
        // its own color prefix, which is why the next line begins with gray and yellow again.
        sp.m_213846_(Component.m_237113_(gray + "Crossing into the divine ranks (" + yellow + "Hyper Douluo 96" + gray + ", " + yellow + "Ultimate 98" + gray + ","));
        sp.m_213846_(Component.m_237113_(gray + yellow + "Demigod 100" + gray + ", " + yellow + "God 111" + gray + ") summons a " + gold + "Heavenly Tribulation" + gray + ":"));
        sp.m_213846_(Component.m_237113_(gray + "waves of divine lightning you must " + gold + "survive" + gray + ". Endure them all to"));
        sp.m_213846_(Component.m_237113_(gray + "confirm your ascension; falter and the heavens cast you back down."));
        sp.m_213846_(Component.m_237113_(gray + "Be at " + gold + "full health" + gray + " and ready before you break through to these ranks."));
        sp.m_213846_(Component.m_237113_(""));

        // ── Key bindings
        sp.m_213846_(Component.m_237113_(gold + "❖ ESSENTIAL CONTROLS"));
        sp.m_213846_(Component.m_237113_(yellow + "  K" + gray + " Open cultivation menu (rings, soul, stats, alchemy)"));
        sp.m_213846_(Component.m_237113_(yellow + "  M" + gray + " Meditate │ " + yellow + "B" + gray + " Breakthrough │ " + yellow + "G" + gray + " Toggle ring aura visual"));
        sp.m_213846_(Component.m_237113_(yellow + "  R" + gray + " Cast active ring skill │ " + yellow + "Z" + gray + " Cycle ring skills"));
        sp.m_213846_(Component.m_237113_(yellow + "  X" + gray + " Martial soul ability │ " + yellow + "V" + gray + " True Martial Soul (burst mode)"));
        sp.m_213846_(Component.m_237113_(""));

        // ── Useful commands
        sp.m_213846_(Component.m_237113_(gold + "❖ USEFUL COMMANDS"));
        sp.m_213846_(Component.m_237113_(yellow + "  /ixvomex info" + gray + " — your current rank, soul, rings, stats"));
        sp.m_213846_(Component.m_237113_(yellow + "  /ixvomex qi" + gray + " — local Spirit Qi density (0-5)"));
        sp.m_213846_(Component.m_237113_(yellow + "  /ixvomex locateforest" + gray + " — find the nearest Spirit Forest"));
        sp.m_213846_(Component.m_237113_(yellow + "  /ixvomex tournament season" + gray + " — current tournament status"));
        sp.m_213846_(Component.m_237113_(yellow + "  /ixvomex bloodline" + gray + " — view your bloodline imprints"));
        sp.m_213846_(Component.m_237113_(""));

        // The closing banner mirrors the opening header's gold frame. It puts reset after the
        // italic text so the trailing gold "═══" is not italic.
        sp.m_213846_(Component.m_237113_(gold + "═══ " + gray + italic + "May your soul ring as bright as the heavens." + reset + gold + " ═══"));
        sp.m_213846_(Component.m_237113_(""));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Three lines are appended, in order, to the list passed in, each starting with a single
        // color code. The level argument may be null and is not read, so the tooltip is the same
        // everywhere.
        tooltip.add(Component.m_237113_("§eThe path of a soul master — from rank 1 to godhood"));
        tooltip.add(Component.m_237113_("§7A practical guide to cultivation, rings, and progression"));
        tooltip.add(Component.m_237113_("§aRight-click to read"));
    }

    /**
     * The stack argument is ignored, so every CultivationManualItem stack gets the same answer.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Always shows the enchantment glint
        return true;
    }
}
