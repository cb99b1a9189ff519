/*
 * Starts the launcher activity Start through Robolectric, moves the main looper past its 2 s wait,
 * and follows each started intent: first to A_1_1_MainActivity, then, with no vehicle stored, on
 * to A_1_2_Registra. At each screen mostra prints the action bar title and subtitle and every
 * visible text, which raccogli collects by walking the view tree depth first. Each activity is
 * built from the intent the previous one started, so the extras the app passes along reach the
 * next screen.
 */
package com.myapp.ugo.agendamoto2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the launcher activity Start, its 2 s splash, then the screen it
 * opens, printing what each screen shows (the README's start command runs this class). The device
 * speaks Italian, the app's own language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class StartTest {

    @Test
    public void avvio_apre_la_pagina_iniziale_e_la_registrazione() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        mostra(start);
        assertEquals("Ver_1.0", start.getActionBar().getSubtitle());

        // Robolectric keeps the main looper paused, so work Start posts with a delay runs only
        // when time is advanced; 2 s reaches the end of the splash, and without this no next
        // activity would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent principale = shadowOf(start).getNextStartedActivity();
        assertEquals(A_1_1_MainActivity.class.getName(), principale.getComponent().getClassName());
        // Start marks this launch with Versione_X set to true, and the main screen gets that extra
        // through the intent built below.
        assertTrue(principale.getBooleanExtra("Versione_X", false));
        assertTrue(start.isFinishing());

        A_1_1_MainActivity main = Robolectric.buildActivity(A_1_1_MainActivity.class, principale).setup().get();
        mostra(main);
        // No vehicle stored yet: the main screen opens registration.
        Intent registra = shadowOf(main).getNextStartedActivity();
        assertEquals(A_1_2_Registra.class.getName(), registra.getComponent().getClassName());
        assertEquals("nuovo", registra.getStringExtra("intento"));
        mostra(Robolectric.buildActivity(A_1_2_Registra.class, registra).setup().get());
    }

    private static void mostra(Activity activity) {
        StringBuilder testo = new StringBuilder();
        raccogli(activity.getWindow().getDecorView(), testo);
        // Prints one header line of the form "== class name | title | subtitle", then the
        // collected texts, one per line.
        System.out.println("== " + activity.getClass().getSimpleName() + " | " + activity.getActionBar().getTitle()
                + " | " + activity.getActionBar().getSubtitle() + "\n" + testo);
    }

    private static void raccogli(View view, StringBuilder testo) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden layouts
        // add nothing to the printout.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            testo.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // Recursion goes through child views in index order, so the printed order follows the
        // layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) raccogli(((ViewGroup) view).getChildAt(i), testo);
        }
    }
}
