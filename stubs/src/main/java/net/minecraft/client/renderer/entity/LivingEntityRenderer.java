// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws nothing; Minecraft's renderer draws the model and then each added layer in order.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    private final M model;
    // Host plumbing: the layers added so far.
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        f_114477_ = shadowRadius;
    }
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }
    @Override
    public M m_7200_() {
        return model;
    }
}
