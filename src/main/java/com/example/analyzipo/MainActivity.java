/*
 * Runs the home screen, with four category buttons and a logout icon. Each category button first
 * checks the network and shows the progress bar. About 100 ms later a handler hides the bar,
 * records the category in the static task field and starts a new extractData fetch. Its callback
 * then swaps in an error layout on null, shows a toast on an empty result, or opens
 * TutorialActivity with the names. Logout signs out of Firebase and replaces this screen with the
 * login activity.
 */
package com.example.analyzipo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashSet;

public class MainActivity extends AppCompatActivity{

    private String currentLayout;
    private Button ongoButton;
    private Button upcomButton;
    private Button closedButton;
    private Button listingTodayButton;
    private Button backButton;
    private ProgressBar progressBar;
    private ViewGroup sceneRoot;

    private ImageView logoutButton;

    /**
     * Static, so any value stored here is shared by every instance of this activity and lasts as
     * long as the process does.
     */
    public static String selectedIPO;

    /**
     * Category key set by each handler just before its fetch starts: "ongoing", "upcoming",
     * "closed" or "listing_today". Being static, it keeps the last value even after this activity
     * is recreated.
     */
    public static String task;

    extractData dataExtractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before clickButton runs, because clickButton looks up every
        // control by id in this layout.
        setContentView(R.layout.activity_main);
        sceneRoot = findViewById(R.id.rootLayout);
        clickButton();
    }

    /**
     * After the default back handling, finishAffinity closes every activity in this task, so back
     * from here leaves the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        // Call the superclass method to handle the default behavior (e.g., going back to the previous activity)
        super.onBackPressed();

        // Close the entire app
        finishAffinity();
    }

    /**
     * Looks up the controls and attaches the logout dialog and the four category listeners. It
     * also shows the four buttons and hides the progress bar, so the home screen always starts
     * without the bar.
     */
    public void clickButton(){
        ongoButton = findViewById(R.id.ongo);
        upcomButton = findViewById(R.id.upcom);
        closedButton = findViewById(R.id.closed);
        listingTodayButton = findViewById(R.id.listingtoday);
        progressBar = findViewById(R.id.bar);
        logoutButton = findViewById(R.id.logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Logout")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sign-out happens before the login activity starts, and finish
                                // removes this screen, so back from login does not return here.
                                FirebaseAuth.getInstance().signOut();
                                Intent intent = new Intent(getApplicationContext(), login.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing (dismiss the dialog)
                            }
                        })
                        .show();
            }
        });
        ongoButton.setVisibility(View.VISIBLE);
        upcomButton.setVisibility(View.VISIBLE);
        closedButton.setVisibility(View.VISIBLE);
        listingTodayButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The four category listeners share one pattern. Offline, they show a toast and stop.
        // Otherwise they make the bar visible and post the handler to the main thread's Handler,
        // so the handler runs about 100 ms later.
        ongoButton.setOnClickListener(view -> {
            if(!isInternetAvailable(this)) {
                Toast toast = Toast.makeText(this,"No internet connection",Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> ongoButtonClick(dataExtractor), 100);
        });

        upcomButton.setOnClickListener(view -> {
            if(!isInternetAvailable(this)) {
                Toast toast = Toast.makeText(this,"No internet connection",Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> upcomButtonClick(dataExtractor), 100);
        });

        closedButton.setOnClickListener(view -> {
            if(!isInternetAvailable(this)) {
                Toast toast = Toast.makeText(this,"No internet connection",Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> closedButtonClick(dataExtractor), 100);
        });

        listingTodayButton.setOnClickListener(view -> {
            if(!isInternetAvailable(this)) {
                Toast toast = Toast.makeText(this,"No internet connection",Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> listTodayButtonClick(dataExtractor), 100);
        });
    }
    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected. A null manager and a missing active network both count as offline.
     */
    private boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * Handles the listing-today category. A new extractData instance runs each fetch, and the
     * back2 listener is attached before the fetch starts.
     */
    public void listTodayButtonClick(extractData dataExtractor){
        progressBar.setVisibility(View.GONE);
        task = "listing_today";
        backButton = findViewById(R.id.back2);

        backButton.setOnClickListener(view -> onBackPressed());

        currentLayout = "display_ongoing";
        // A null result is treated as a failure: the whole content view becomes the error layout,
        // so the home buttons are no longer shown after that.
        new extractData().fetchData(this, new extractData.DataExtractionListener() {
            @Override
            public void onDataExtracted(HashSet<String> ipoNames) {
                // Handle the extracted names here

                if(ipoNames == null)
                {
                    setContentView(R.layout.error);
                    return;
                }

                // The array holds each distinct name once, in hash-iteration order rather than
                // page order. For example, a set holding "A" and "B" gives a two-element array
                // whose order may differ between runs.
                String[] uniqueArray = new HashSet<>(ipoNames).toArray(new String[0]);

                // An empty result leaves the home screen as it is and only shows a toast, so the
                // user can pick another category.
                if(uniqueArray.length == 0){
                    Toast toast = Toast.makeText(MainActivity.this,"No IPOs listing/listed today",Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                // TutorialActivity receives the names as a String array extra under the key
                // "ipoNamesArray".
                Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
                intent.putExtra("ipoNamesArray", uniqueArray);
                startActivity(intent);
            }
        });
    }

    /**
     * Same flow as listTodayButtonClick, but with the task "closed" and its own message for an
     * empty result.
     */
    public void closedButtonClick(extractData dataExtractor){
        progressBar.setVisibility(View.GONE);
        task = "closed";
        backButton = findViewById(R.id.back2);

        backButton.setOnClickListener(view -> onBackPressed());

        currentLayout = "display_ongoing";
        new extractData().fetchData(this, new extractData.DataExtractionListener() {
            @Override
            public void onDataExtracted(HashSet<String> ipoNames) {
                if(ipoNames == null)
                {
                    setContentView(R.layout.error);
                    return;
                }
                // Handle the extracted names here
                String[] uniqueArray = new HashSet<>(ipoNames).toArray(new String[0]);

                if(uniqueArray.length == 0){
                    Toast toast = Toast.makeText(MainActivity.this,"No closed IPOs currently",Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
                intent.putExtra("ipoNamesArray", uniqueArray);
                startActivity(intent);
            }
        });
    }

    /**
     * Same flow as listTodayButtonClick, but with the task "upcoming" and its own message for an
     * empty result.
     */
    public void upcomButtonClick(extractData dataExtractor) {
        progressBar.setVisibility(View.GONE);
        task = "upcoming";
        backButton = findViewById(R.id.back2);

        backButton.setOnClickListener(view -> onBackPressed());

        currentLayout = "display_ongoing";
        new extractData().fetchData(this, new extractData.DataExtractionListener() {
            @Override
            public void onDataExtracted(HashSet<String> ipoNames) {
                if(ipoNames == null)
                {
                    setContentView(R.layout.error);
                    return;
                }
                // Handle the extracted names here
                String[] uniqueArray = new HashSet<>(ipoNames).toArray(new String[0]);

                if(uniqueArray.length == 0){
                    Toast toast = Toast.makeText(MainActivity.this,"No upcoming IPOs currently",Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
                intent.putExtra("ipoNamesArray", uniqueArray);
                startActivity(intent);
            }
        });

    }

    /**
     * Same flow as listTodayButtonClick, but with the task "ongoing" and its own message for an
     * empty result.
     */
    public void ongoButtonClick(extractData dataExtractor){
        progressBar.setVisibility(View.GONE);
        task = "ongoing";
        backButton = findViewById(R.id.back2);

        backButton.setOnClickListener(view -> onBackPressed());

        currentLayout = "display_ongoing";
        new extractData().fetchData(this, new extractData.DataExtractionListener() {
            @Override
            public void onDataExtracted(HashSet<String> ipoNames) {
                if(ipoNames == null)
                {
                    setContentView(R.layout.error);
                    return;
                }
                // Handle the extracted names here
                String[] uniqueArray = new HashSet<>(ipoNames).toArray(new String[0]);

                if(uniqueArray.length == 0){
                    Toast toast = Toast.makeText(MainActivity.this,"No ongoing IPOs currently",Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
                intent.putExtra("ipoNamesArray", uniqueArray);
                startActivity(intent);
            }
        });

    }

}
