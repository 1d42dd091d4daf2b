/*
 * RecyclerView adapter that lists installed apps with their name, icon, version and APK size, kept
 * in case-insensitive alphabetical order by name. Tapping a row or its checkbox flips that app's
 * isAppChecked flag and calls refreshList. refreshList rebinds the rows, sets the action bar title
 * to the selected count over the total, and sorts the list again. The info icon opens the system
 * app-details screen for the row's package. The list passed in is held by reference and sorted in
 * place, so the caller's list is reordered as well.
 */
package com.obmetra.multiple.shareapps.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.multiple.shareapps.AppDo;
import com.obmetra.multiple.shareapps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
This is custom adapter to load app information in list.
 */
public class MyDataAdapter extends RecyclerView.Adapter<MyDataAdapter.ViewHolder> {

    /**
     * The activity passed to this adapter; each adapter keeps its own.
     */
    Activity activity;
    /**
     * The same list object the caller passed in, so flags toggled here are visible to the caller
     * and sorting reorders the caller's list.
     */
    List<AppDo> applist = null;
    PackageManager packageManager;
    static String TAG = "MyDataAdapter";

    /**
     * The list is sorted as soon as the adapter is built, so rows appear alphabetically before the
     * first refresh.
     */
    public MyDataAdapter(Activity activity, List<AppDo> applist) {
        this.applist = applist;
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        viewholders = new ViewHolder[applist.size()];
        sortList();
    }
    static ViewHolder viewholders[];

    // Refresh the App list.
    public void refreshList(List<AppDo> applist) {
        // The activity must be an AppCompatActivity with a support action bar, because the casts
        // below rely on it.
        this.applist = applist;
        notifyDataSetChanged();
        int isSelected = getSelectedAppCount();
        Log.e(TAG,"selected:  "+isSelected);
        // With 2 of 10 apps checked, the title becomes "2/10". With none checked, the title goes
        // back to the app name.
        if (isSelected > 0) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(isSelected + "/" + applist.size());
        } else {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.app_name));
        }
        sortList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_list_cardview, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_appname, tv_apkSize, tv_packagename;
        ImageView iv_shareapp;
        CheckBox cb_selected;
        ImageView img_appicon;
        LinearLayout linear_cardview;
        ImageView img_appinfo;

        public ViewHolder(View view) {
            super(view);
            tv_appname = view.findViewById(R.id.tv_appname);
            tv_apkSize = view.findViewById(R.id.tv_apkSize);
            tv_packagename = view.findViewById(R.id.tv_packagename);
            cb_selected = view.findViewById(R.id.cb_selected);
            img_appicon = view.findViewById(R.id.img_appicon);
            img_appinfo = view.findViewById(R.id.img_appinfo);
            linear_cardview = view.findViewById(R.id.linear_cardview);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AppDo dataModel = applist.get(position);

        PackageManager pm = activity.getPackageManager();
        PackageInfo info = null;
        try {
            // If the package is no longer installed, the version text is cleared.
            info = pm.getPackageInfo(dataModel.appPackgeName, PackageManager.GET_META_DATA);
            holder.tv_packagename.setText("" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            holder.tv_packagename.setText("");
            e.printStackTrace();
        }
        holder.tv_appname.setText(dataModel.appName);
        holder.img_appicon.setImageDrawable(dataModel.appIcon);
        holder.tv_apkSize.setText(humanReadableByteCount(dataModel.apkSize));
        if (dataModel.isAppChecked) {
            // The background colour and the checkbox are set on both branches because recycled
            // holders keep the state of the row they showed before.
            holder.linear_cardview.setBackgroundColor(activity.getResources().getColor(R.color.cardviewbg));
            Log.d(TAG, "onBindViewHolder: "+ dataModel.isAppChecked);
            holder.cb_selected.setChecked(true);
        } else {
            holder.linear_cardview.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.cb_selected.setChecked(false);
        }
        // The row keeps its adapter position as a tag, so the click handler reads the tapped
        // item's index from the view rather than from the captured position.
        holder.linear_cardview.setTag(position);
        holder.cb_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, " checkbox onClick: ");

                // The checkbox click is forwarded to the row click so both paths go through one
                // toggle. Rebinding then sets the checkbox from isAppChecked, overriding its own
                // toggle.
                holder.linear_cardview.performClick();
            }
        });
        holder.img_appinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInstalledAppDetails(activity, applist.get(position).appPackgeName);

            }
        });
        holder.linear_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set to an Integer in onBindViewHolder, so this unboxing cast holds
                // for every bound row.
                int pos = (int) view.getTag();
                Log.e("pos", pos + "");
                if (applist.get(pos).isAppChecked) {
                    Log.d(TAG, "onClick: " + applist.get(pos));
                    Log.d(TAG, "onClick if condition: ");
                    applist.get(pos).isAppChecked = false;
                } else {
                    Log.e(TAG, "else onClick: " +applist.get(pos) + " and" + applist.size());
                    Log.d(TAG, "checked packagename: " + dataModel.appPackgeName);
                    Log.d(TAG, "Application name: " + dataModel.appName);
                    applist.get(pos).isAppChecked = true;
                }
                // Refreshing rebinds every row, recounts selections for the title and re-sorts.
                refreshList(applist);
            }
        });

    }

    @Override
    public int getItemCount() {
        return applist.size();
    }

    /**
     * These keys and names are used only on the pre-Gingerbread path, where the settings component
     * is named explicitly. FROYO uses the "pkg" extra key and older levels use the longer key.
     */
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String SCHEME = "package";

    /**
     * Calls the InstalledAppDetails' intent.
     * @param packageName Name of the package to see the details of.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if(apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // For package "com.example", the URI is "package:com.example", which the settings
            // action uses to choose the app.
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        }
        else { // below 2.3
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
                    : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME,
                    APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    //count the apps that are selected in the app list.
    public int getSelectedAppCount() {
        // Checked items are collected only to be counted. A null list gives 0.
        ArrayList<AppDo> selectedorNotListAL = new ArrayList<AppDo>();
        if (applist != null) {
            for (int i = 0; i < applist.size(); i++) {
                if (applist.get(i).isAppChecked) {
                    selectedorNotListAL.add(applist.get(i));
                }
            }
        }
        Log.d(TAG, "getSelectedAppCount: "+selectedorNotListAL.size());
        return selectedorNotListAL.size();
    }

    /**
     * Sizes step in binary units of 1024, not 1000.
     */
    private static int UNIT = 1024;

    public static String humanReadableByteCount(long bytes) {

        // Values below 1024 are printed as whole bytes. Negative values also land here, for
        // example "-5 B".
        if (bytes < UNIT) return bytes + " B";

        // The exponent is how many whole powers of 1024 fit into the value. For 1536 bytes, exp is
        // 1, so the prefix is 'K' and the output is 1536/1024 = "1.5 KB". The largest long gives
        // exp 6, which is 'E', the last letter in the string.
        int exp = (int) (Math.log(bytes) / Math.log(UNIT));
        String pre = "" + "KMGTPE".charAt(exp - 1);
        return String.format("%.1f %sB", bytes / Math.pow(UNIT, exp), pre);
    }
    //sort app list in alphabetical order.
    private void sortList() {
        class CustomComparator implements Comparator<AppDo> {
            @Override
            public int compare(AppDo o1, AppDo o2) {
                // Both names are lower-cased before comparing, so "apple" sorts before "Banana".
                // Every appName must be non-null, or this throws.
                return o1.appName.toLowerCase().compareTo(o2.appName.toLowerCase());
            }
        }
        Collections.sort(applist, new CustomComparator());
    }

}
