package compress.lzma.decoder;

import org.tukaani.xz.LZMAInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes a raw LZMA stream (the maps' compressed pieces) through org.tukaani.xz.
 */
public class LzmaDecoder {
    private byte propsByte;
    private int dictSize;

    /**
     * The five LZMA property bytes: lc/lp/pb, then the dictionary size (little-endian). False when
     * they are not valid.
     */
    public boolean setProperties(byte[] properties) {
        if (properties == null || properties.length < 5 || (properties[0] & 0xff) >= 9 * 5 * 5) {
            return false;
        }
        propsByte = properties[0];
        dictSize = 0;
        for (int i = 0; i < 4; i++) {
            dictSize |= (properties[1 + i] & 0xff) << (8 * i);
        }
        return dictSize >= 0;
    }

    /**
     * Decodes outSize bytes (-1: up to the end marker) from in to out.
     */
    public boolean decode(InputStream in, OutputStream out, long outSize) throws IOException {
        LZMAInputStream lzma = new LZMAInputStream(in, outSize, propsByte, dictSize);
        byte[] buf = new byte[8192];
        int n;
        while ((n = lzma.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return true;
    }
}
