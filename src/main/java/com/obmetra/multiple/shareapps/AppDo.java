package com.obmetra.multiple.shareapps;

import android.graphics.drawable.Drawable;

/*
An installed app as the app list shows it.
 */
public class AppDo {
    public String appName;
    public String appPackgeName;
    public Drawable appIcon;
    public long apkSize;
    public boolean isAppChecked;
}
