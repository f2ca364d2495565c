// Stand-in for LWJGL's GLFW, the keyboard (not the real library): only what IxvoMex calls.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

// The keyboard: key codes as GLFW numbers them, and the keys the host holds down.
public class GLFW {
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_APOSTROPHE = 39, GLFW_KEY_SEMICOLON = 59, GLFW_KEY_LEFT_BRACKET = 91, GLFW_KEY_RIGHT_BRACKET = 93;
    public static final int GLFW_KEY_B = 66, GLFW_KEY_G = 71, GLFW_KEY_H = 72, GLFW_KEY_J = 74, GLFW_KEY_K = 75, GLFW_KEY_L = 76,
            GLFW_KEY_M = 77, GLFW_KEY_N = 78, GLFW_KEY_O = 79, GLFW_KEY_P = 80, GLFW_KEY_R = 82, GLFW_KEY_U = 85, GLFW_KEY_V = 86,
            GLFW_KEY_X = 88, GLFW_KEY_Y = 89, GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_LEFT_SHIFT = 340, GLFW_KEY_RIGHT_SHIFT = 344;
    // Host plumbing: the keys held down now.
    public static final Set<Integer> held = new HashSet<>();

    public static int glfwGetKey(long window, int key) {
        return held.contains(key) ? GLFW_PRESS : 0;
    }
}
