// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.cache.object;

// Geometry is never loaded in the stand-in
public class BakedGeoModel {
}
