// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { baseValue = value; }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void m_22118_(AttributeModifier modifier) { m_22125_(modifier); }
    public void m_22120_(UUID id) { modifiers.remove(id); }
    // base + additions, then each MULTIPLY_BASE adds a share of that, then each MULTIPLY_TOTAL scales the lot
    public double m_22135_() {
        double x = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) x += m.m_22218_();
        double y = x;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) y += x * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) y *= 1.0 + m.m_22218_();
        // The result is returned unclamped; Minecraft clamps it to the attribute's allowed range,
        // so a value pushed past its limits stays there in this stub.
        return y;
    }
}
