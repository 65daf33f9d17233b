package com.quabetor.ycgj.component.upgrade;

/**
 * 新版本安装包下载进度
 *
 * index 1: downloading, progress is the percentage done; index 2: the download finished.
 */
public class EventBusUpdateProgressBean {

    private int index;
    private int progress;

    /**
     * progress is a percentage only while index is 1; for index 2 it carries no described meaning.
     */
    public EventBusUpdateProgressBean(int index, int progress) {
        this.index = index;
        this.progress = progress;
    }

    public int getIndex() {
        return index;
    }

    public int getProgress() {
        return progress;
    }
}
