/*
 * Starts calls, SMS and email from a Context through system intents, using static methods that
 * keep no state.
 */
package com.evraro.autobiz.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AutobizCustomerContacter {

    public static void callCustomer (Context ctx, String customerPhone){
        String url = "";
        // A number containing "+91" anywhere is used as is; otherwise "+91" is prefixed, so
        // "12345" becomes "tel:+9112345". A null number throws here.
        if (customerPhone.contains("+91")) url = "tel:"+customerPhone;
        else url  = "tel:"+"+91"+ customerPhone;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
        intent.putExtra("Call", "Call");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without CALL_PHONE permission, the method requests it with request code 1 and places no
        // call. That branch casts ctx to Activity, so ctx must be one.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            ctx.startActivity(intent);
        }
    }

    public static void sendSms (Context context,String mobileNumber,String message){
        String url = "smsto:"+mobileNumber;
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
        // The body extra is added only for a non-null, non-empty message.
        if (message!=null && !message.equals("")) {
            smsIntent.putExtra("sms_body",message);
        }
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(smsIntent);
    }

    public static void sendEmail (Context context,String emailAddress,String subject,String body) {
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        // fromParts puts the address in as the mailto part, and the chooser below lets the user
        // pick an app.
        intent.setData(Uri.fromParts("mailto", emailAddress, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, "Send email..."));
    }
}
