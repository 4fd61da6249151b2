package com.dornefen.util;

/**
 * A callback that takes one value (IssueReportTask hands it whether the report was sent).
 */
public interface RunnableWithParameter<T> {

    void run(T parameter);
}
