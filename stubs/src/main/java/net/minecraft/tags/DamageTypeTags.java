// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = TagKey.create("damage_type", "is_explosion");
    public static final TagKey<DamageType> f_268549_ = TagKey.create("damage_type", "is_fall");
    public static final TagKey<DamageType> f_268745_ = TagKey.create("damage_type", "is_fire");
}
