/*
 * On creation, immediately starts a multiple-pick activity through the
 * luminous.ACTION_MULTIPLE_PICK action with request code 200. When that returns, it joins the
 * chosen paths into one string, returns it to its own caller under the key data, and finishes. A
 * pick that does not return OK is passed back as cancelled.
 */
package com.mitalio.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainActivity extends Activity {
    GalleryAdapter galleryAdapter;
    ImageView imageView;
    ViewSwitcher viewSwitcher;
    ImageLoader imageLoader;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 clears the gallery, switches to the switcher's second child and shows the
        // single returned path.
        if(requestCode==100 && resultCode==Activity.RESULT_OK){
            galleryAdapter.clear();
            viewSwitcher.setDisplayedChild(1);
            String single_path = data.getStringExtra("single_path");
            imageLoader.displayImage("file://"+single_path, imageView);
        }else if(requestCode==200 && resultCode==Activity.RESULT_OK){
            String[] all_path = data.getStringArrayExtra("all_path");
            ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
            String path;
            path=new String();

            for (String string : all_path) {
                CustomGallery item = new CustomGallery();
                item.path = string;
                // Each path is followed by '|', so paths a and b become "a|b|" with a trailing
                // separator, and an empty selection gives an empty string.
                path+=item.path+"|";
                dataT.add(item);
            }
            Intent intent= new Intent();
            System.out.println("Jordan"+path);
            intent.putExtra("data",path);
            setResult(RESULT_OK,intent);
            finish();
        }else if(requestCode==200){
            setResult(RESULT_CANCELED);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent("luminous.ACTION_MULTIPLE_PICK"),200);
    }
}
