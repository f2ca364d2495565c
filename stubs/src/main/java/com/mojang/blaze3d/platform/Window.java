// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package com.mojang.blaze3d.platform;

public class Window {
    // No real window exists here; GLFW takes any non-null handle and, never initialised, reads every key as released.
    public long m_85439_() {
        return 1L;
    }
}
