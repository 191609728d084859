/*
 * Holds one flag, shouldReportAge, which reads false until setShouldReportAge is called.
 */
package com.torrevan.logic.login.bean.response;

public class JpPrivacyResult {
    private boolean shouldReportAge;

    public boolean isShouldReportAge() {
        return shouldReportAge;
    }

    public void setShouldReportAge(final boolean shouldReportAge) {
        this.shouldReportAge = shouldReportAge;
    }
}
