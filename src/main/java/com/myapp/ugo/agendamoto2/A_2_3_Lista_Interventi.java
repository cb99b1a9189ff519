package com.myapp.ugo.agendamoto2;

import android.support.v7.app.AppCompatActivity;

public class A_2_3_Lista_Interventi extends AppCompatActivity {
}
