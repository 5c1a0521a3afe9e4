/*
 * Plain entity for one stored log row, read and written through getters and setters; the id,
 * failure time and failure count are boxed, so each can be null.
 */
package com.kwai.kanas.db.greendao;

/**
 * 一条待上传的日志：序列化的 ReportEvent 与其上传失败信息
 */
public class LogRecord {

    private Long id;
    private byte[] content;
    private Long firstUploadFailedTime;
    private Integer uploadFailedCount;

    public LogRecord() {
    }

    /**
     * Sets all four fields at once; content is stored as given, so the caller's array is shared
     * with the record.
     */
    public LogRecord(Long id, byte[] content, Long firstUploadFailedTime, Integer uploadFailedCount) {
        this.id = id;
        this.content = content;
        this.firstUploadFailedTime = firstUploadFailedTime;
        this.uploadFailedCount = uploadFailedCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so changes by the caller alter the record's content.
     */
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public Long getFirstUploadFailedTime() {
        return firstUploadFailedTime;
    }

    public void setFirstUploadFailedTime(Long firstUploadFailedTime) {
        this.firstUploadFailedTime = firstUploadFailedTime;
    }

    public Integer getUploadFailedCount() {
        return uploadFailedCount;
    }

    public void setUploadFailedCount(Integer uploadFailedCount) {
        this.uploadFailedCount = uploadFailedCount;
    }
}
