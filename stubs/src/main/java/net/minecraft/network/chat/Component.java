// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.chat;

public interface Component {
    String getString();
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }
}
