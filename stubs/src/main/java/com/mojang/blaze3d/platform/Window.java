// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package com.mojang.blaze3d.platform;

public class Window {
    // No real window exists here: the handle is 0.
    public long m_85439_() {
        return 0L;
    }
}
