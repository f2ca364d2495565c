/*
 * Wraps a serialized SoulBone in an item stack and lets the player absorb it into their
 * cultivation data. createStack writes the bone under the SoulBoneData key; the use handler and
 * tooltip read that key back through SoulBone.fromNBT, and the glint check reads only its
 * BeastAge. Absorbing fills one slot of the player's CultivationCapability data, shrinks the
 * stack, then sends bone and cultivation packets to the player and reports to AdvancementHelper.
 * formatAge shortens beast ages for chat and tooltip text.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.SyncCultivationPacket;
import com.ixvomex.mod.network.SyncSoulBonesPacket;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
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

public class SoulBoneItem extends Item {

    public SoulBoneItem() {
        super(new Properties()
            .m_41487_(1)
            .m_41497_(Rarity.EPIC)
            .m_41486_()); // Soul bones don't burn
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) return InteractionResultHolder.m_19098_(stack);

        // Read SoulBone data from NBT
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag, or without the SoulBoneData key, gets a chat message and returns
        // through m_19100_ with nothing changed.
        if (tag == null || !tag.m_128441_("SoulBoneData")) {
            player.m_213846_(Component.m_237113_("§cThis soul bone has no data!"));
            return InteractionResultHolder.m_19100_(stack);
        }

        SoulBone bone = SoulBone.fromNBT(tag.m_128469_("SoulBoneData"));

        // Absorption runs inside ifPresent, so a player without the capability gets no message and
        // keeps the stack. Each rejection returns from the lambda only; the final return still
        // hands back m_19090_ whether or not a bone was absorbed.
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

            // Check slot requirements
            SoulBoneSlot slot = bone.getSlot();

            // External bone requires god rank
            if (slot == SoulBoneSlot.EXTERNAL && data.getSoulPower() < 100) {
                player.m_213846_(Component.m_237113_("§cThe External Bone requires God rank (Lv.100+) to absorb!"));
                return;
            }

            // Check if slot already filled
            SoulBone existing = data.getSoulBone(slot);
            // A filled slot is never overwritten: the stack is kept and the data does not change.
            if (existing != null) {
                player.m_213846_(Component.m_237113_(
                    "§cYour §e" + slot.getDisplayName() + "§c slot already contains: §f" + existing.getDisplayName()));
                player.m_213846_(Component.m_237113_("§8Soul bones cannot be replaced once absorbed. (Novel: only death releases them)"));
                return;
            }

            // 外附魂骨槽位需魂力达到 101 才能吸收
            if (slot == SoulBoneSlot.EXTERNAL && data.getSoulPower() < 101) {
                player.m_213846_(Component.m_237113_(
                    "§c✘ The §fExternal Bone§c slot cannot be filled below God rank."));
                player.m_213846_(Component.m_237113_(
                    "§8Reach soul power 101+ (Demigod ascension) to open the 7th slot."));
                return;
            }

            // Absorb the soul bone
            data.setSoulBone(slot, bone);

            player.m_213846_(Component.m_237113_("§6§l✦ SOUL BONE ABSORBED ✦"));
            player.m_213846_(Component.m_237113_("§e" + bone.getDisplayName() + " §7→ " + slot.getDisplayName()));
            player.m_213846_(Component.m_237113_(
                "§7From: " + bone.getAgeColorCode() + bone.getBeastOrigin() +
                " §7(" + formatAge(bone.getBeastAge()) + " years)"));

            // Show bonuses
            if (bone.getAttackBonus() > 0) {
                player.m_213846_(Component.m_237113_("§c  +ATK " + String.format("%.1f", bone.getAttackBonus())));
            }
            if (bone.getDefenseBonus() > 0) {
                player.m_213846_(Component.m_237113_("§9  +DEF " + String.format("%.1f", bone.getDefenseBonus())));
            }
            if (bone.getSpeedBonus() > 0) {
                player.m_213846_(Component.m_237113_("§a  +SPD " + String.format("%.3f", bone.getSpeedBonus())));
            }
            if (bone.getSpiritPowerBonus() > 0) {
                player.m_213846_(Component.m_237113_("§b  +SP " + String.format("%.0f", bone.getSpiritPowerBonus())));
            }
            if (bone.getHealthBonus() > 0) {
                player.m_213846_(Component.m_237113_("§d  +HP " + String.format("%.1f", bone.getHealthBonus())));
            }
            if (bone.getCultivationBonus() > 0) {
                player.m_213846_(Component.m_237113_(
                    "§e  +Cult Speed " + String.format("%.0f%%", bone.getCultivationBonus() * 100)));
            }

            // Show skills
            player.m_213846_(Component.m_237113_("§6  Skill: §f" + bone.getSkillName()));
            if (bone.grantsFlight()) {
                player.m_213846_(Component.m_237113_("§b§l  ✦ GRANTS FLIGHT! ✦"));
            }
            if (bone.getSecondSkillName() != null) {
                player.m_213846_(Component.m_237113_("§6  Skill 2: §f" + bone.getSecondSkillName()));
            }

            // Consume the item - one-time absorption
            stack.m_41774_(1);

            // Sync to client
            if (player instanceof ServerPlayer sp) {
                IxvoMexNetwork.sendToPlayer(new SyncSoulBonesPacket(data.getAllSoulBones(), data.getActiveBoneSlot()), sp);
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
                AdvancementHelper.onBoneAbsorbed(sp, slot.getIndex(), data.getSoulBoneCount());
            }
        });

        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Uses the same key and the same above-zero filter as the chat report, and adds the slot
        // description, skill description and domain flag. Without bone data it shows one
        // placeholder line.
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("SoulBoneData")) {
            SoulBone bone = SoulBone.fromNBT(tag.m_128469_("SoulBoneData"));

            tooltip.add(Component.m_237113_("§6✦ " + bone.getSlot().getDisplayName() + " Bone"));
            tooltip.add(Component.m_237113_(bone.getAgeColorCode() + bone.getBeastOrigin() +
                " §7(" + formatAge(bone.getBeastAge()) + " yr)"));
            tooltip.add(Component.m_237113_("§8" + bone.getSlot().getDescription()));
            tooltip.add(Component.m_237113_(""));

            tooltip.add(Component.m_237113_("§ePassive Bonuses:"));
            if (bone.getAttackBonus() > 0)
                tooltip.add(Component.m_237113_("§c +ATK " + String.format("%.1f", bone.getAttackBonus())));
            if (bone.getDefenseBonus() > 0)
                tooltip.add(Component.m_237113_("§9 +DEF " + String.format("%.1f", bone.getDefenseBonus())));
            if (bone.getSpeedBonus() > 0)
                tooltip.add(Component.m_237113_("§a +SPD " + String.format("%.3f", bone.getSpeedBonus())));
            if (bone.getSpiritPowerBonus() > 0)
                tooltip.add(Component.m_237113_("§b +SP " + String.format("%.0f", bone.getSpiritPowerBonus())));
            if (bone.getHealthBonus() > 0)
                tooltip.add(Component.m_237113_("§d +HP " + String.format("%.1f", bone.getHealthBonus())));
            if (bone.getCultivationBonus() > 0)
                tooltip.add(Component.m_237113_("§e +Cult " + String.format("%.0f%%", bone.getCultivationBonus() * 100)));

            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6Skill: §f" + bone.getSkillName()));
            tooltip.add(Component.m_237113_("§7 " + bone.getSkillDescription()));
            if (bone.getSecondSkillName() != null) {
                tooltip.add(Component.m_237113_("§6Skill 2: §f" + bone.getSecondSkillName()));
            }
            if (bone.grantsFlight()) tooltip.add(Component.m_237113_("§b§l✦ Grants Flight!"));
            if (bone.grantsDomain()) tooltip.add(Component.m_237113_("§d§l✦ Grants Domain!"));

            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§eRight-click to absorb"));

            // Warn if 7th slot
            if (bone.getSlot() == SoulBoneSlot.EXTERNAL) {
                tooltip.add(Component.m_237113_("§c⚠ Requires God rank (Lv.100+)"));
            }
        } else {
            tooltip.add(Component.m_237113_("§8Empty soul bone data"));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Reads BeastAge straight from the nested tag instead of rebuilding the whole bone; stacks
        // without bone data never glint.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("SoulBoneData")) return false;
        int age = tag.m_128469_("SoulBoneData").m_128451_("BeastAge");
        // 十万年及以上的魂骨显示附魔光效
        return age >= 100000;
    }

    /**
     * Creates a soul bone item stack with the given SoulBone data.
     */
    public static ItemStack createStack(SoulBone bone) {
        ItemStack stack = new ItemStack(ItemRegistry.SOUL_BONE_ITEM.get());
        CompoundTag tag = stack.m_41784_();
        // SoulBoneData is the key that the use handler, tooltip and glint check all read, so it
        // must match theirs.
        tag.m_128365_("SoulBoneData", bone.serializeNBT());

        // Set display name based on age color
        String ageColor = bone.getAgeColorCode();
        // The custom name is prefixed with the age color code, so the item name shows in the
        // bone's age color.
        stack.m_41714_(Component.m_237113_(ageColor + bone.getDisplayName()));
        return stack;
    }

    /**
     * Ages of a million or more print with one decimal and M, thousands with no decimal and K,
     * rounded half up: 1,500,000 gives 1.5M, 1,500 gives 2K and 999 stays 999. Negative ages fall
     * through to the plain number.
     */
    private static String formatAge(int age) {
        if (age >= 1_000_000) return String.format("%.1fM", age / 1_000_000f);
        if (age >= 1_000) return String.format("%.0fK", age / 1_000f);
        return String.valueOf(age);
    }
}
