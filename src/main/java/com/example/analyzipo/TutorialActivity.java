/*
 * Shows a swipeable pager of IPO detail pages with a row of dot indicators beneath it. onCreate
 * reads the name array passed in the starting intent and hands it to fetchIpoData, which on a
 * background thread asks extractData for each distinct name's row and posts every result to the UI
 * thread. The first result creates the adapter and the dots, and later ones add to the list and
 * resize the dots. A page-change callback keeps the active dot matched to the visible page, and
 * back navigation returns to MainActivity.
 */
package com.example.analyzipo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Backing list for the pager; it is only appended to inside runOnUiThread, so only the UI
     * thread changes it.
     */
    private List<IpoInfo> ipoInfos = new ArrayList<>();
    /**
     * Stays null until the first IPO's data arrives; fetchIpoData treats null as the signal to
     * create it and attach it to the pager.
     */
    private IPOAdapter ipoAdapter;
    private ViewPager2 viewPager2;
    private LinearLayout llIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        viewPager2 = findViewById(R.id.view_pager2);
        llIndicators = findViewById(R.id.ll_indicators);

        // Without this extra nothing is fetched, so the pager never gets an adapter and no dots
        // are drawn.
        String[] ipoNamesArray = getIntent().getStringArrayExtra("ipoNamesArray");
        if (ipoNamesArray != null) {
            fetchIpoData(ipoNamesArray);
        }

        // Each swipe re-marks the dots so that the selected page's dot is the active one.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setCurrentIndicator(position);
            }
        });
    }

    /**
     * This runs on its own thread because fetchDataForIpoName blocks until the page is downloaded.
     * Each listener call therefore arrives on this thread, and changes to the adapter's list and
     * the views have to go through runOnUiThread.
     */
    private void fetchIpoData(String[] ipoNamesArray) {
        new Thread(() -> {
                // The HashSet drops repeated names, so each IPO is fetched and shown once; its
                // iteration order, and so the page order, need not follow the input array.
                HashSet<String> uniqueIpoNames = new HashSet<>(Arrays.asList(ipoNamesArray));
            extractData dataExtractor = new extractData();

            // The loop is sequential: fetchDataForIpoName waits for its download, so the next name
            // is requested only after the previous listener call returns.
            for (String ipoName : uniqueIpoNames) {
                dataExtractor.fetchDataForIpoName(ipoName, new extractData.DataExtractionListenerForInfo() {
                    @Override
                    public void onDataExtracted(String[] info) {
                        // getInfo fills slots 0 to 6 with price, GMP, estimated listing, lot,
                        // open, close and listing date, and they are passed to IpoInfo in that
                        // order; slot 7 is not passed on.
                        if (info != null && info.length > 0) {
                            IpoInfo ipoInfo = new IpoInfo(
                                    ipoName,
                                    info[0], info[1], info[2], info[3], info[4], info[5], info[6]
                            );
                            runOnUiThread(() -> {
                                ipoInfos.add(ipoInfo);
                                // For the first result this builds the adapter, lays out one dot
                                // and marks it active; later results refresh the adapter and
                                // rebuild the dots to the new count.
                                if (ipoAdapter == null) {
                                    ipoAdapter = new IPOAdapter(ipoInfos);
                                    viewPager2.setAdapter(ipoAdapter);
                                    setupIndicators(ipoInfos.size());
                                    setCurrentIndicator(0);
                                } else {
                                    ipoAdapter.notifyDataSetChanged();
                                    updateIndicators(ipoInfos.size());
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    private void updateIndicators(int count)
    {
        Log.d("IPO Count","Count: "+count);
        // Dots are rebuilt only when their number differs from the list size; setupIndicators
        // leaves every dot inactive, so the loop below then re-marks the pager's current item.
        if(llIndicators.getChildCount()!=count){
            setupIndicators(count);
        }
        for(int i=0;i<llIndicators.getChildCount();i++){
            ImageView imageView=(ImageView) llIndicators.getChildAt(i);
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                            getApplicationContext(),
                            i == viewPager2.getCurrentItem() ? R.drawable.indicator_active : R.drawable.indicator_inactive
                    )
            );
        }
    }

    private void setupIndicators(int count)
    {
        llIndicators.removeAllViews();
        ImageView[] indicators=new ImageView[count];
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes pixels, so the dots sit 8 px apart on each side at any screen density;
        // the same params object is shared by every dot.
        layoutParams.setMargins(8,0,8,0);
        for(int i=0;i<count;i++)
        {
            indicators[i]=new ImageView(getApplicationContext());
            indicators[i]
                    .setImageDrawable(ContextCompat.getDrawable(
                            getApplicationContext(),
                            R.drawable.indicator_inactive
                    ));
            indicators[i].setLayoutParams(layoutParams);
            llIndicators.addView(indicators[i]);
        }
    }

    /**
     * Highlights only the dot at position; a position outside 0 to childcount-1 leaves all dots
     * inactive.
     */
    private void setCurrentIndicator(int position)
    {
        int childcount=llIndicators.getChildCount();
        for(int i=0;i<childcount;i++)
        {
            ImageView imageView=(ImageView) llIndicators.getChildAt(i);
            if(i==position)
            {
                imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                                getApplicationContext(),
                                R.drawable.indicator_active
                        ));
            }else
            {
                imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                                getApplicationContext(),
                                R.drawable.indicator_inactive
                        )
                );
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MainActivity is started again and this screen is removed, in addition to the default
        // back handling.
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        finish();

    }

}
