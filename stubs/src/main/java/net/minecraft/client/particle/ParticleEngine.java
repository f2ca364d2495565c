// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    // host plumbing: the provider the mod registered for each particle type
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    // createParticle: the type's provider makes the particle (nothing draws it); a simple type is its own options
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options);
        return provider == null ? null : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
    }
}
