// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
