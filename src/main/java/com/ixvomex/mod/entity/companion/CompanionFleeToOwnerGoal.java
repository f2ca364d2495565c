/*
 * Sends an injured companion back to its owner. It starts only when the companion is not sitting,
 * isInjured holds and an owner player is found, and it keeps running while the owner passes
 * m_6084_, the companion is not sitting and the m_21223_ / m_21233_ ratio stays under 0.4. The
 * owner found at start is cached in a field that the later checks and moveTowardOwner share, and
 * each tick the goal re-paths when navigation is idle and clears any target the companion picked
 * up.
 */
package com.ixvomex.mod.entity.companion;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/**
 * When companion HP < 20%, run back to owner until HP reaches 40%, ignoring all hostiles.
 */
public class CompanionFleeToOwnerGoal extends Goal {

    private final SpiritBeastCompanionEntity companion;
    private static final double SPEED = 1.4D;
    private ServerPlayer owner;

    public CompanionFleeToOwnerGoal(SpiritBeastCompanionEntity companion) {
        this.companion = companion;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (companion.isSitting()) return false;
        if (!companion.isInjured()) return false;
        // Caching the owner here lets m_8045_ and moveTowardOwner work without looking it up
        // again; a null owner makes both return early.
        owner = companion.getOwnerAsServerPlayer();
        return owner != null;
    }

    @Override
    public boolean m_8045_() {
        if (owner == null) return false;
        if (companion.isSitting()) return false;
        if (!owner.m_6084_()) return false;
        // Entry uses the 0.20 threshold from isInjured and exit uses 0.4, so fleeing does not
        // flicker. For example, at 5 of 20 the ratio is 0.25 and fleeing continues; at 8 of 20 it
        // is 0.4 and the goal ends.
        return companion.m_21223_() / companion.m_21233_() < 0.4f;
    }

    @Override
    public void m_8056_() {
        // Clear any targets
        companion.m_6710_(null);
        moveTowardOwner();
    }

    @Override
    public void m_8037_() {
        if (companion.m_21573_().m_26571_() || companion.m_21573_().m_26570_() == null) {
            moveTowardOwner();
        }
        // Refuse to target anyone while fleeing
        if (companion.m_5448_() != null) companion.m_6710_(null);
    }

    private void moveTowardOwner() {
        if (owner == null) return;
        double dist = companion.m_20280_(owner);
        // Above 4.0 from m_20280_, the companion paths straight to the owner at SPEED; otherwise
        // it picks a random spot near the owner.
        if (dist > 4.0) {
            companion.m_21573_().m_5624_(owner, SPEED);
        } else {
            // Close enough — wander slightly nearby
            Vec3 pos = DefaultRandomPos.m_148412_(companion, 4, 2, owner.m_20182_(), Math.PI / 2);
            // A null position leaves navigation idle, so m_8037_ calls moveTowardOwner again on
            // the next tick.
            if (pos != null) companion.m_21573_().m_26519_(pos.f_82479_, pos.f_82480_, pos.f_82481_, SPEED);
        }
    }

    @Override
    public void m_8041_() {
        companion.m_21573_().m_26573_();
    }
}
