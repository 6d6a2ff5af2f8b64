package compress.lzma.decoder;

import lzma.sdk.lzma.Decoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes a raw LZMA stream (the maps' compressed pieces) through the LZMA SDK's decoder
 * (lzma-java), the one the rest of the app uses.
 */
public class LzmaDecoder {
    private final Decoder decoder = new Decoder();

    /**
     * The five LZMA property bytes: lc/lp/pb, then the dictionary size (little-endian). False when
     * they are not valid.
     */
    public boolean setProperties(byte[] properties) {
        return properties != null && properties.length >= 5 && decoder.setDecoderProperties(properties);
    }

    /**
     * Decodes outSize bytes (-1: up to the end marker) from in to out.
     */
    public boolean decode(InputStream in, OutputStream out, long outSize) throws IOException {
        return decoder.code(in, out, outSize);
    }
}
