/*
 * Polls the mod's key mappings once per client tick and turns each press into a packet sent to the
 * server, a local screen, or a local chat message. Before reading keys it passes the level's game
 * time to SkillCastCinematicRenderer.tickCleanup, then stops if there is no local player. Each key
 * has its own independent check, so several can fire in the same tick, and most also require
 * mc.f_91080_ to be null. Shift, read either through GLFW directly or through Screen.m_96638_,
 * selects an alternate action for the skill, bone, crane-dragon and cinematic keys.
 */
package com.ixvomex.mod.event;

import com.ixvomex.mod.client.SkillCastCinematicRenderer;
import com.ixvomex.mod.config.IxvoMexConfig;
import com.ixvomex.mod.gui.CinematicSettingsScreen;
import com.ixvomex.mod.gui.CultivationScreen;
import com.ixvomex.mod.network.ActivateBonePacket;
import com.ixvomex.mod.network.ActivateDomainPacket;
import com.ixvomex.mod.network.ActivateInnatePacket;
import com.ixvomex.mod.network.ActivateSkillPacket;
import com.ixvomex.mod.network.ActivateTechniquePacket;
import com.ixvomex.mod.network.ActivateTrueMartialSoulPacket;
import com.ixvomex.mod.network.BattleArmorDomainPacket;
import com.ixvomex.mod.network.BreakthroughPacket;
import com.ixvomex.mod.network.CastFeatPacket;
import com.ixvomex.mod.network.CastSoulSpiritPacket;
import com.ixvomex.mod.network.CycleBonePacket;
import com.ixvomex.mod.network.CycleInnatePacket;
import com.ixvomex.mod.network.CycleSkillPacket;
import com.ixvomex.mod.network.FusionSkillPacket;
import com.ixvomex.mod.network.MartialSoulAbilityPacket;
import com.ixvomex.mod.network.RingAuraPacket;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.StartMeditationPacket;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "ixvomex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientKeyHandler {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both START and END phases, so handling only END keeps each press
        // from being processed twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Clean up cast cinematics against the current game time
        if (mc.f_91073_ != null) SkillCastCinematicRenderer.tickCleanup(mc.f_91073_.m_46467_());
        // Every block below uses mc.f_91074_, so with no player the tick ends here; the cinematic
        // cleanup above still runs whenever a level exists.
        if (mc.f_91074_ == null) return;

        // Opens the cultivation screen locally without contacting the server.
        if (IxvoMexKeybinds.CULTIVATION_MENU_KEY.m_90859_() && mc.f_91080_ == null) {
            mc.m_91152_(new CultivationScreen());
        }

        if (IxvoMexKeybinds.MEDITATION_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new StartMeditationPacket(true));
        }

        if (IxvoMexKeybinds.TRUE_MARTIAL_SOUL_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new ActivateTrueMartialSoulPacket());
        }

        // Fusion Spirit/Ring skill
        if (IxvoMexKeybinds.FUSION_SKILL_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new FusionSkillPacket());
        }

        if (IxvoMexKeybinds.USE_SKILL_KEY.m_90859_() && mc.f_91080_ == null) {
            // Shift held = cast feat instead of the active skill
            long window = mc.m_91268_().m_85439_();
            boolean shiftHeld = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
            // Returning here ends the whole tick handler, so no key checked further down is
            // processed in the same tick as a shift-held skill press.
            if (shiftHeld) {
                IxvoMexNetwork.sendToServer(new CastFeatPacket(""));
                return;
            }
            // Nothing is sent if the capability is absent or the soul ring list is empty;
            // otherwise the packet carries the client's copy of the active skill slot.
            mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                int activeSkill = data.getActiveSkillSlot();
                if (!data.getSoulRings().isEmpty()) {
                    IxvoMexNetwork.sendToServer(new ActivateSkillPacket(activeSkill));
                }
            });
        }

        if (IxvoMexKeybinds.CYCLE_SKILL_KEY.m_90859_() && mc.f_91080_ == null) {
            // Sends the constant 1, as do the innate and bone cycle keys below.
            IxvoMexNetwork.sendToServer(new CycleSkillPacket(1));
        }

        if (IxvoMexKeybinds.MARTIAL_SOUL_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new MartialSoulAbilityPacket());
        }

        if (IxvoMexKeybinds.BREAKTHROUGH_KEY.m_90859_() && mc.f_91080_ == null) {
            // A press with no pending breakthrough only shows a local chat message and sends
            // nothing, so the pill choice is read only when a packet will go out.
            mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                if (data.isBreakthroughPending()) {
                    // Shift held = use a breakthrough pill
                    boolean usePill = Screen.m_96638_();
                    IxvoMexNetwork.sendToServer(new BreakthroughPacket(usePill));
                } else {
                    mc.f_91074_.m_213846_(Component.m_237113_(
                            "§7No breakthrough pending. Keep cultivating!"));
                }
            });
        }

        // Ring Aura
        if (IxvoMexKeybinds.RING_AURA_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new RingAuraPacket());
        }

        // Innate Soul Skill cycling
        if (IxvoMexKeybinds.CYCLE_INNATE_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new CycleInnatePacket(1));
        }

        // Innate Soul Skill activation
        if (IxvoMexKeybinds.USE_INNATE_KEY.m_90859_() && mc.f_91080_ == null) {
            mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                // The return leaves only the lambda; with no innate skills the server is never
                // asked.
                if (data.getInnateSkills().isEmpty()) {
                    mc.f_91074_.m_213846_(Component.m_237113_("§cNo innate skills unlocked yet!"));
                    return;
                }
                IxvoMexNetwork.sendToServer(new ActivateInnatePacket());
            });
        }

        // Soul Bone cycling
        if (IxvoMexKeybinds.CYCLE_BONE_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new CycleBonePacket(1));
        }

        // Soul Bone activation (shift held for secondary)
        if (IxvoMexKeybinds.USE_BONE_KEY.m_90859_() && mc.f_91080_ == null) {
            // Polls both left and right shift on the game window handle through GLFW, so either
            // key counts, where the crane-dragon and cinematic keys use Screen.m_96638_ instead.
            long window = mc.m_91268_().m_85439_();
            boolean sneaking = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
            IxvoMexNetwork.sendToServer(new ActivateBonePacket(sneaking));
        }

        // === Weapon Soul Techniques ===
        if (IxvoMexKeybinds.PURPLE_DEMON_EYES_KEY.m_90859_() && mc.f_91080_ == null) {
            // Technique indices are fixed per key: 0 and 1 here, then 2 or 3 for the crane-dragon
            // key below.
            IxvoMexNetwork.sendToServer(new ActivateTechniquePacket(0)); // Purple Demon Eyes
        }
        if (IxvoMexKeybinds.GHOST_SHADOW_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new ActivateTechniquePacket(1)); // Ghost Shadow
        }
        if (IxvoMexKeybinds.CRANE_DRAGON_KEY.m_90859_() && mc.f_91080_ == null) {
            // Shift held selects the alternate crane-dragon technique
            boolean shift = Screen.m_96638_();
            // With shift held the packet carries index 3, otherwise index 2.
            IxvoMexNetwork.sendToServer(new ActivateTechniquePacket(shift ? 3 : 2));
        }
        if (IxvoMexKeybinds.DOMAIN_KEY.m_90859_() && mc.f_91080_ == null) {
            IxvoMexNetwork.sendToServer(new ActivateDomainPacket());
        }

        // Cinematic intensity toggle
        if (IxvoMexKeybinds.CINEMATIC_TOGGLE_KEY.m_90859_() && mc.f_91080_ == null) {
            boolean shiftHeld = Screen.m_96638_();
            if (shiftHeld) {
                // Shift opens the settings screen
                mc.m_91152_(new CinematicSettingsScreen(null));
            } else {
                // Any Throwable from reading, setting or saving the config, or from the message
                // and sound, is swallowed, so the press then has no visible effect.
                try {
                    ForgeConfigSpec.IntValue cfg = IxvoMexConfig.CINEMATIC_INTENSITY;
                    int current = cfg.get();
                    // Cycles 0, 1, 2, 3 and back to 0; for example current 3 gives (3 + 1) % 4 =
                    // 0, shown as OFF.
                    int next = (current + 1) % 4;
                    cfg.set(next);
                    // Save to disk
                    cfg.save();
                    // Indexed by next, so the label order must match the intensity values 0 to 3.
                    String[] labels = {"OFF", "SUBTLE", "NORMAL", "EXTREME"};
                    mc.f_91074_.m_5661_(Component.m_237113_("§eSkill Cinematic: §6" + labels[next] + "§7 (Shift+key for more options)"), true);
                    // Pitch rises with the new level, from 0.8 for OFF up to 0.8 + 3 * 0.15 = 1.25
                    // for EXTREME, at volume 0.5.
                    mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.5f, 0.8f + next * 0.15f);
                } catch (Throwable e) { /* config not ready yet */ }
            }
        }

        // Soul Spirit cast abilities
        if (IxvoMexKeybinds.SPIRIT_CAST_KEY.m_90859_() && mc.f_91074_ != null) {
            // The cast key sends the pair (0, -1) and the cycle key below sends (1, 1).
            IxvoMexNetwork.sendToServer(new CastSoulSpiritPacket(0, -1));
        }
        if (IxvoMexKeybinds.SPIRIT_CYCLE_KEY.m_90859_() && mc.f_91074_ != null) {
            IxvoMexNetwork.sendToServer(new CastSoulSpiritPacket(1, 1));
        }
        // Battle Armor domain cast
        if (IxvoMexKeybinds.BATTLE_ARMOR_DOMAIN_KEY.m_90859_() && mc.f_91074_ != null) {
            IxvoMexNetwork.sendToServer(new BattleArmorDomainPacket());
        }
    }
}
