package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fz.yizhen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * I7: the crash library shows CustomErrorActivity, whose button restarts the app. The restart itself ends the process
 * (the library calls System.exit), so it is not pressed in the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomErrorActivityTest {

    @Test
    public void theCrashScreenIsTheAppsOwn() {
        assertEquals(CustomErrorActivity.class, CustomActivityOnCrash.getErrorActivityClass());
        CustomErrorActivity error = Robolectric.setupActivity(CustomErrorActivity.class);
        assertEquals("易臻", ((TextView) error.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.GONE, error.findViewById(R.id.title_back).getVisibility());
        assertEquals("重新启动", ((TextView) error.findViewById(R.id.error_restart)).getText().toString());
    }
}
