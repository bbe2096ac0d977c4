/*
 * Shows the finished image screen and hands the image at one fixed external-storage path to other
 * apps. The share handlers each take the clicked View and build an ACTION_SEND intent carrying
 * that file as a stream. share lets the user pick any target through a chooser. face and insta ask
 * the package manager which activities accept an image send and launch the first match, or show a
 * toast when none matches. brow opens a fixed web address, and onCreate only applies one asset
 * font to four text views.
 */
package co.zallevel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class Last extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last);
        // The typeface is loaded once from assets and reused for all four labels.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
          TextView share1=(TextView)findViewById(R.id.share1);
        share1.setTypeface(myTypeface);
        TextView share2=(TextView)findViewById(R.id.share2);
        share2.setTypeface(myTypeface);
        TextView share3=(TextView)findViewById(R.id.share3);
        share3.setTypeface(myTypeface);
        TextView share4=(TextView)findViewById(R.id.share4);
        share4.setTypeface(myTypeface);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    public void share (View v)
    {
        Intent intent= new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // With a storage root of /storage/emulated/0 this gives
        // /storage/emulated/0/Android/data/co.zallevel/final.jpg. face and insta rebuild the same
        // path, so a change must be made in all three places.
        File photoToShare = new File(Environment.getExternalStorageDirectory() +"/Android/data/co.zallevel" + File.separator + "final.jpg");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(photoToShare));
        // The store link ends in getPackageName(), so it always points at the installed app's own
        // id.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "The Brightline Care App" + "\n\n" +
                "Try a new color look today from our Wonderful Range" + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        // createChooser shows the picker each time, even when the user has set a default app for
        // this kind of send.
        startActivity(Intent.createChooser(intent , "Brightline App Share Image"));
    }
    public void face(View view)
    {
        File file = new File(Environment.getExternalStorageDirectory() +"/Android/data/co.zallevel" + File.separator + "final.jpg");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        PackageManager pm = view.getContext().getPackageManager();
        // Only the action and type matter for resolution, so adding the stream extra after the
        // query does not change which activities are listed.
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        Uri imageURI=Uri.fromFile(file);
        share.putExtra(Intent.EXTRA_STREAM,imageURI);
        // The found flag is what decides whether the fallback toast below is shown.
        boolean found = false;
        for (final ResolveInfo app : activityList) {
            // Matches on the activity class name, not the package name. Only the first matching
            // activity is started.
            if ((app.activityInfo.name).contains("com.facebook.katana")) {

                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                // Category and component are set on the shared intent for the match.
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                // Setting the component makes the intent explicit, so no chooser appears and the
                // matched activity receives it directly.
                share.setComponent(name);
                found = true;
                view.getContext().startActivity(share);
                break;
            }
        }
        // This runs when the list is empty or when no class name contains the substring.
        if(!found)
            Toast.makeText(this, "Facebook is not installed in your mobile", Toast.LENGTH_SHORT).show();
    }
    public void insta(View view)
    {
        File file = new File(Environment.getExternalStorageDirectory() +"/Android/data/co.zallevel" + File.separator + "final.jpg");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        PackageManager pm = view.getContext().getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        Uri imageURI=Uri.fromFile(file);
        share.putExtra(Intent.EXTRA_STREAM,imageURI);
        boolean found = false;
        for (final ResolveInfo app : activityList) {
            // This is a plain substring test on the activity class name, so the first resolved
            // activity whose class contains "insta" is started.
            if ((app.activityInfo.name).contains("insta")) {
                // Like face, this sends the shared intent straight to the matched activity by
                // setting its component.
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setComponent(name);
                found = true;
                view.getContext().startActivity(share);
                break;
            }
        }
        if(!found)
            Toast.makeText(this, "Instagram is not installed in your mobile", Toast.LENGTH_SHORT).show();
    }
    public void brow(View v)
    {
        Uri webpage = Uri.parse("https://www.amazon.in");
        // The intent is implicit, so the system picks which installed app handles the URL.
        Intent intent= new Intent(Intent.ACTION_VIEW,webpage);
        startActivity(intent);
    }
}
