/*
 * Snapshot passed to DownloadListener.onProgress. In writeBody, progress is a whole percent,
 * currentSize is the bytes so far including the resume offset, and totalSize is the expected total
 * or -1.
 */
package app.download;

public class Progress {
    public int progress;
    public long currentSize;
    public long totalSize;

    public Progress(int progress, long currentSize, long totalSize) {
        this.progress = progress;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "Progress{" +
                "progress=" + progress +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                '}';
    }
}
