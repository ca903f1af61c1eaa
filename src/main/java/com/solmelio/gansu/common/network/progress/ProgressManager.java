package com.solmelio.gansu.common.network.progress;

public class ProgressManager {

    public static class ProgressBody {

        /**
         * Told of each chunk of a download; contentLength is -1 when the server gives none.
         */
        public interface ProgressListener {
            void onProgress(long bytesRead, long contentLength, boolean done);
        }
    }
}
