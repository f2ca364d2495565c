// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }
}
