// Stand-in for DataFixerUpper's Codec, of which only the type is used.
package com.mojang.serialization;

public interface Codec<A> {
}
