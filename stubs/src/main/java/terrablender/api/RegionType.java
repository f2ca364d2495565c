// Stand-in for TerraBlender (not the real library): only what IxvoMex calls.
package terrablender.api;

public enum RegionType {
    OVERWORLD
}
