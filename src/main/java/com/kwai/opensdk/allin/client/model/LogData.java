/*
 * Event record made only through its four builders: each createXBuilder returns a builder that
 * already holds a new LogData of its kind, every setter writes one field and returns the builder,
 * and build returns that same instance. Fields a builder cannot set keep their defaults: name,
 * details and action are empty, numbers are zero, and params and sessionId are null.
 */
package com.kwai.opensdk.allin.client.model;

import android.os.Bundle;

import com.kwai.opensdk.allin.client.enums.LogType;
import com.kwai.opensdk.allin.client.face.IReportData;

/**
 * One log event for Report. Each kind has its own builder, and build() tags the event with that
 * kind.
 */
public class LogData implements IReportData {
    /**
     * Set only by the constructor, so an event's kind never changes.
     */
    private LogType kanasType;
    private int actionType;
    /**
     * name, details and action start as empty strings, so an unset one reads as empty, not null.
     */
    private String name = "";
    private int status;
    private long createDuration;
    /**
     * The Bundle is kept by reference, so later edits to it show in the event.
     */
    private Bundle params;
    private String details = "";
    private String action = "";
    private boolean realTime;
    private int operationType;
    private String sessionId;
    private int type;
    private int mode;
    private int source;

    /**
     * Private, so every instance comes from a builder and carries that builder's kind.
     */
    private LogData(LogType kanasType) {
        this.kanasType = kanasType;
    }

    public static PageBuilder createPageBuilder() {
        return new PageBuilder();
    }

    public static LaunchBuilder createLaunchBuilder() {
        return new LaunchBuilder();
    }

    public static TaskBuilder createTaskBuilder() {
        return new TaskBuilder();
    }

    public static ElementBuilder createElementBuilder() {
        return new ElementBuilder();
    }

    public static class PageBuilder {
        /**
         * build hands out this very instance, so a setter called after build still changes the
         * returned event, and a second build returns the same one.
         */
        private final LogData data = new LogData(LogType.PAGE);

        public PageBuilder actionType(int actionType) {
            data.actionType = actionType;
            return this;
        }

        /**
         * Read back through getCreateTime.
         */
        public PageBuilder createDuration(long createDuration) {
            data.createDuration = createDuration;
            return this;
        }

        public PageBuilder name(String name) {
            data.name = name;
            return this;
        }

        /**
         * pageSate writes status, the same field TaskBuilder.status writes; getStatus reads it for
         * both kinds.
         */
        public PageBuilder pageSate(int status) {
            data.status = status;
            return this;
        }

        public PageBuilder detail(String detail) {
            data.details = detail;
            return this;
        }

        public LogData build() {
            return data;
        }
    }

    public static class LaunchBuilder {
        /**
         * A launch sets only details, mode and source; the rest keep their defaults.
         */
        private final LogData data = new LogData(LogType.LAUNCH);

        public LaunchBuilder detail(String detail) {
            data.details = detail;
            return this;
        }

        public LaunchBuilder mode(int mode) {
            data.mode = mode;
            return this;
        }

        public LaunchBuilder source(int source) {
            data.source = source;
            return this;
        }

        public LogData build() {
            return data;
        }
    }

    public static class TaskBuilder {
        /**
         * Only TaskBuilder sets sessionId, operationType and type, so other kinds read null or
         * zero for them.
         */
        private final LogData data = new LogData(LogType.TASK);

        public TaskBuilder action(String action) {
            data.action = action;
            return this;
        }

        public TaskBuilder detail(String detail) {
            data.details = detail;
            return this;
        }

        public TaskBuilder params(Bundle params) {
            data.params = params;
            return this;
        }

        public TaskBuilder realTime(boolean realTime) {
            data.realTime = realTime;
            return this;
        }

        public TaskBuilder sessionId(String sessionId) {
            data.sessionId = sessionId;
            return this;
        }

        public TaskBuilder status(int status) {
            data.status = status;
            return this;
        }

        public TaskBuilder operationType(int operationType) {
            data.operationType = operationType;
            return this;
        }

        public TaskBuilder type(int type) {
            data.type = type;
            return this;
        }

        public LogData build() {
            return data;
        }
    }

    public static class ElementBuilder {
        /**
         * ElementBuilder has no name setter, so an Element event's name is always empty.
         */
        private final LogData data = new LogData(LogType.Element);

        public ElementBuilder action(String action) {
            data.action = action;
            return this;
        }

        public ElementBuilder detail(String detail) {
            data.details = detail;
            return this;
        }

        public ElementBuilder params(Bundle params) {
            data.params = params;
            return this;
        }

        public ElementBuilder realTime(boolean realTime) {
            data.realTime = realTime;
            return this;
        }

        public LogData build() {
            return data;
        }
    }

    public LogType getKanasType() {
        return kanasType;
    }

    public int getActionType() {
        return actionType;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns createDuration, which only PageBuilder sets; other kinds read zero.
     */
    public long getCreateTime() {
        return createDuration;
    }

    public Bundle getParams() {
        return params;
    }

    public String getDetails() {
        return details;
    }

    public String getAction() {
        return action;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public int getSource() {
        return source;
    }
}
