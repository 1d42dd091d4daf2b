/*
 * Builds one AppDo per installed application when the activity is created, filling in the label,
 * package name, icon and the byte length of its APK file. It then shows that list through
 * MyDataAdapter in a vertically laid-out RecyclerView, which becomes the whole content view.
 */
package com.obmetra.multiple.shareapps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obmetra.multiple.shareapps.Adapter.MyDataAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
Lists the installed apps.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<AppDo> applist = new ArrayList<AppDo>();
        // The package list is read only here, so apps installed or removed later leave the list
        // unchanged until the activity is recreated.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            AppDo app = new AppDo();
            app.appName = info.loadLabel(pm).toString();
            app.appPackgeName = info.packageName;
            app.appIcon = info.loadIcon(pm);
            // File.length returns 0 for a missing path.
            app.apkSize = new File(info.sourceDir).length();
            applist.add(app);
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyDataAdapter(this, applist));
        setContentView(recyclerView);
    }
}
