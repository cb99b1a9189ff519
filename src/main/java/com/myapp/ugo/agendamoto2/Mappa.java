/*
 * Shows a map centred on the device's last known location and opens an external maps search for
 * gas stations. onCreate asks for the fine and coarse location permissions and launches that
 * search at once. When both permissions are held, initMap requests the map asynchronously;
 * onMapReady then centres it, turns on the my-location layer and wires the two buttons in init.
 * mLocationPermissionsGranted is set only when both permissions are granted, and it gates both the
 * map setup and each location lookup.
 */
package com.myapp.ugo.agendamoto2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class Mappa extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "Mappa";

    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Zoom used each time the camera is centred on the device.
     */
    private static final float DEFAULT_ZOOM = 15f;
    /**
     * Marks the permission prompt so onRequestPermissionsResult can recognise its answer.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    private static int PLACE_PICKER_REQUEST = 1;

    private Boolean mLocationPermissionsGranted = false;
    private GoogleMap mMap;
    LatLng latLng;

    private FusedLocationProviderClient mFusedLocationProviderClient;
    private static LatLngBounds LAT_LNG_BOUNDS = new LatLngBounds(
            new LatLng(-40,-168), new LatLng(71,136));

    private AutoCompleteTextView mSearchText;
    private ImageView mGps,pompa_benzina;
    private Marker mMarker;
    private GoogleApiClient mGoogleApiClient;
    ActionBar actionBar;

    public static final int TYPE_GAS_STATION = 41;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        Toast.makeText(this, "Map is Ready", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onMapReady: Mappa pronta");
        // mMap is set here, before any path that reaches moveCamera, which needs it.
        mMap = googleMap;

        if (mLocationPermissionsGranted){

            // The lookup finishes later, in its listener, after the rest of this method has run.
            getDeviceLocation();

            // setMyLocationEnabled needs a location permission, so the permissions are checked
            // again; with neither granted, the layer and the buttons are not set up.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            // The built-in button is hidden; mGps recentres the map instead.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

            init();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mappa);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);

        mGps = findViewById(R.id.ic_gps);
        pompa_benzina = findViewById(R.id.pompa_benzina);

        getLocationPermission();
        // Runs whatever the permission outcome, so the maps app opens straight away over this
        // screen.
        trova_stazione();

    }

    private void trova_stazione() {


        // A geo URI at 0,0 with a query asks the maps app to search for that text near the user.
        // Restricting the intent to this package means startActivity throws
        // ActivityNotFoundException when that app is missing.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=gas_station");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);

    }

    private void init(){

        Log.d(TAG, "init: inizializzazione");

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();


        mGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "onClick: click icona gps");
                // Each tap recentres on the last known location and adds another marker, because
                // moveCamera always adds one.
                getDeviceLocation();

            }
        });

        pompa_benzina.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                Uri gmmIntentUri = Uri.parse("geo:0,0?q=gas_station");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);

            }
        });

    }



    private void getDeviceLocation(){

        Log.d(TAG, "getDeviceLocation: ottenere la posizione corrente del dispositivo");

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        try{
            if(mLocationPermissionsGranted){

                // getLastLocation returns a cached fix, which can be null even when the task
                // succeeds.
                final Task locationTask = mFusedLocationProviderClient.getLastLocation();

                locationTask.addOnCompleteListener(new OnCompleteListener() {

                    @Override
                    public void onComplete(@NonNull Task task) {

                        // l'ultima posizione puo' mancare anche se il task riesce
                        if(task.isSuccessful() && task.getResult() != null){

                            Log.d(TAG, "onComplete: posizione trovata");
                            Location currentLocation = (Location) task.getResult();


                            // This title is the one moveCamera compares against.
                            moveCamera(new LatLng(currentLocation.getLatitude(),
                                            currentLocation.getLongitude()),
                                    DEFAULT_ZOOM,
                                    getString(R.string.Mia_Posizione));

                        }else {
                            Log.d(TAG, "onComplete: posizione non trovata");
                            Toast.makeText(Mappa.this,"impossibile ottenere la posizione corrente", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

        }catch (SecurityException e){
            // Thrown if a permission is withdrawn after the flag was set; it is only logged.
            Log.e(TAG, "getDeviceLocation: SecurityException:" + e.getMessage() );
        }

    }

    private void moveCamera(LatLng latLng, float zoom, String title){

        Log.d(TAG, "moveCamera: muove la camera in :lat: " + latLng.latitude + ", lng : " + latLng.longitude);
        // The camera jumps without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,zoom));


        // Both branches add a marker at latLng with the given title, so every call leaves a marker
        // whatever the title.
        if(!title.equals(getString(R.string.Mia_Posizione))){

            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .title(title);
            mMap.addMarker(options);

        } else{
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .title(title);
            mMap.addMarker(options);
        }

    }

    private void initMap(){
        Log.d(TAG, "initMap: inizializza activity_mappa");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady is called later, once the map is ready; this runs when both permissions are
        // granted, already or at the prompt.
        mapFragment.getMapAsync(Mappa.this);

    }

    private void getLocationPermission() {

        // Both permissions are asked for together; the answer arrives in
        // onRequestPermissionsResult under code 1234.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // If either permission is missing, both are requested and the map waits for the answer.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){

            if (ContextCompat.checkSelfPermission(this.getApplicationContext(),COURSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED){

                mLocationPermissionsGranted = true;
                initMap();

            }
            else{
                ActivityCompat.requestPermissions(this,
                        permissions,
                        LOCATION_PERMISSION_REQUEST_CODE);
            }

        }
        else{
            ActivityCompat.requestPermissions(this,
                    permissions,
                    LOCATION_PERMISSION_REQUEST_CODE);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map is set up once the user grants both permissions at the prompt.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // A cancelled prompt returns no results and is excluded above; any single denial
            // leaves the flag false, and the map is never set up.
            for (int risultato : grantResults) {
                if (risultato != PackageManager.PERMISSION_GRANTED) return;
            }
            mLocationPermissionsGranted = true;
            initMap();
        }
    }

    /**
     * Failures from the auto-managed client arrive here, and no action is taken on them.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
