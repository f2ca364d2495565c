/*
 * A SpiritBeastEntity whose stats, scale and name come from a BeastData record looked up in
 * BeastRegistry by species id. The id is kept in two places: the beastData field, and a synced
 * value set through setSyncedSpeciesId. getBeastData fills the field from the synced id on demand.
 * Saving writes SpeciesId only when data is present, and loading restores it only when the
 * registry still knows the id. When no data is resolved, the getters fall back to fixed defaults.
 */
package com.ixvomex.mod.entity.beast;

import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.system.ring.SoulRing;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GenericSpiritBeast extends SpiritBeastEntity {

    /**
     * May stay null until setBeastData, loading from a tag, or getBeastData resolves it.
     */
    private BeastData beastData;

    public GenericSpiritBeast(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public void setBeastData(BeastData data) {
        this.beastData = data;
        // Passing null clears the field but leaves the previously synced id unchanged.
        if (data != null) {
            setSyncedSpeciesId(data.speciesId());
        }
    }

    public BeastData getBeastData() {
        if (beastData == null) {
            String syncedId = getSyncedSpeciesId();
            // The id "unknown" is skipped, and a registry miss leaves the field null, so a later
            // call looks it up again.
            if (syncedId != null && !syncedId.equals("unknown")) {
                beastData = BeastRegistry.get(syncedId);
            }
        }
        return beastData;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Without resolved data no SpeciesId is written, so such a beast reloads with no species.
        if (beastData != null) {
            tag.m_128359_("SpeciesId", beastData.speciesId());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("SpeciesId")) {
            String id = tag.m_128461_("SpeciesId");
            // Ids no longer in the registry are ignored, which leaves the field and the synced id
            // as they were.
            BeastData data = BeastRegistry.get(id);
            if (data != null) {
                beastData = data;
                setSyncedSpeciesId(id);
            }
        }
    }

    @Override
    public String getSpeciesId() {
        // Reads the field directly and never triggers the registry lookup that getBeastData does.
        if (beastData != null) return beastData.speciesId();
        String synced = getSyncedSpeciesId();
        return synced != null ? synced : "unknown";
    }

    @Override
    public String getSpeciesName() {
        BeastData d = getBeastData();
        return d != null ? d.displayName() : "Unknown Beast";
    }

    @Override
    public SoulRing createSoulRing(int age) {
        // Uses the field rather than getBeastData, so it returns null when only the synced id is
        // known and no lookup has run yet.
        return beastData != null ? beastData.createRing(age) : null;
    }

    @Override
    public double getBaseHealth() {
        return beastData != null ? beastData.baseHealth() : 40.0;
    }

    @Override
    public double getBaseAttack() {
        return beastData != null ? beastData.baseAttack() : 6.0;
    }

    @Override
    public double getBaseMoveSpeed() {
        return beastData != null ? beastData.baseMoveSpeed() : 0.3;
    }

    @Override
    public BeastCategory getBeastCategory() {
        return beastData != null ? beastData.category() : BeastCategory.PREDATOR;
    }

    @Override
    @Nullable
    public SoundEvent getRoarSound() {
        return null;
    }

    @Override
    public float m_6134_() {
        // The final scale is the species' base scale times the phase multiplier; a base of 1.5
        // with a multiplier of 2.0 gives 3.0, and with no data the base is 1.0.
        float phaseScale = getPhase().scaleMultiplier;
        float baseScale = getBeastData() != null ? getBeastData().baseScale() : 1.0f;
        return baseScale * phaseScale;
    }
}
