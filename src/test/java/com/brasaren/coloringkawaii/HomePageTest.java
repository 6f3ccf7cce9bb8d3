package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @Test
    public void startOpensSelectImage() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.btn_start).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SelectImage.class.getName(), next.getComponent().getClassName());
    }
}
