package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Asks the camera app for a picture of the vehicle whose plate arrives under "targa", saves it in
 * the app's own files folder, stores its path for that plate, then reopens the main screen on the
 * plate. Without a picture the main screen opens unchanged.
 */
public class Cattura_Foto extends AppCompatActivity {

    /**
     * Matched in onActivityResult to tell the camera's answer apart.
     */
    private static final int RICHIESTA_FOTO = 1;
    private String Targa_Attiva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plate arrives under lowercase "targa", unlike the "Targa_Attiva" it sends on.
        Targa_Attiva = getIntent().getExtras().getString("targa");

        // On a restart (rotation) the camera request is already pending.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RICHIESTA_FOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or any other request, saves nothing; the main screen still reopens
        // below.
        if (requestCode == RICHIESTA_FOTO && resultCode == RESULT_OK) {
            // The camera returns a small picture in the "data" extra.
            salva_foto((Bitmap) data.getExtras().get("data"));
        }
        Ritorna();
    }

    /**
     * Writes the picture to files/foto_<plate>.jpg and stores that path in the plate's user row.
     */
    private void salva_foto(Bitmap foto) {
        // There is one file per plate. FileOutputStream truncates, so a new picture replaces the
        // old one at the same path.
        File file_foto = new File(getFilesDir(), "foto_" + Targa_Attiva + ".jpg");
        try {
            FileOutputStream uscita = new FileOutputStream(file_foto);
            foto.compress(Bitmap.CompressFormat.JPEG, 100, uscita);
            uscita.close();
        } catch (Exception e) {
            Log.e("Cattura_Foto", e.toString());
            // If writing fails, the plate's stored path is left unchanged.
            return;
        }
        DbUtenteHelper dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        SQLiteDatabase sqLiteUtente = dbUtenteHelper.getWritableDatabase();
        dbUtenteHelper.Aggiorna_Foto(Targa_Attiva, file_foto.getAbsolutePath(), sqLiteUtente);
    }

    /**
     * The main screen finished when it started this one, so it is opened again on the plate.
     */
    private void Ritorna() {
        Intent pagina_iniziale = new Intent(getApplicationContext(), A_1_1_MainActivity.class);
        pagina_iniziale.putExtra("Targa_Attiva", Targa_Attiva);
        startActivity(pagina_iniziale);
        finish();
    }
}
