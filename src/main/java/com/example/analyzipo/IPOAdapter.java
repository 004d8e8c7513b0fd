package com.example.analyzipo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.AlarmManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds each IpoInfo to an item_ipo row. The row's bell button lets the user set one reminder for
 * the IPO's opening or closing date.
 */
public class IPOAdapter extends RecyclerView.Adapter<IPOAdapter.IPOViewHolder> {
    private List<IpoInfo> ipoList;

    /**
     * The list is held by reference, not copied, so later changes to it show up in getItemCount
     * and onBindViewHolder.
     */
    public IPOAdapter(List<IpoInfo> ipoList) {
        this.ipoList = ipoList;
    }

    @NonNull
    @Override
    public IPOViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ipo, parent, false);
        return new IPOViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IPOViewHolder holder, int position) {
        IpoInfo ipo = ipoList.get(position);
        holder.bindData(ipo);
    }

    @Override
    public int getItemCount() {
        return ipoList.size();
    }

    /**
     * Only swaps the list reference. Nothing here tells the RecyclerView to redraw, so the rows on
     * screen change only after a separate adapter notification.
     */
    public void setData(List<IpoInfo> newData) {
        ipoList = newData;
    }

    static class IPOViewHolder extends RecyclerView.ViewHolder {
        TextView tvIpoName, tvIpoPrice, tvIpoGmp, tvIpoEstList, tvIpoListingDate;
        TextView tvIpoOpen, tvIpoClose, tvIpoLot, tvIpoMinInvest;
        Date openingDate,closingDate;
        Button bellButton;

        int notif;

        public IPOViewHolder(View itemView) {
            super(itemView);
            tvIpoName = itemView.findViewById(R.id.tv_ipo_name);
            tvIpoPrice = itemView.findViewById(R.id.tv_ipo_price);
            tvIpoGmp = itemView.findViewById(R.id.tv_ipo_gmp);
            tvIpoEstList = itemView.findViewById(R.id.tv_ipo_est_list);
            tvIpoListingDate = itemView.findViewById(R.id.tv_ipo_listing_date);
            tvIpoOpen = itemView.findViewById(R.id.tv_ipo_open);
            tvIpoClose = itemView.findViewById(R.id.tv_ipo_close);
            tvIpoLot = itemView.findViewById(R.id.tv_ipo_lot);
            tvIpoMinInvest = itemView.findViewById(R.id.tv_ipo_minimum_investment);
            bellButton = itemView.findViewById(R.id.bellicon);

            bellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Handle the click event here
                    clickBell();
                }
            });
        }

        public void bindData(IpoInfo ipo){
            // Strips status words from the scraped name. For example, "Foo Ltd Open" becomes "Foo
            // Ltd " and the trailing space is kept.
            String processedName = ipo.getName().replace("Open", "");
            processedName = processedName.replace("Close","");
            processedName = processedName.replace("Upcoming","");
            processedName = processedName.replace("Listing Today","");
            tvIpoName.setText(processedName);
            tvIpoPrice.setText("Rs. " + ipo.getPrice());
            tvIpoGmp.setText("Rs. " + ipo.getGmp());
            tvIpoLot.setText(ipo.getLot());
            tvIpoClose.setText(ipo.getCloseDate());
            tvIpoOpen.setText(ipo.getOpenDate());
            tvIpoEstList.setText("Rs. "+ ipo.getEstList());
            tvIpoListingDate.setText(ipo.getListingDate());
            // Lot and price must be plain integer strings, because these parses are outside the
            // try below. Example: lot "50" and price "300" give 15000.
            int lotInt  = Integer.parseInt(ipo.getLot());
            int priceInt = Integer.parseInt(ipo.getPrice());
            int minInv = lotInt * priceInt;
            tvIpoMinInvest.setText("Rs. " + minInv);

            // A recycled row may be green, so the GMP text starts from the plain colour the price
            // keeps.
            tvIpoGmp.setTextColor(tvIpoPrice.getTextColors());
            try {
                // A GMP that is not numeric gets the same red estimate colour as a zero or
                // negative one. Only a positive GMP recolours the GMP text itself.
                int gmpValue = Integer.parseInt(ipo.getGmp());
                if (gmpValue > 0) {
                    // GMP is a positive integer, set text color to green
                    tvIpoGmp.setTextColor(Color.GREEN);
                    tvIpoEstList.setTextColor(Color.GREEN);
                } else {
                    // GMP is zero or negative, set text color to red
                    tvIpoEstList.setTextColor(Color.RED);
                }
            } catch (NumberFormatException e) {
                // Handle the case where GMP is not a valid integer
                tvIpoEstList.setTextColor(Color.RED);
            }
        }


        /**
         * Makes sure the reminder channel exists before a reminder can be set. The dialog then
         * picks which displayed date to use.
         */
        public void clickBell() {
            notificationChannel();
            // The page gives English month names, so they are parsed in English whatever the
            // device language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
            // The displayed dates have no year, so the current one fills the yy field.
            String year = new SimpleDateFormat("-yy", Locale.ENGLISH).format(System.currentTimeMillis());

            // Create an AlertDialog with options
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(itemView.getContext());
            alertDialogBuilder.setTitle("Set Reminder")
                    .setMessage("Set a reminder for Opening Date or Closing Date")
                    .setPositiveButton("Opening Date", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A one-digit day is padded to the 9-character form, for example
                            // "5-Mar-26" becomes "05-Mar-26".
                            String openDate = tvIpoOpen.getText().toString() + year;
                            if(openDate.length() < 9) {
                                openDate = "0" +openDate;
                            }

                            try {
                                // Parse the openingDate string to a Date object
                                openingDate = sdf.parse(openDate);
                            } catch (ParseException e) {
                                openingDate = null;
                                e.printStackTrace();
                            }
                            Log.d("opening date","" + openingDate);
                            // Check if the opening date is valid and has not passed
                            if (openingDate != null && (openingDate.getTime() + 10 * 3600 * 1000) > System.currentTimeMillis()) {
                                // Set the reminder for the opening date
                                notif = 1;
                                // notif is set first because schedulenotif copies it into the
                                // broadcast. The check above and schedulenotif both add 10 hours
                                // to the parsed midnight, so the reminder fires at 10:00 local
                                // time on that day.
                                schedulenotif(openingDate);
                                // Show a toast for the reminder set
                                Toast.makeText(itemView.getContext(), "Reminder set for Opening Date: " + tvIpoOpen.getText(), Toast.LENGTH_SHORT).show();
                            } else {
                                // Show a toast for an invalid or expired opening date
                                Toast.makeText(itemView.getContext(), "Invalid opening date or it has already passed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("Closing Date", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same year and padding as for the opening date, for example "9-Apr"
                            // becomes "09-Apr-26".
                            String closeDate = tvIpoClose.getText().toString() + year;
                            if(closeDate.length() < 9) {
                                closeDate = "0" + closeDate;
                            }
                            try {
                                // Parse the closeDate string to a Date object
                                closingDate = sdf.parse(closeDate);
                            } catch (ParseException e) {
                                closingDate = null;
                                e.printStackTrace();
                            }

                            // Check if the closing date is valid and has not passed
                            if (closingDate != null && (closingDate.getTime() + 10 * 3600 * 1000) > System.currentTimeMillis()) {
                                // Set the reminder for the closing date
                                notif = 0;
                                // notif 0 makes NotificationReceiver show its "closing today"
                                // text.
                                schedulenotif(closingDate);
                                // Show a toast for the reminder set
                                Toast.makeText(itemView.getContext(), "Reminder set for Closing Date: " + tvIpoClose.getText(), Toast.LENGTH_SHORT).show();
                            } else {
                                // Show a toast for an invalid or expired closing date
                                Toast.makeText(itemView.getContext(), "Invalid closing date or it has already passed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .show();
        }

        /**
         * The id "notification" must match the channel id NotificationReceiver builds with.
         * Creating a channel that already exists does not reset the importance the user chose.
         */
        public void notificationChannel(){
            Context context = itemView.getContext();
            NotificationChannel channel = new NotificationChannel("notification","My Channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Channel For Alarm Manager");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        public void schedulenotif(Date date){
            // Set the reminder for the given date using AlarmManager
            long currentTime = System.currentTimeMillis();
            // 10 hours is 36,000,000 ms, which fits in an int.
            long reminderTimeOfDay = 10 * 3600 * 1000;
            long dateInMillis = (date.getTime() + reminderTimeOfDay);
            // Converting to whole seconds drops the sub-second part. Example: a gap of 5,400,500
            // ms gives 5400, so the alarm is set 5,400,000 ms from now.
            int timeDelay = (int) ((dateInMillis - currentTime)/(1000L));
            Log.d("Closing Time","" + dateInMillis);

            // Create an intent for the BroadcastReceiver
            Intent intent = new Intent(itemView.getContext(), NotificationReceiver.class);
            intent.putExtra("notif", notif);
            intent.putExtra("selectedIPO", tvIpoName.getText().toString());

            // Request code 0 and the same target class give every reminder the same PendingIntent,
            // because extras are ignored when intents are compared. A new reminder therefore
            // replaces the pending one and its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(itemView.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Get an instance of the AlarmManager
            AlarmManager alarmManager = (AlarmManager) itemView.getContext().getSystemService(Context.ALARM_SERVICE);

            long alarmTime = currentTime + (timeDelay*1000L);

            // An alarm-clock alarm fires at the exact time even in idle mode. The same broadcast
            // is passed as the show intent.
            AlarmManagerCompat.setAlarmClock(alarmManager, alarmTime, pendingIntent, pendingIntent);
        }
    }

    }
