/*
 * Immutable byte offset at which a resumed download continues.
 */
package app.download;

public final class RangeStart {

    /**
     * 继续断点下载的开始位置
     */
    final public long start;

    public RangeStart(long start) {
        super();
        this.start = start;
    }

}
