/*
 * Binds each of this mod's entity types to the client renderer factory that draws it, inside
 * Forge's renderer registration event. onRegisterRenderers reads the types through
 * EntityRegistry's RegistryObject fields, so it has to run after entity registration has filled
 * them. @OnlyIn(Dist.CLIENT) keeps the class on the client side, since renderers do not exist on a
 * dedicated server.
 */
package com.ixvomex.mod.registry;

import com.ixvomex.mod.entity.renderer.NovelBossRenderer;
import com.ixvomex.mod.entity.renderer.SectVendorRenderer;
import com.ixvomex.mod.entity.renderer.ShrekStudentRenderer;
import com.ixvomex.mod.entity.renderer.ShrekTeacherRenderer;
import com.ixvomex.mod.entity.renderer.SpiritBeastRenderer;
import com.ixvomex.mod.entity.renderer.SpiritHallElderBossRenderer;
import com.ixvomex.mod.entity.renderer.SpiritHallEnforcerRenderer;
import com.ixvomex.mod.entity.renderer.TournamentFighterRenderer;
import com.ixvomex.mod.entity.renderer.WildCultivatorRenderer;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * Entity renderer registration.
 */
@OnlyIn(Dist.CLIENT)
public class EntityRendererRegistry {

    public static void registerRenderers() {
    }

    /**
     * 注册所有实体渲染器。
     */
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each factory is stored here, not called. Forge later invokes the constructor with a
        // renderer context when it builds the entity renderers.
        event.registerEntityRenderer(EntityRegistry.SPIRIT_BEAST.get(), SpiritBeastRenderer::new);
        // The boss type gets its own renderer from the same factory as SPIRIT_BEAST, because both
        // types use the GenericSpiritBeast class.
        event.registerEntityRenderer(EntityRegistry.SPIRIT_BEAST_BOSS.get(), SpiritBeastRenderer::new);
        event.registerEntityRenderer(EntityRegistry.WILD_CULTIVATOR.get(), WildCultivatorRenderer::new);
        event.registerEntityRenderer(EntityRegistry.SPIRIT_HALL_ENFORCER.get(), SpiritHallEnforcerRenderer::new);
        event.registerEntityRenderer(EntityRegistry.SECT_VENDOR.get(), SectVendorRenderer::new);
        event.registerEntityRenderer(EntityRegistry.SPIRIT_HALL_ELDER_BOSS.get(), SpiritHallElderBossRenderer::new);
        event.registerEntityRenderer(EntityRegistry.NOVEL_BOSS.get(), NovelBossRenderer::new);
        event.registerEntityRenderer(EntityRegistry.TOURNAMENT_FIGHTER.get(), TournamentFighterRenderer::new);
        // The companion reuses the spirit beast renderer, so its type is passed raw
        event.registerEntityRenderer((EntityType) EntityRegistry.SPIRIT_BEAST_COMPANION.get(), SpiritBeastRenderer::new);
        event.registerEntityRenderer(EntityRegistry.SHREK_TEACHER.get(), ShrekTeacherRenderer::new);
        // A type added to EntityRegistry needs a matching line here before the client can draw it.
        event.registerEntityRenderer(EntityRegistry.SHREK_STUDENT.get(), ShrekStudentRenderer::new);
    }
}
