/*
 * Client-side game event handlers on the FORGE bus: the vanilla player health overlay is
 * cancelled, every living-entity render is followed by the mod's ring, martial-soul body and
 * cast-cinematic renderers, their state is cleared when a level unloads, and screen renders are
 * forwarded to the title screen hook.
 */
package com.ixvomex.mod.event;

import com.ixvomex.mod.client.MartialSoulBodyRenderer;
import com.ixvomex.mod.client.SkillCastCinematicRenderer;
import com.ixvomex.mod.client.IxvoMexTitleScreen;
import com.ixvomex.mod.client.SpiritRingRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixvomex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientForgeEvents {

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Pre event) {
        // Cancelling the Pre event for this one overlay stops only the health bar; every other
        // overlay is drawn as usual.
        if (event.getOverlay() == VanillaGuiOverlay.PLAYER_HEALTH.type()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderLivingEvent.Post<?, ?> event) {
        // The event fires for every living entity, not only players, so all three renderers are
        // called for each entity in this fixed order.
        SpiritRingRenderer.renderRings(event);
        MartialSoulBodyRenderer.renderMartialSoulBody(event);
        SkillCastCinematicRenderer.renderCastCinematic(event);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Clearing happens only when m_5776_ is true for the unloading level, so the state held by
        // the two renderers is dropped along with that level.
        if (event.getLevel().m_5776_()) {
            SpiritRingRenderer.clearAllState();
            SkillCastCinematicRenderer.clearAll();
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        IxvoMexTitleScreen.onTitleRender(event);
    }
}
