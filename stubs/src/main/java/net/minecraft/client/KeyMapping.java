// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    // Every mapping by name, for the host's "key NAME".
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final int key;
    private int clickCount;
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.key = key;
        ALL.put(name, this);
    }
    // Host plumbing: one press of the key. An open screen takes the key instead of the mapping.
    public void press() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) screen.m_7933_(key, 0, Screen.shiftDown ? 1 : 0);
        else clickCount++;
    }
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode != InputConstants.f_84822_.m_84873_() && keyCode == key;
    }
}
