/*
 * Member-injection interface that fills in a KAnalyticsTag's dependencies.
 */
package com.k.analyticstag.Injection.Component;

import com.k.analyticstag.KAnalyticsTag;

public interface AnalyticsComponent {
    void Inject(KAnalyticsTag analyticsTag);
}
