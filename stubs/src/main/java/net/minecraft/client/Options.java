// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

public class Options {
    public boolean f_92062_;
    public CameraType cameraType = CameraType.FIRST_PERSON;
    // Volume per source; a source never set plays at 1.
    public final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);
    public float m_92147_(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }
    public CameraType m_92176_() {
        return cameraType;
    }
}
