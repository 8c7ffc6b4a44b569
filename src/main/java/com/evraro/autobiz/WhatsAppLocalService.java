/*
 * Bound service that shares a stock vehicle through WhatsApp. A client binds, gets the service
 * from LocalBinder and calls shareStockDetails or shareStockDetailsSafely. Both write the message
 * text into the static message field, attach at most ten image files and start a WhatsApp share.
 * Each shows a toast when nothing can handle the share. buildVehicleSummary formats price,
 * kilometres, make month and colour for the message.
 */
package com.evraro.autobiz;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.evraro.autobiz.stockdetails.GetStocksRowObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WhatsAppLocalService extends Service {

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    /**
     * Static, so each share overwrites it and the last message stays readable from any instance or
     * class.
     */
    public static String message;

    // Random number generator
    private final Random mGenerator = new Random();

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so a client in the same process calls its methods
         * directly.
         */
        public WhatsAppLocalService getService() {
            // Return this instance of the service
            return WhatsAppLocalService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Method for clients
     */
    public void shareStockDetails(String url, String carName, String senderName, GetStocksRowObject stockObject, ArrayList<String> images) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        Intent inIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Without a URL the message omits the photo link; with one, the URL is inserted into the
        // listing path of the link.
        if (TextUtils.isEmpty(url))
            message = "Hi\n" + "I would like to share the details of " + carName + " (" + buildVehicleSummary(this, stockObject) + "). \n" + "Thanks\n" + senderName;
        else
            message = "Hi\n" + "I would like to share the details of " + carName + " (" + buildVehicleSummary(this, stockObject) + "). \n" + "Click here for photos- " + "http://www.carsite.example/m/used/cars-in-india/used-car-" + url + "/" + "\n" + "Thanks\n" + senderName;
        String appPackageName = "com.whatsapp";
        inIntent.setPackage(appPackageName);


        if (images.size() > 0) {
            // The loop bound caps the count at ten: 12 images run i from 0 to 9, while 4 images
            // run 0 to 3.
            for (int i = 0; i <= (images.size() > 10 ? 9 : images.size() - 1); i++) {
                uris.add(Uri.fromFile(new File(images.get(i))));
            }
            // The wildcard type plus EXTRA_MIME_TYPES declares that the share mixes images and
            // text.
            inIntent.setType("*/*");
            String[] typesText = new String[]{"image/*", "text/plain"};
            inIntent.putExtra(Intent.EXTRA_MIME_TYPES, typesText);
            inIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            inIntent.putExtra(Intent.EXTRA_TEXT, message);
            // NEW_TASK is needed because the activity is started from a Service context, not from
            // an Activity.
            inIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when WhatsApp has no matching activity. Checking first
            // keeps startActivity from throwing ActivityNotFoundException and shows a toast
            // instead.
            if (inIntent.resolveActivity(getPackageManager()) != null) {
                this.startActivity(inIntent);
            } else {
                Toast.makeText(this, "Please Try After Some Time", Toast.LENGTH_LONG).show();
            }
        } else {
            // With no images, a plain-text ACTION_SEND is used instead of the multiple-item send.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.setPackage(appPackageName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Intent.EXTRA_TEXT, message);
            if (i.resolveActivity(getPackageManager()) != null) {
                this.startActivity(i);
            } else {
                Toast.makeText(this, "Please Try After Some Time", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Takes an already built summary and signs the message with the application's dealer name. It
     * checks that WhatsApp is installed before building the intent; if it is not, the catch shows
     * a toast and nothing is started.
     */
    public void shareStockDetailsSafely(String url, String carName, String vehicleSummary, ArrayList<String> images) {
        PackageManager pm = this.getPackageManager();
        try {

            Intent inIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (TextUtils.isEmpty(url))
                message = "Hi\n" + "I would like to share the details of " + carName + " (" + vehicleSummary + "). \n" + "Thanks\n" + ApplicationTradingCars.getInstance().getDealerName();
            else
                message = "Hi\n" + "I would like to share the details of " + carName + " (" + vehicleSummary + "). \n" + "Click here for photos- " + "http://www.carsite.example/m/used/cars-in-india/used-car-" + url + "/" + "\n" + "Thanks\n" + ApplicationTradingCars.getInstance().getDealerName();

            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            String appPackageName = "com.whatsapp";
            inIntent.setPackage(appPackageName);


            // Same ten-image cap as shareStockDetails, but this variant sets no EXTRA_MIME_TYPES.
            if (images.size() > 0) {
                for (int i = 0; i <= (images.size() > 10 ? 9 : images.size() - 1); i++) {
                    uris.add(Uri.fromFile(new File(images.get(i))));
                }
                inIntent.setType("*/*");
                inIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                inIntent.putExtra(Intent.EXTRA_TEXT, message);
                inIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (inIntent.resolveActivity(getPackageManager()) != null) {
                    this.startActivity(inIntent);
                } else {
                    Toast.makeText(this, "Please Try After Some Time", Toast.LENGTH_LONG).show();
                }
            } else {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.setPackage(appPackageName);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(Intent.EXTRA_TEXT, message);
                if (i.resolveActivity(getPackageManager()) != null) {
                    this.startActivity(i);
                } else {
                    Toast.makeText(this, "Please Try After Some Time", Toast.LENGTH_LONG).show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds "price, kms, month year, colour" from the stock row. Example: price 450000, kms
     * 32000, make year "03/15/2017 12:00:00 AM" and colour White give the rupee text + "450000,
     * 32000 " + the kms text + ", Mar 2017, White". If the make year does not parse, the whole
     * summary becomes empty rather than partial.
     */
    public static String buildVehicleSummary(Context context, GetStocksRowObject stockObject) {
        String vehicleSummary = "";
        try {
            vehicleSummary += context.getString(R.string.text_rupee) + stockObject.getPrice() + ", ";
            vehicleSummary += stockObject.getKms() + " ";
            vehicleSummary += context.getString(R.string.text_kms) + ", ";
            // The make year must begin in the US-locale pattern MM/dd/yyyy hh:mm:ss a; only the
            // month and year survive the reformatting.
            Date date = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(stockObject.getMakeYear());
            vehicleSummary += new SimpleDateFormat("MMM yyyy", Locale.US).format(date) + ", ";
            vehicleSummary += stockObject.getColor();

        } catch (ParseException e) {
            e.printStackTrace();
            vehicleSummary = "";
        }
        return vehicleSummary;
    }


}
