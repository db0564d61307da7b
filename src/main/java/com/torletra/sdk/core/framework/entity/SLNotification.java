package com.torletra.sdk.core.framework.entity;

import android.os.SystemClock;

import com.torletra.sdk.common.json.JsonProperty;

/**
 * 用于本地通知的数据类，在 Builder 里面调用 setFutureInMillis 或者 setFutureInMillisAfterSeconds 设置通知时间。
 */
public final class SLNotification {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * These keys are the serialized field names. Renaming one changes the stored form and leaves
     * old data under the old key.
     */
    @JsonProperty(key = "id")
    private String id;

    @JsonProperty(key = "title")
    private String title;

    @JsonProperty(key = "content")
    private String content;

    @JsonProperty(key = "future_in_millis")
    private long futureInMillis;

    @JsonProperty(key = "icon_res_id")
    private int iconResId;

    /**
     * Leaves every field at its default: null strings, and 0 for both time and icon id.
     */
    public SLNotification() {
    }

    /**
     * Values are copied from the builder, so later builder calls do not affect this instance.
     */
    public SLNotification(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.content = builder.content;
        this.futureInMillis = builder.futureInMillis;
        this.iconResId = builder.iconResId;
    }

    public String getContent() {
        return content;
    }

    public long getFutureInMillis() {
        return futureInMillis;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {

        private String id;
        private String title;
        private String content;
        private long futureInMillis;
        private int iconResId;

        /**
         * 由 Builder 构造信息对象
         *
         * @return 信息对象
         */
        public SLNotification build() {
            // Nothing is validated here, so any field never set stays null or 0.
            return new SLNotification(this);
        }

        /**
         * 设置本地通知内容
         *
         * @param content 本地通知内容
         * @return Builder 本身
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置未来时间，这是一个系统启动开始经过的毫秒数，通常可以使用 {@link android.os.SystemClock#elapsedRealtime()} 获取
         *
         * @param futureInMillis 未来时间，这是一个系统启动开始经过的毫秒数
         * @return Builder 本身
         */
        public Builder setFutureInMillis(long futureInMillis) {
            this.futureInMillis = futureInMillis;
            return this;
        }

        /**
         * 设置未来时间，这里也可以传负数代表过去的时间
         *
         * @param futureInSeconds 当前时间开始到未来时间的秒数
         * @return Builder 本身
         */
        public Builder setFutureInMillisAfterSeconds(long futureInSeconds) {
            // Seconds become milliseconds on the boot-based clock. For example, 60 seconds at
            // uptime 5,000,000 ms gives 5,060,000. A negative value gives a past time. Because the
            // clock restarts at boot, a value kept across a reboot no longer points at the same
            // moment.
            return setFutureInMillis(SystemClock.elapsedRealtime() + futureInSeconds * 1000);
        }

        /**
         * 设置本地通知图标在资源文件 R 中对应的 ID
         *
         * @param iconResId 本地通知图标在资源文件 R 中对应的 ID
         * @return Builder 本身
         */
        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        /**
         * 设置本地通知 ID
         *
         * @param id 本地通知 ID
         * @return Builder 本身
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * 设置本地通知标题
         *
         * @param title 本地通知标题
         * @return Builder 本身
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

}
