/*
 * Start screen that loads a banner ad, checks for a mobile or Wi-Fi connection, asks for storage
 * permissions and opens the folder list when Start is pressed. The static counter and increment
 * are read and changed by Main2Activity's row click handler, and the static tcUrl is the page the
 * pp button opens. The connection check repeats itself through its dialog until a connection is
 * found.
 */
package com.cylevan.jsquare.myapplications;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cylevan.VideoPlayer.R;

public class Splash extends AppCompatActivity {
    /**
     * Upper bound for increment; Main2Activity resets increment to 1 once it reaches this value.
     */
    public static int counter = 2;
    public static String tcUrl;
    public static int increment = 1;
    public ProgressDialog pDialogs;
    private AdView mAdView;
    private LinearLayout adView1;

    private final String TAG = Splash.class.getSimpleName();
    RelativeLayout rlmain;
    int checky = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mAdView = findViewById(R.id.ads1);
        // The two ids mark devices that should be sent test ads instead of live ones.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("3CA0E345B79AD410BA48474695E3E284").build();
        mAdView.loadAd(request);

        Button button = findViewById(R.id.start);
        Button pp = findViewById(R.id.pp);
        Typeface fonts = Typeface.createFromAsset(getAssets(), "cv.ttf");
        button.setTypeface(fonts);
        pp.setTypeface(fonts);

        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address opens in whatever app handles ACTION_VIEW, and only when tcUrl is
                // set and not empty.
                if (tcUrl != null && !(tcUrl.equals(""))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tcUrl)));
                }
            }
        });


        // The connection check does not block the rest of onCreate; its dialog simply appears over
        // the screen.
        Checkinternet();
        rlmain = findViewById(R.id.rlmain);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when both permissions are denied.
            // 223 identifies this request in the result callback.
            if (ContextCompat.checkSelfPermission(Splash.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(Splash.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(Splash.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 223);
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing directorylisty
                // in the task instead of stacking another copy on top.
                Intent intent = new Intent(Splash.this, directorylisty.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
    }

    public void Checkinternet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the mobile and Wi-Fi networks are checked, so any other connected network type
        // still counts as no connection.
        boolean isConnected = (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED);
        if (!isConnected) {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    Splash.this).create();
            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please Check Your Internet Connection");


            // On pressing Try Again button
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // If the recheck still finds no connection, a new dialog that cannot be
                    // cancelled appears, so the alert returns until a connection is found.
                    Checkinternet();
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
