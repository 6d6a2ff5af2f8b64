/*
 * Response body wrapper that forwards length and type to the original body. It counts bytes as its
 * source is read and posts a ProgressInfo on the RxBus after every read.
 */
package com.obrinex.robot.robot.more.usermenu.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    Response response;

    public ProgressResponseBody(Response response) {
        this.response = response;
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public BufferedSource source() {
        // Each call to source builds a new wrapper, so the count starts at zero for every new
        // source.
        return Okio.buffer(new ForwardingSource(response.body().source()) {

            long bytesRead = 0;

            // Counts the bytes read so far and posts them on the bus
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long lineSize = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing but still posts a final
                // event. For 5000 bytes read as 2048 then 2952, the posts are 2048, 5000 and 5000.
                bytesRead += lineSize != -1 ? lineSize : 0;
                RxBus.getInstance().post(new ProgressInfo(contentLength(), bytesRead));
                return lineSize;
            }
        });
    }
}
