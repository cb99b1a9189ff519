package com.myapp.ugo.agendamoto2;

import android.support.v7.app.AppCompatActivity;

public class B_1_3_Costi extends AppCompatActivity {
}
