/*
 * Registers the mod's client-side pieces on the mod event bus during startup: entity renderers
 * through EntityRendererRegistry, the sky and fog effects for the dragon_realm dimension, an extra
 * SpiritIntegrationLayer on both player skin renderers, the cultivation HUD overlay, every key
 * mapping that ClientKeyHandler polls, and providers for the mod's particle types. Each handler
 * runs when Forge fires its registration event, and none of them keep state. Fusion particle
 * providers are found by reflection from a fixed list of field names, so a bad name is logged and
 * skipped instead of stopping the rest.
 */
package com.ixvomex.mod.event;

import com.ixvomex.mod.client.DragonRealmSpecialEffects;
import com.ixvomex.mod.client.render.SpiritIntegrationLayer;
import com.ixvomex.mod.gui.CultivationHudOverlay;
import com.ixvomex.mod.registry.EntityRendererRegistry;
import com.ixvomex.mod.registry.ParticleRegistry;

import java.lang.reflect.Field;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.particle.EndRodParticle;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import org.apache.logging.log4j.LogManager;

/**
 * Subscribed on the MOD bus and only for the client distribution, so these handlers are registered
 * on the client alone.
 */
@Mod.EventBusSubscriber(modid = "ixvomex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Only forwards the event; the entity-to-renderer pairs live in EntityRendererRegistry.
        EntityRendererRegistry.onRegisterRenderers(event);
    }

    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // The id "ixvomex:dragon_realm" must equal the effects key named by the dimension type,
        // or that dimension falls back to the default sky and fog.
        event.register(new ResourceLocation("ixvomex", "dragon_realm"),
                new DragonRealmSpecialEffects());
    }

    /**
     * Append the {@link SpiritIntegrationLayer} to the default-skin and slim-skin player renderers.
     */
    @SubscribeEvent
    public static void onAddPlayerLayers(EntityRenderersEvent.AddLayers event) {
        addSpiritLayerFor(event, "default", false);
        addSpiritLayerFor(event, "slim", true);
    }

    /**
     * Looks up the renderer for the given skin name and, when it is a PlayerRenderer, bakes a
     * separate PlayerModel from the layer picked by slim (f_171166_ when true, f_171162_
     * otherwise), then attaches a new SpiritIntegrationLayer built on that model. A null or
     * non-player renderer is skipped without error. The raw RenderLayerParent cast and the
     * suppressed warnings are there because the wildcard renderer type cannot be matched to the
     * layer's generic parameters.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addSpiritLayerFor(EntityRenderersEvent.AddLayers event, String skin, boolean slim) {
        LivingEntityRenderer<? extends Player,
                ? extends EntityModel<? extends Player>> renderer =
                event.getSkin(skin);
        if (renderer instanceof PlayerRenderer playerRenderer) {
            ModelLayerLocation loc = slim
                    ? ModelLayers.f_171166_
                    : ModelLayers.f_171162_;
            // The same slim flag goes to the constructor so the model agrees with the layer it was
            // baked from.
            PlayerModel<AbstractClientPlayer> overlayModel =
                    new PlayerModel<>(event.getEntityModels().m_171103_(loc), slim);
            playerRenderer.m_115326_(new SpiritIntegrationLayer(
                    (RenderLayerParent) playerRenderer, overlayModel));
        }
    }

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Drawn above all other overlays, while ClientForgeEvents cancels the vanilla player
        // health overlay.
        event.registerAboveAll("cultivation_hud", new CultivationHudOverlay());
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Each of the 21 mappings registered here is polled in ClientKeyHandler.onClientTick, so a
        // key added there must also be registered here.
        event.register(IxvoMexKeybinds.MEDITATION_KEY);
        event.register(IxvoMexKeybinds.TRUE_MARTIAL_SOUL_KEY);
        event.register(IxvoMexKeybinds.CULTIVATION_MENU_KEY);
        event.register(IxvoMexKeybinds.USE_SKILL_KEY);
        event.register(IxvoMexKeybinds.CYCLE_SKILL_KEY);
        event.register(IxvoMexKeybinds.MARTIAL_SOUL_KEY);
        event.register(IxvoMexKeybinds.BREAKTHROUGH_KEY);
        event.register(IxvoMexKeybinds.RING_AURA_KEY);
        event.register(IxvoMexKeybinds.CYCLE_INNATE_KEY);
        event.register(IxvoMexKeybinds.USE_INNATE_KEY);
        event.register(IxvoMexKeybinds.CYCLE_BONE_KEY);
        event.register(IxvoMexKeybinds.USE_BONE_KEY);
        // Weapon soul technique keys
        event.register(IxvoMexKeybinds.PURPLE_DEMON_EYES_KEY);
        event.register(IxvoMexKeybinds.GHOST_SHADOW_KEY);
        event.register(IxvoMexKeybinds.CRANE_DRAGON_KEY);
        event.register(IxvoMexKeybinds.DOMAIN_KEY);
        // Skill cinematic toggle
        event.register(IxvoMexKeybinds.CINEMATIC_TOGGLE_KEY);
        // Soul Spirit cast keys
        event.register(IxvoMexKeybinds.SPIRIT_CAST_KEY);
        event.register(IxvoMexKeybinds.SPIRIT_CYCLE_KEY);
        // Battle Armor domain cast
        event.register(IxvoMexKeybinds.BATTLE_ARMOR_DOMAIN_KEY);
        // Fusion Spirit technique
        event.register(IxvoMexKeybinds.FUSION_SKILL_KEY);
    }

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // The five fixed particle types all use the end-rod provider, so they share its behaviour
        // while each gets the sprite set registered for its own type.
        event.registerSpriteSet(ParticleRegistry.SOUL_RING_PARTICLE.get(),
                EndRodParticle.Provider::new);
        event.registerSpriteSet(ParticleRegistry.SKILL_BURST_PARTICLE.get(),
                EndRodParticle.Provider::new);
        event.registerSpriteSet(ParticleRegistry.CULTIVATION_PARTICLE.get(),
                EndRodParticle.Provider::new);
        event.registerSpriteSet(ParticleRegistry.SPIRIT_AURA_PARTICLE.get(),
                EndRodParticle.Provider::new);
        event.registerSpriteSet(ParticleRegistry.BOSS_DOMAIN_PARTICLE.get(),
                EndRodParticle.Provider::new);
        // Register fusion particle providers, looking up the registry fields by name
        Class<ParticleRegistry> clazz = ParticleRegistry.class;
        // Each of the 20 strings must exactly equal a public static field of ParticleRegistry
        // holding a RegistryObject<SimpleParticleType>, because getField resolves it by name.
        String[] fusionIds = {
            "FUSION_DRAGON_PHOENIX_CONVERGENCE", "FUSION_DIVINE_PHOENIX_FLAME",
            "FUSION_PHOENIX_STORM", "FUSION_YIN_YANG_RECKONING",
            "FUSION_ECLIPSE_SOVEREIGN", "FUSION_THUNDER_TYRANT_ROAR",
            "FUSION_PERMAFROST_DRAGON", "FUSION_GLACIER_BREATH",
            "FUSION_WORLDTREE_DRAGON_COIL", "FUSION_DATURA_GARDEN",
            "FUSION_STORMSEA_SURGE", "FUSION_JUDGEMENT_BOLT",
            "FUSION_ABYSSAL_INFERNO", "FUSION_VOID_STORM",
            "FUSION_SERAPHIC_BLESSING", "FUSION_HELLFIRE_CLAWS",
            "FUSION_HURRICANE_BOLT", "FUSION_THUNDERBEAST_CHARGE",
            "FUSION_HAILSTORM_LANCE", "FUSION_GOLDEN_DRAGON_ROAR"
        };
        for (String id : fusionIds) {
            try {
                // A misspelled or removed name throws NoSuchFieldException here, and f.get(null)
                // reads the static field without an instance; that failure, or one from ro.get(),
                // goes to the catch for this id only.
                Field f = clazz.getField(id);
                @SuppressWarnings("unchecked")
                RegistryObject<SimpleParticleType> ro =
                    (RegistryObject<SimpleParticleType>) f.get(null);
                event.registerSpriteSet(ro.get(), EndRodParticle.Provider::new);
            } catch (Exception e) {
                // Logging and continuing keeps one bad entry from skipping the remaining fusion
                // providers.
                LogManager.getLogger().error("Failed to register fusion particle provider " + id, e);
            }
        }
    }
}
