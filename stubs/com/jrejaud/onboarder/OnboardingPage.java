// Stand-in for the onboarder library's page: the title and text of one onboarding page, handed to
// OnboardingActivity in a list under OnboardingActivity.ONBOARDING_FRAGMENT_LIST.
package com.jrejaud.onboarder;

import java.io.Serializable;

public class OnboardingPage implements Serializable {
    final String title;
    final String description;

    public OnboardingPage(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
