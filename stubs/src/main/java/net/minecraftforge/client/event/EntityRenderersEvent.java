// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        /**
         * Providers are only stored here for the host to read; Forge's event passes each one on to
         * the game's renderer registry.
         */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() { return renderers; }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>>> skins;
        private final EntityModelSet entityModels;

        public AddLayers(Map<String, LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>>> skins,
                         EntityModelSet entityModels) {
            this.skins = skins;
            this.entityModels = entityModels;
        }

        public LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> getSkin(String name) { return skins.get(name); }

        public EntityModelSet getEntityModels() { return entityModels; }
    }
}
