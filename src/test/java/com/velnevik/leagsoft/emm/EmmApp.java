package com.velnevik.leagsoft.emm;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Installs the stand-in EMM main app (its pattern provider, stubs/java PatternMatchProvider) in
 * Robolectric's package manager, as that app would be installed beside this one. Tests and the
 * start call install() once the application exists.
 */
public class EmmApp {
    public static final String PACKAGE = "com.velnevik.leagsoft.emm";

    public static void install() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = PACKAGE;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = PatternMatchProvider.AUTHORITY;
        provider.name = PatternMatchProvider.class.getName();
        provider.packageName = PACKAGE;
        provider.applicationInfo = pkg.applicationInfo;
        provider.exported = true;
        pkg.providers = new ProviderInfo[] { provider };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }
}
