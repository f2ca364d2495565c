/*
 * A forge block whose right-click either sends the Battle Armor Forge packet or prints a Tang Sect
 * hidden-weapon crafting menu in chat. Inside the Dragon Realm, a player whose data marks them as
 * ascended gets the packet, carrying their armor tier, bloodline essence, metal count and body
 * reformation stage. Anyone else gets the chat menu. The menu walks HiddenWeaponType in
 * declaration order, with a header at each tier change and one line per weapon: locked, short of
 * ingredients, or offering a clickable [CRAFT] that runs /ixvomex forge <id>. This block itself
 * consumes nothing.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.network.OpenBattleArmorForgePacket;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.forging.HiddenWeaponType;
import com.ixvomex.mod.system.forging.TangSectMastery;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public class ForgingTableBlock extends Block {

    public ForgingTableBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283906_)
            .m_60913_(5.0f, 6.0f)
            .m_60918_(SoundType.f_56749_)
            .m_60999_()
            .m_60953_(state -> 4));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        // Dragon Realm: open Battle Armor Forge GUI when inside the realm
        if (DragonRealmManager.isInDragonRealm(level)) {
            // resolve() turns the capability into a plain Optional so the early return can sit
            // outside a lambda. A player without the capability or the ascended flag falls through
            // to showForgeMenu, even inside the realm.
            Optional<CultivationData> capOpt =
                sp.getCapability(CultivationCapability.CULTIVATION).resolve();
            if (capOpt.isPresent() && capOpt.get().hasAscendedToDragonRealm()) {
                CultivationData d = capOpt.get();
                IxvoMexNetwork.sendToPlayer(
                    new OpenBattleArmorForgePacket(
                        d.getBattleArmorTier(),
                        d.getBloodlineEssence(),
                        DragonRealmManager.countMetal(sp),
                        d.getBodyReformationStage()), sp);
                return InteractionResult.SUCCESS;
            }
        }
        showForgeMenu(sp);
        return InteractionResult.SUCCESS;
    }

    private void showForgeMenu(ServerPlayer player) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            int soulPower = data.getSoulPower();
            int masteryRank = data.getTangSectMasteryRank();
            String mRankName = TangSectMastery.getMasteryRankName(masteryRank);
            String mRankColor = TangSectMastery.getMasteryRankColor(masteryRank);

            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_("§6§l══ ✦ TANG SECT FORGE ✦ ══"));
            player.m_213846_(Component.m_237113_("§7Mastery: " + mRankColor + "§l" + mRankName + "§r"));
            player.m_213846_(Component.m_237113_("§7Hidden Weapons Crafting — click §e[CRAFT]§7 to forge"));
            player.m_213846_(Component.m_237113_(""));

            // The value starts at -1, below any real tier, so the first weapon always prints a
            // header. Headers then appear once per run of equal tiers, so weapons of one tier
            // listed apart in HiddenWeaponType would repeat that tier's header.
            int currentTier = -1;
            for (HiddenWeaponType type : HiddenWeaponType.values()) {
                int tier = TangSectMastery.getTier(type);
                // Tier header (only when tier changes)
                if (tier != currentTier) {
                    currentTier = tier;
                    int crafts = data.getTangSectCraftsInTier(tier);
                    // When requiredCraftsForTier(tier + 1) is not positive, the "/N" part is
                    // omitted. For example, 3 crafts with 5 needed shows "(3/5 crafted)", and with
                    // 0 needed shows "(3 crafted)".
                    int needForNext = TangSectMastery.requiredCraftsForTier(tier + 1);
                    String tierLine = "§6· §l" + TangSectMastery.getTierDescription(tier)
                            + "§r §8(" + crafts + (needForNext > 0 ? "/" + needForNext : "") + " crafted)";
                    player.m_213846_(Component.m_237113_(tierLine));
                }

                // Gate checks
                String mErr = TangSectMastery.checkAttempt(masteryRank, soulPower, type);
                boolean hasItems = hasIngredients(player, type);

                String tag    = type.consumable ? " §4[1-USE]" : "";
                String ingStr = String.join(", ", type.ingredients);

                MutableComponent line;
                if (mErr != null) {
                    // Locked — shows the reason
                    line = Component.m_237113_(" §8✘ §8" + type.displayName + tag + " §8— " + mErr);
                } else if (!hasItems) {
                    // An unlocked weapon that is short of ingredients is shown with its stats and
                    // ingredient list but no click action. String.format with %.0f rounds half up,
                    // so a baseDamage of 12.5 shows as DMG:13.
                    line = Component.m_237113_(" §e⚠ "
                        + type.getColorCode() + type.displayName + tag
                        + " §7DMG:" + String.format("%.0f", type.baseDamage)
                        + " §8(" + ingStr + ")");
                } else {
                    // Craftable — clickable; runs /ixvomex forge <id> on the server
                    MutableComponent craftBtn = Component.m_237113_("§a[CRAFT] ")
                        .m_130938_(s -> s
                            .m_131142_(new ClickEvent(
                                ClickEvent.Action.RUN_COMMAND,
                                "/ixvomex forge " + type.id))
                            .m_131144_(new HoverEvent(
                                HoverEvent.Action.f_130831_,
                                Component.m_237113_("Click to craft " + type.displayName
                                    + "\nConsumes: " + ingStr))));
                    line = craftBtn.m_7220_(Component.m_237113_(
                        type.getColorCode() + type.displayName + tag
                        + " §7DMG:" + String.format("%.0f", type.baseDamage)
                        + " §8(" + ingStr + ")"));
                }
                player.m_213846_(line);
            }

            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_("§8Ingredients consumed from inventory on craft."));
            player.m_213846_(Component.m_237113_("§8Higher tiers unlock as you craft enough lower-tier weapons."));
            player.m_213846_(Component.m_237113_("\u00a76\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        });
    }

    /** Helper: check whether the player has all required ingredients in inventory. */
    private boolean hasIngredients(ServerPlayer player, HiddenWeaponType type) {
        // Count required items
        Map<String, Integer> needed = new HashMap<>();
        // Repeated names are tallied, so ["a","a","b"] becomes a=2, b=1, and listing an ingredient
        // twice requires two of it.
        for (String ing : type.ingredients) {
            needed.merge(ing, 1, Integer::sum);
        }
        // Check inventory
        for (Map.Entry<String, Integer> entry : needed.entrySet()) {
            int count = 0;
            // Counts are summed across every stack in this inventory list, so two stacks of 3
            // satisfy a need of 5.
            for (ItemStack stack : player.m_150109_().f_35974_) {
                String id = ForgeRegistries.ITEMS
                    .getKey(stack.m_41720_()).m_135815_();
                if (id.equals(entry.getKey())) count += stack.m_41613_();
            }
            // Returns false at the first ingredient that falls short; an empty ingredient list
            // gives an empty map and returns true.
            if (count < entry.getValue()) return false;
        }
        return true;
    }
}
