/*
 * Assembles a ready-to-give written book as an item stack and keeps nothing between calls. create
 * makes a fresh stack and writes the author, title, generation and resolved keys into its tag. It
 * then appends 23 pages in reading order and stores them under "pages". Every page goes through p,
 * which escapes the raw text and wraps it as a JSON text component, because each page element is
 * stored as a JSON string rather than plain text. Page text relies on § formatting codes and
 * hard-coded newlines: p leaves the codes untouched and turns each newline into its JSON escape.
 */
package com.ixvomex.mod.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Builds the "Cultivation Manual" written book: a Douluo walkthrough
 * from first awakening to your first soul ring and beyond.
 */
public class CultivationManual {

    /**
     * Builds a new stack on every call, so each caller gets an independent book. The tag keys
     * written below are the ones a signed written book reads. The pages are readable only because
     * each one is a JSON component string made by p.
     */
    public static ItemStack create() {
        // A single-item stack of the book item; nothing here changes the count.
        ItemStack book = new ItemStack(Items.f_42615_);
        // The tag is taken from the new stack and never set back on it, so the returned book
        // carries the puts below only because they land on the stack's own tag.
        CompoundTag tag = book.m_41784_();
        // The title string carries a § code, so it shows in colour wherever the title is
        // displayed; the author is plain text with no code.
        tag.m_128359_("author", "Tang Sect Archives");
        tag.m_128359_("title", "§6Cultivation Manual");
        // Generation 0 is the first tier of the written-book copy chain, marking the book as an
        // original rather than a copy.
        tag.m_128405_("generation", 0);
        // Marked as resolved, so the game treats the page components as already resolved and skips
        // its resolution pass when the book is opened.
        tag.m_128379_("resolved", true);

        // Pages are appended below in reading order, 23 in all, each a StringTag holding one JSON
        // object. The numbered comments give each page's position, so inserting a page shifts
        // every later number. Line breaks inside a page are written as explicit newlines in the
        // Java string, and p must turn them into the two-character JSON escape for them to survive
        // inside the quoted text.
        ListTag pages = new ListTag();

        // 1 cover
        pages.add(p("§6§l✦✦ DOULUO DALU ✦✦\n"
            + "§6§l The Soul Master's Path\n\n"
            + "§8A practical guide\nfor the newly awakened.\n\n"
            + "§0At six years old, every\n"
            + "child awakens a martial\n"
            + "soul — the spirit that\n"
            + "defines their entire\n"
            + "life. Yours waits.\n\n"
            + "§8§oTurn the page when\n"
            + "you are ready.§r"));
        // 2 the world
        pages.add(p("§6§lThe World\n\n"
            + "§0The continent is alive\n"
            + "with §9Spirit Qi§0 — the\n"
            + "energy that powers all\n"
            + "cultivation.\n\n"
            + "§0You will climb §614 ranks§0\n"
            + "from §aSpirit Scholar§0 to\n"
            + "§6§lGod§0 — hunting beasts,\n"
            + "binding soul rings, and\n"
            + "becoming legend.\n\n"
            + "§8The journey starts now."));
        // 3 act I overview
        pages.add(p("§6§lAct I: Awakening\n§8(rank 1-10)\n\n"
            + "§0Your first goal:\n"
            + "§5awaken your martial soul§0.\n\n"
            + "§a1.§0 Press §aM§0 to meditate.\n"
            + "   This raises Soul Power.\n\n"
            + "§a2.§0 Find a §2Spirit Forest§0.\n"
            + "   Try §a/ixvomex\n"
            + "   locateforest§0.\n\n"
            + "§a3.§0 Forage §2glowing herbs§0\n"
            + "   as you travel."));
        // 4 awakening
        pages.add(p("§6§lAwakening (cont.)\n\n"
            + "§a4.§0 At §6Soul Power 6§0 your\n"
            + "   martial soul awakens.\n\n"
            + "§0Press §aK§0 to open the\n"
            + "cultivation menu:\n"
            + "§2•§0 Your soul type\n"
            + "§2•§0 Your innate talent\n"
            + "§2•§0 Your current rank\n"
            + "§2•§0 Your stats\n\n"
            + "§8This is the moment\n"
            + "your life truly begins."));
        // 5 act II overview
        pages.add(p("§6§lAct II: Soul Rings\n§8(rank 10-30)\n\n"
            + "§0Each spirit beast carries\n"
            + "years of life. Kill one\n"
            + "and absorb its ring to\n"
            + "gain a §9skill§0 + §2stats§0.\n\n"
            + "§8The beast's age must\n"
            + "match your slot:§0\n"
            + "§f●White§0 10-99 yr\n"
            + "§6●Yellow§0 100-999 yr\n"
            + "§5●Purple§0 1K-10K yr"));
        // 6 picking rings
        pages.add(p("§6§lChoosing Wisely\n\n"
            + "§c§oA bad ring is forever.§r\n\n"
            + "§0A ring's beast type\n"
            + "should §6match§0 your\n"
            + "martial soul.\n\n"
            + "§0A tiger spirit thrives\n"
            + "on beast rings. A plant\n"
            + "spirit thrives on\n"
            + "nature rings.\n\n"
            + "§8Mismatched rings still\n"
            + "work — but you forfeit\n"
            + "huge stat bonuses."));
        // 7 rings & skills
        pages.add(p("§6§lUsing Your Skills\n\n"
            + "§aR§0 Cast active skill\n"
            + "§aZ§0 Cycle ring slot\n"
            + "§aG§0 Toggle ring aura\n"
            + "   (show rings)\n\n"
            + "§0Skills cost §5Spirit Power§0\n"
            + "and have cooldowns.\n\n"
            + "§0Higher-age rings deal\n"
            + "§6far more damage§0 and\n"
            + "recharge faster.\n\n"
            + "§8Hunt older when ready."));
        // 8 act III overview
        pages.add(p("§6§lAct III: Stabilize\n§8(rank 30-60)\n\n"
            + "§0Cultivation slows now.\n"
            + "Three habits keep you\n"
            + "growing:\n\n"
            + "§2❖§0 §6Alchemy§0 — refine herbs\n"
            + "  into pills (K menu).\n"
            + "§2❖§0 §6Qi zones§0 — meditate\n"
            + "  deeper in forests.\n"
            + "§2❖§0 §6Breakthrough§0 (B key)\n"
            + "  every 10 levels.\n\n"
            + "§cRushing damages your\n"
            + "foundation.§0"));
        // 9 twin soul & bones
        pages.add(p("§6§lTwin Spirit & Bones\n\n"
            + "§0At §6rank 30§0, if your\n"
            + "innate talent is §618+§0,\n"
            + "a §5Twin Martial Soul§0\n"
            + "may awaken — a second\n"
            + "spirit, +50% scaling.\n\n"
            + "§0At §6rank 60+§0, §c100K-yr\n"
            + "beasts§0 may drop §6Soul\n"
            + "Bones§0. Equip in 6 body\n"
            + "slots for permanent\n"
            + "powers — §bflight§0,\n"
            + "regen, reflect."));
        // 10 act IV overview
        pages.add(p("§6§lAct IV: Great Beasts\n§8(rank 60-90)\n\n"
            + "§0Now hunt the §cRed§0 and\n"
            + "§6Gold§0 ring beasts.\n"
            + "Each kill rewrites\n"
            + "your power.\n\n"
            + "§0Endgame doors open:\n"
            + "§b▸ Shrek Academy§0\n"
            + "§b▸ Tang Sect Forge§0\n"
            + "  (hidden weapons)\n"
            + "§b▸ Tournament§0\n"
            + "§b▸ Sect Allegiance§0"));
        // 11 act V overview
        pages.add(p("§6§lAct V: Apotheosis\n§8(rank 90-120)\n\n"
            + "§0At rank §691§0 you claim\n"
            + "a §5Douluo Title§0.\n\n"
            + "§0At rank §699§0 the\n"
            + "§6Divine Inheritance\n"
            + "Trial§0 opens.\n\n"
            + "Paths: Sea God,\n"
            + "Asura, Life Goddess,\n"
            + "Angel God.\n\n"
            + "§8Complete it to break\n"
            + "the cap."));
        // 12 god rank
        pages.add(p("§6§lThe Wheel Turns\n\n"
            + "§0At §6rank 120§0 you reach\n"
            + "godhood.\n\n"
            + "§0Then comes a choice:\n"
            + "§a/ixvomex reincarnate§0\n"
            + "begins a new cycle\n"
            + "from rank 1, with\n"
            + "permanent §5bloodline\n"
            + "imprints§0 that stack\n"
            + "each time.\n\n"
            + "§8§oTang San reincarnated.\n"
            + "The wheel turns again.§r"));
        // 13 daily loop
        pages.add(p("§6§lYour Daily Loop\n\n"
            + "§a1.§0 Meditate (M) in a\n"
            + "   qi-rich zone.\n"
            + "§a2.§0 Hunt beasts matched\n"
            + "   to your next slot.\n"
            + "§a3.§0 Forage herbs as\n"
            + "   you travel.\n"
            + "§a4.§0 Periodically craft\n"
            + "   pills for boosts.\n"
            + "§a5.§0 Press B every 10\n"
            + "   levels to break-\n"
            + "   through cleanly.\n\n"
            + "§8Repeat. Climb forever."));
        // 14 basic controls
        pages.add(p("§6§lEssential Controls\n\n"
            + "§aK§0 Cultivation menu\n"
            + "§aM§0 Meditate\n"
            + "§aB§0 Breakthrough\n"
            + "§aR§0 Cast ring skill\n"
            + "§aZ§0 Cycle ring skills\n"
            + "§aG§0 Show ring aura\n"
            + "§aX§0 Martial soul ability\n"
            + "§aV§0 True Martial Soul\n"
            + "   (burst mode)\n\n"
            + "§8Open K to fine-tune\n"
            + "stat scaling."));
        // 15 advanced controls
        pages.add(p("§6§lAdvanced Controls\n\n"
            + "§8Unlocked over time:§0\n\n"
            + "§a'§0 Cycle innate skills\n"
            + "§a;§0 Fire innate skill\n"
            + "§a]§0 Cycle soul bones\n"
            + "§a[§0 Use bone skill\n"
            + "§aP§0 Purple Demon Eyes\n"
            + "§aN§0 Ghost Shadow dash\n"
            + "§aH§0 Crane Push\n"
            + "   (Shift+H = Pull)\n\n"
            + "§8Unlock at rank\n30 / 60 / 90."));
        // 16 commands
        pages.add(p("§6§lUseful Commands\n\n"
            + "§a/ixvomex info§0\n"
            + "  Your rank + stats\n"
            + "§a/ixvomex qi§0\n"
            + "  Local Spirit Qi\n"
            + "§a/ixvomex\n"
            + "  locateforest§0\n"
            + "  Find a Spirit Forest\n"
            + "§a/ixvomex tournament\n"
            + "  season§0\n"
            + "  Tournament status\n"
            + "§a/ixvomex bloodline§0\n"
            + "  Your imprints"));
        // 17 final wisdom
        pages.add(p("§6§l✦ Final Wisdom ✦\n\n"
            + "§0Patience beats rushing.\n"
            + "Foundation matters.\n"
            + "A mismatched ring is\n"
            + "a chain you carry\n"
            + "forever.\n\n"
            + "§8§o\"When the spirit is\n"
            + "strong, even the\n"
            + "heavens shall bow.\"\n\n"
            + "— Tang San§r\n\n"
            + "§6May your soul ring\n"
            + "bright as the heavens."));
        // 18 landmarks
        pages.add(p("§6§lLANDMARKS§r\n\n"
            + "§0The continent holds the\n"
            + "great powers' seats:\n\n"
            + "§7• Spirit Hall Temple\n"
            + "• Tang Sect (mountains)\n"
            + "• Seven Treasures Pagoda\n"
            + "• Slaughter City\n"
            + "• Shrek Academy\n"
            + "• Lake of Life §8(deep\n"
            + "  Star Dou — beware)§r\n\n"
            + "§8Find the nearest with\n"
            + "§0/ixvomex locate"));
        // 19 guarded herbs
        pages.add(p("§2§lGUARDED HERBS§r\n\n"
            + "§0The rarest spirit herbs\n"
            + "are never unguarded.\n\n"
            + "§0Reach for a Nine-Petal\n"
            + "Jade Lotus or Immortal\n"
            + "Herb and its guardian\n"
            + "beast will erupt to\n"
            + "defend it.\n\n"
            + "§8Slay the guardian first\n"
            + "— its ring is part of\n"
            + "the prize."));
        // 20 apparitions
        pages.add(p("§5§lAPPARITIONS§r\n\n"
            + "§0Beast and Dragon skills\n"
            + "— and any ring of\n"
            + "10,000 years or more —\n"
            + "project the ring's\n"
            + "origin beast as a\n"
            + "charging spirit-form.\n\n"
            + "§8It hunts your foe with\n"
            + "your skill's full power,\n"
            + "then dissolves."));
        // 21 scaling limits
        pages.add(p("§c§lBREAKING LIMITS§r\n\n"
            + "§0Skill and domain buffs\n"
            + "scale with YOUR power:\n"
            + "rank and ring age have\n"
            + "no ceiling.\n\n"
            + "§0A Titled Douluo's\n"
            + "minor skill outclasses\n"
            + "an Elder's ultimate.\n\n"
            + "§8Grow stronger. Then\n"
            + "grow stronger again."));
        // 22 traders
        pages.add(p("§e§lPEOPLE & BARTER§r\n\n"
            + "§0Landmark folk speak of\n"
            + "their homes — and some\n"
            + "trade:\n\n"
            + "§7• Black Market Broker\n"
            + "  (Slaughter City):\n"
            + "  soul crystal → pill\n\n"
            + "• Dragon Clan Sage\n"
            + "  (the Realm): crystal\n"
            + "  → refined metal"));
        // 23 dragon realm
        pages.add(p("§b§lTHE DRAGON REALM§r\n\n"
            + "§0At rank 120, Draconic\n"
            + "Cultivation opens the\n"
            + "way to the Dragon\n"
            + "King's Realm.\n\n"
            + "§7• Reform spirits [U]\n"
            + "• Nurture beasts [Y]\n"
            + "• Forge armor [O]\n\n"
            + "§8Sages at the shrines\n"
            + "will guide you.\n\n"
            + "§8§oAdvancements track\n"
            + "your whole journey."));

        // The list is stored only after all pages are added, under the key the written book reads
        // its pages from.
        tag.m_128365_("pages", pages);
        // Returns the same stack the tag was written into; the caller owns it from here.
        return book;
    }

    /**
     * Turns raw page text into the string form a written-book page uses, a JSON object with a
     * single text field.
     */
    private static StringTag p(String text) {
        // escape for JSON string
        String escaped = text
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n");
        // Backslashes are doubled before quotes and newlines are escaped, so the backslashes those
        // later steps add are not doubled again. In the other order, \" would become \\" and end
        // the JSON string early. For the text say "hi" followed by a newline, the result is
        // {"text":"say \"hi\"\n"}. Only these three characters are replaced, so page text must not
        // contain others that JSON requires escaped, such as tabs. The § codes pass through
        // unchanged.
        return StringTag.m_129297_("{\"text\":\"" + escaped + "\"}");
    }
}
