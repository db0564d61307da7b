/*
 * Common base for analytics back ends. Subclasses supply an id and a name, and the default login
 * only records the user id so overrides can compare it later.
 */
package com.torletra.sdk.impl.analytics.reporter;

import android.content.Context;

import com.torletra.sdk.core.plugin.analytics.Analytics;

public abstract class BaseReporter implements Analytics {

    public String userId;

    public BaseReporter(Context context) {

    }

    public abstract int getReporterId();

    public abstract String getReporterName();

    @Override
    public void login(String userId) {
        this.userId = userId;
    }
}
