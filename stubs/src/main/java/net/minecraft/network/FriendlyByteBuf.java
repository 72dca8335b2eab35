// Stand-in for net.minecraft.network.FriendlyByteBuf (Minecraft 1.21.1): a ByteBuf view over a source buffer (codecs do the encoding).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.ByteOrder;

/**
 * netty's WrappedByteBuf is not public, so this wraps through SwappedByteBuf over a little-endian view of the
 * source: the two swaps cancel out, every call (indices included) reaches the source, big-endian as usual.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends io.netty.buffer.SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source.order(ByteOrder.LITTLE_ENDIAN));
    }
}
