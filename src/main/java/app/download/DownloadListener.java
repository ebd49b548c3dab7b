package app.download;

/**
 * onStart runs on the caller's thread. The later callbacks can arrive on OkHttp threads.
 */
public interface DownloadListener {

    /**
     * 下载开始时
     */
    void onStart();

    /**
     * 下载过程中进度回调
     */
    void onProgress(Progress progress);

    /**
     * 下载完成回调
     */
    void onSuccess(String path);

    /**
     * 下载有错
     *
     * @param throwable 错误原因
     */
    void onError(Throwable throwable);
}
