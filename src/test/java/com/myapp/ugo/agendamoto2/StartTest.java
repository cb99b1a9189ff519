package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splash_mostra_versione_e_apre_la_pagina_iniziale() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals("Ver_1.0", start.getActionBar().getSubtitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent aperto = shadowOf(start).getNextStartedActivity();
        assertEquals(A_1_1_MainActivity.class.getName(), aperto.getComponent().getClassName());
        assertTrue(aperto.getBooleanExtra("Versione_X", false));
        assertTrue(start.isFinishing());
    }
}
