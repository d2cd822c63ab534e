package com.elrimex.reader.downloader;

/**
 * Inferface that feedbacks the download size.
 */
public interface DownloadListener {

    /**
     * Method to notify the new download size.
     *
     * @param totalSize      The size of the whole file in bytes.
     * @param downloadedSize The number of bytes downloaded so far. This number is updated everytime it gets data.
     */
    void onDownloadSize(int totalSize, int downloadedSize);
}
