// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    // Idle head turning only changes how the mob is drawn; nothing to do here.
    public boolean m_8036_() { return false; }
}
