// Stand-in for TerraBlender (not the real library): only what IxvoMex calls.
package terrablender.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Regions {
    private static final List<Region> REGIONS = new ArrayList<>();
    public static void register(Region region) {
        REGIONS.add(region);
    }
    public static List<Region> get() {
        return Collections.unmodifiableList(REGIONS);
    }
}
