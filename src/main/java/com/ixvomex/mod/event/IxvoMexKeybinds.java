/*
 * Declares the mod's default key bindings as static KeyMapping constants, built once when the
 * class first loads. Every mapping uses the IN_GAME conflict context, the KEYSYM key type and the
 * shared CATEGORY, so they are grouped under one heading in the controls screen and are meant for
 * use during play rather than inside screens. Several come in cycle and use pairs: Z and R for
 * skills, apostrophe and semicolon for innate abilities, right and left bracket for bones, and Y
 * and U for spells. No two mappings share a default key.
 */
package com.ixvomex.mod.event;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class IxvoMexKeybinds {

    /**
     * The category string is itself a translation key, used as the group heading for every mapping
     * below.
     */
    public static final String CATEGORY = "key.categories.ixvomex";

    /**
     * The first argument of each mapping is both its translation key and the name that saved
     * player rebinds are stored under, so renaming it returns a custom binding to its default.
     */
    public static final KeyMapping MEDITATION_KEY = new KeyMapping(
        "key.ixvomex.meditation",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_M,
        CATEGORY
    );

    /**
     * V for the true martial soul is kept separate from the X key of MARTIAL_SOUL_KEY.
     */
    public static final KeyMapping TRUE_MARTIAL_SOUL_KEY = new KeyMapping(
        "key.ixvomex.true_martial_soul",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_V,
        CATEGORY
    );

    /**
     * L opens the cultivation menu; with the IN_GAME context it is not meant to fire while another
     * screen is open.
     */
    public static final KeyMapping CULTIVATION_MENU_KEY = new KeyMapping(
        "key.ixvomex.cultivation_menu",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_L,
        CATEGORY
    );

    /**
     * R uses whichever skill the Z key of CYCLE_SKILL_KEY has selected.
     */
    public static final KeyMapping USE_SKILL_KEY = new KeyMapping(
        "key.ixvomex.use_skill",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R,
        CATEGORY
    );

    public static final KeyMapping CYCLE_SKILL_KEY = new KeyMapping(
        "key.ixvomex.cycle_skill",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_Z,
        CATEGORY
    );

    public static final KeyMapping MARTIAL_SOUL_KEY = new KeyMapping(
        "key.ixvomex.martial_soul_ability",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_X,
        CATEGORY
    );

    /**
     * B triggers a breakthrough attempt.
     */
    public static final KeyMapping BREAKTHROUGH_KEY = new KeyMapping(
        "key.ixvomex.breakthrough",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_B,
        CATEGORY
    );

    /**
     * G toggles the ring aura.
     */
    public static final KeyMapping RING_AURA_KEY = new KeyMapping(
        "key.ixvomex.ring_aura",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_G,
        CATEGORY
    );

    public static final KeyMapping CYCLE_INNATE_KEY = new KeyMapping(
        "key.ixvomex.cycle_innate",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_APOSTROPHE,   // Apostrophe
        CATEGORY
    );

    public static final KeyMapping USE_INNATE_KEY = new KeyMapping(
        "key.ixvomex.use_innate",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_SEMICOLON,    // Semicolon — pairs with Apostrophe as 'use' vs 'cycle'
        CATEGORY
    );

    /**
     * The bone pair follows the innate pair's layout, with cycle on the right-hand key and use on
     * the left.
     */
    public static final KeyMapping CYCLE_BONE_KEY = new KeyMapping(
        "key.ixvomex.cycle_bone",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_RIGHT_BRACKET,
        CATEGORY
    );

    public static final KeyMapping USE_BONE_KEY = new KeyMapping(
        "key.ixvomex.use_bone",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_BRACKET,
        CATEGORY
    );

    // ── Activated Abilities ──
    public static final KeyMapping PURPLE_DEMON_EYES_KEY = new KeyMapping(
        "key.ixvomex.purple_demon_eyes",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_P,            // Purple Demon Eyes activation
        CATEGORY
    );

    /**
     * N activates Ghost Shadow, next to M for meditation.
     */
    public static final KeyMapping GHOST_SHADOW_KEY = new KeyMapping(
        "key.ixvomex.ghost_shadow",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_N,            // Ghost Shadow Seven Step activation
        CATEGORY
    );

    /**
     * H and J sit side by side for the two large activations, Crane Dragon and Domain.
     */
    public static final KeyMapping CRANE_DRAGON_KEY = new KeyMapping(
        "key.ixvomex.crane_dragon",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_H,            // Crane Dragon Ultimate activation
        CATEGORY
    );

    public static final KeyMapping DOMAIN_KEY = new KeyMapping(
        "key.ixvomex.domain",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_J,            // Domain activation
        CATEGORY
    );

    /**
     * Using InputConstants.f_84822_.m_84873_() instead of a GLFW constant means players must
     * assign a key before this mapping can fire.
     */
    public static final KeyMapping CINEMATIC_TOGGLE_KEY = new KeyMapping(
        "key.ixvomex.cinematic_toggle",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),   // Unbound by default; toggles through cinematic camera modes
        CATEGORY
    );

    /**
     * U casts and the Y key of the next mapping cycles, an adjacent pair on the same row.
     */
    public static final KeyMapping SPIRIT_CAST_KEY = new KeyMapping(
        "key.ixvomex.spirit_cast",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_U,            // Cast equipped spell
        CATEGORY
    );

    public static final KeyMapping SPIRIT_CYCLE_KEY = new KeyMapping(
        "key.ixvomex.spirit_cycle",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_Y,            // Cycle through equipped spells
        CATEGORY
    );

    /**
     * O activates the Battle Armor domain, separate from the J key of DOMAIN_KEY.
     */
    public static final KeyMapping BATTLE_ARMOR_DOMAIN_KEY = new KeyMapping(
        "key.ixvomex.battle_armor_domain",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_O,            // Activate Battle Armor God's Domain
        CATEGORY
    );

    /**
     * K activates skill fusion, next to J and L on the home row.
     */
    public static final KeyMapping FUSION_SKILL_KEY = new KeyMapping(
        "key.ixvomex.fusion_skill",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_K,            // Activate bonded skill fusion
        CATEGORY
    );
}
