package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;

import com.torlavik.omitraapp.screens.ImageSlider;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: Splash routes a new user to the sign-up slides and a known user to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserOpensImageSlider() {
        assertEquals(ImageSlider.class, new Host().launch(1500).getClass());
    }

    @Test
    public void storedUserOpensOMitra() {
        Host host = new Host();
        CommPref.setUIDPref("41");
        CommPref.setVerificationDonePref(1);
        assertEquals(OMitra.class, host.launch(2500).getClass());
    }
}
