package com.selnotro.atwork.infrastructure.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture patterns the app turns down as too easy, each as its node numbers, e.g. "1235789".
 */
public class GestureLockConfig {

    private List<String> lowStrengthPasswords = new ArrayList<>();

    public List<String> getLowStrengthPasswords() {
        return lowStrengthPasswords;
    }

    public void setLowStrengthPasswords(List<String> patterns) {
        lowStrengthPasswords = patterns;
    }
}
