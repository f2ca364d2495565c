package com.ixvomex.mod;

import org.junit.jupiter.api.Test;

class SmokeTest extends GameTestBase {
    @Test
    void meditationKeyStartsMeditating() {
        String out = play("key meditation");
        assertShows(out, "You begin meditating");
    }
}
