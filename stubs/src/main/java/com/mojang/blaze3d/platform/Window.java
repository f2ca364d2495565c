// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package com.mojang.blaze3d.platform;

public class Window {
    // No real window exists here; the GLFW stand-in answers any handle from the keys the host holds.
    public long m_85439_() {
        return 1L;
    }
}
