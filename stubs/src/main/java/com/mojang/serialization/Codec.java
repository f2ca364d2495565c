// Stand-in for Mojang's DataFixerUpper (not the real library): only what IxvoMex calls.
package com.mojang.serialization;

// Marker only: the stand-in does no serialization through codecs.
public interface Codec<A> {
}
