package com.myapp.ugo.agendamoto2;

import android.support.v7.app.AppCompatActivity;

public class Cattura_Foto extends AppCompatActivity {
}
