/*
 * Only nests the listener that ApiRequest.download calls once per chunk and once more at the end.
 */
package com.solmelio.gansu.common.network.progress;

public class ProgressManager {

    public static class ProgressBody {

        public interface ProgressListener {
            void onProgress(long bytesRead, long contentLength, boolean done);
        }
    }
}
