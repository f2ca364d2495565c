// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    // The stand-in bolt never deals damage, so visual-only changes nothing.
    public void m_20874_(boolean visualOnly) {}
    // A bolt lasts a moment: it is gone after its first few ticks.
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 2) m_146870_();
    }
}
