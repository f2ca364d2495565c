// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    // plumbing: damage-type tags by the type ids in them, filled by the host from tags/damage_type
    public static final Map<TagKey<DamageType>, Set<ResourceLocation>> TAGS = new HashMap<>();
    private final ResourceKey<DamageType> type;
    private final Entity causingEntity;
    public DamageSource(ResourceKey<DamageType> type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }
    public Entity m_7639_() { return causingEntity; }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean m_269533_(TagKey<DamageType> tag) { return TAGS.getOrDefault(tag, Set.of()).contains(type.m_135782_()); }
}
