/*
 * Wraps a response's body so every read through source() posts the running byte count and
 * contentLength as a ProgressInfo on RxBus; RetrofitClient installs it and FileDownloadCallback
 * listens. Each source() call starts a new counter at 0. A read at end of stream adds nothing yet
 * still posts, so the last event repeats the final count. An unknown length makes total -1.
 */
package com.obrinex.econetwork.file.download;

import com.obrinex.common_utils.utils.event.RxBus;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    Response responseBody;

    public ProgressResponseBody(Response responseBody) {
        this.responseBody = responseBody;
    }


    @Override
    public long contentLength() {
        return responseBody.body().contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.body().contentType();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(responseBody.body().source()) {

            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long result = super.read(sink, byteCount);

                bytesRead = bytesRead + (result == -1 ? 0 : result);

                RxBus.getInstance().post(new ProgressInfo(contentLength(), bytesRead));
                return result;
            }
        });
    }
}
