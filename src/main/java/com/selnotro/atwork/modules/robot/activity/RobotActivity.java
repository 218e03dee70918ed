package com.selnotro.atwork.modules.robot.activity;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.robot.voicesearch.RobotVoiceSearchFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The robot screen, opened by the main screen's robot entry: it hosts the robot's voice search.
 */
public class RobotActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RobotVoiceSearchFragment();
    }
}
