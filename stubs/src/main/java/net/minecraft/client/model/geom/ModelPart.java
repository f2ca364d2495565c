// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.model.geom;

// Model geometry is not kept: nothing is drawn.
public final class ModelPart {
}
