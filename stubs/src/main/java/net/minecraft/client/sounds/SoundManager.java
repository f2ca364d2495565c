// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.sounds;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;

// No audio: a played sound counts as active until stopped.
public class SoundManager {
    private final Set<SoundInstance> active = new HashSet<>();
    public void m_120367_(SoundInstance sound) {
        active.add(sound);
    }
    public void m_120399_(SoundInstance sound) {
        active.remove(sound);
    }
    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }
}
