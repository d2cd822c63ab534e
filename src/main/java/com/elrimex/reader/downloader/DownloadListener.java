package com.elrimex.reader.downloader;

/**
 * Inferface that feedbacks the download size.
 */
public interface DownloadListener {

    /**
     * Method to notify the new download size.
     *
     * @param totalSize The total size of the downloaded bytes. This number is updated everytime it gets data.
     * @param progress  The last gotten size of the downloaded bytes.
     */
    void onDownloadSize(int progress, int totalSize);
}
