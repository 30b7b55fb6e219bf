/*
 * Opens a link from ad content in a suitable external app. callBrowser chooses by scheme: phone
 * and SMS links go to call and send intents, and intent: URIs go to their package or to that
 * package's store page. http(s) links try each entry of the shared static browserList in order
 * before falling back to openInBrowser. openInBrowser asks the package manager which activities
 * can view the URL and hands them to launchBrowser, which tries more and more generic intents
 * until one starts. browserList is process-wide state that addBrowser and clearBrowsers change.
 */
package app.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BrowserLauncher {
    /**
     * An entry is either a bare package name or "package^activity", trimmed before the duplicate
     * check. Re-adding an entry moves it to the end, and because callBrowser tries entries from
     * the front this lowers its priority: adding "a", "b", then "a" gives ["b", "a"]. Null or
     * empty input leaves the list unchanged and only returns the count.
     */
    public static int addBrowser(String userInput) {
        if (!(userInput == null || "".equals(userInput))) {
            userInput = userInput.trim();
            if (browserList.contains(userInput)) {
                browserList.remove(userInput);
            }
            browserList.add(userInput);
        }
        return getBrowserCount();
    }

    /**
     * Each catch moves to the next, more generic attempt. The first uses the given intent, with
     * the default category or with the fixed package and activity when isBase is false. The next
     * two use the first resolved activity, as a VIEW target and then as a launcher entry, and the
     * last is a plain browsable VIEW intent. The final failure is only logged.
     */
    private static void launchBrowser(Context context, Intent i, List<ResolveInfo> listSuperApp, String url, boolean isBase) {

        try {

            if (isBase) {
                i.addCategory(Intent.CATEGORY_DEFAULT);
            } else {

                i.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
            }

            // NEW_TASK is required because context need not be an Activity, and starting an
            // activity from a non-activity context without it throws.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } catch (Exception e) {
            if(Logger.loggingEnabled) {
                Logger.logError("browserFind exception1");
                e.printStackTrace();
            }

            Logger.logError(Log.getStackTraceString(e));

            try {
                String packageName = listSuperApp.get(0).activityInfo.packageName.toString();
                String cmp = listSuperApp.get(0).activityInfo.name.toString();

                Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                launch.setClassName(packageName, cmp);
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);

            } catch (Exception e2) {
                if(Logger.loggingEnabled) {
                    Logger.logError("browserFind exception2");
                    e2.printStackTrace();
                }

                Logger.logError(Log.getStackTraceString(e2));

                try {
                    String packageName = listSuperApp.get(0).activityInfo.packageName.toString();
                    String cmp = listSuperApp.get(0).activityInfo.name.toString();
                    // This step opens the resolved app at its launcher entry and passes no URL.
                    Intent launch = new Intent(Intent.ACTION_MAIN);
                    launch.addCategory(Intent.CATEGORY_LAUNCHER);
                    launch.setClassName(packageName, cmp);
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);

                } catch (Exception e3) {
                    if(Logger.loggingEnabled) {
                        Logger.logError("browserFind exception3");
                        e3.printStackTrace();
                    }

                    Logger.logError(Log.getStackTraceString(e3));
                    try {
                        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        launch.addCategory(Intent.CATEGORY_DEFAULT);
                        launch.addCategory(Intent.CATEGORY_BROWSABLE);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launch);
                    } catch (Exception e4) {
                        Logger.logError(Log.getStackTraceString(e4));
                    }
                }
            }
        }
    }

    private static void openInBrowser(Context context, String url, boolean isBase) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> browsers = pm.queryIntentActivities(intent, 0);

        // The no-match branch has no local catch, so a failure to start the fixed-component intent
        // reaches callBrowser's outer catch, which returns false.
        if (browsers != null && browsers.size() > 0) {
            launchBrowser(context, intent, browsers, url, isBase);
        } else {
            Intent fullIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).addCategory(Intent.CATEGORY_DEFAULT);
            fullIntent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
            context.startActivity(fullIntent);
        }
    }

    @SuppressLint("MissingPermission")
	public static boolean callBrowser(Context context, String url) {
        try {
            if (url.startsWith("tel:")) {

                // ACTION_CALL places the call directly; without the call permission startActivity
                // throws SecurityException, which the outer catch turns into false.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;

            } else if (url.startsWith("sms:")) {

                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                context.startActivity(intent);
                return true;

            } else if (url.startsWith("intent:")) {

                    try {

                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves only the parsed package, action,
                        // data and categories in effect.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        PackageManager packageManager = context.getPackageManager();
                        if (packageManager.getLaunchIntentForPackage(intent.getPackage()) != null) {

                            context.startActivity(intent);
                        } else {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            context.startActivity(intent2);
                        }
                        return true;

                    } catch (Exception e) {
                        Logger.logError("callBrowser : " + Log.getStackTraceString(e));
                        return false;
                    }

            } else if (url.startsWith("http:") || url.startsWith("https:")) {

                if (getBrowserCount() > 0) {

                    boolean browserSelectOk = false;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    PackageManager pm = context.getPackageManager();
                    // Entries are tried in list order and the first successful start wins.
                    // getPackageInfo throws for an uninstalled package; the per-entry catch logs
                    // it and the loop moves on.
                    for (int i = 0; i < getBrowserCount(); i++) {

                        if (!"".equals(browserList.get(i).trim())) {

                            String temp = browserList.get(i);
                            Logger.logDebug("browser install check : " + temp);
                            try {
                                String[] names = temp.split("\\^");

                                if (names.length > 1) {
                                    String pkName = names[0];
                                    String clsName = names[1];
                                    if (!(pkName == null || "".equals(pkName) || clsName == null || "".equals(clsName))) {
                                        pm.getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);
                                        intent.setClassName(pkName.trim(), clsName.trim());

                                    } else {

                                        // An entry with nothing before the caret, such as "^Main",
                                        // ends the whole loop at once, so later entries are
                                        // skipped and the fallback runs. "pkg^" splits into one
                                        // element and counts as a bare package.
                                        break;
                                    }
                                } else {
                                    // A bare package is not install-checked here; if it is
                                    // missing, startActivity throws and the next entry is tried.
                                    String pkName = temp.trim();
                                    intent.setPackage(pkName);
                                }

                                intent.setData(Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                context.startActivity(intent);
                                browserSelectOk = true;
                                break;

                            } catch (Exception e) {
                                Logger.logError("callBrowser : " + Log.getStackTraceString(e));
                            }

                        }
                    }
                    if (!browserSelectOk) {
                        Logger.logDebug("browser do not select!!! base browser go!");
                        // isBase false makes launchBrowser first try the fixed package and
                        // activity instead of the default-category intent.
                        openInBrowser(context, url, false);
                    }
                    else{
                        return true;
                    }

                } else {
                    Logger.logDebug("browser do not select!!! base browser go!!");
                    openInBrowser(context, url,  true);
                }


            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

        } catch (Exception e) {
            Logger.logError("callBrowser : " + Log.getStackTraceString(e));
            return false;
        }
        // Reached after either openInBrowser path, so true here does not confirm that a browser
        // opened, because launchBrowser swallows its own errors.
        return true;

    }

    /**
     * Returns 0 both when the list was already empty and after clearing it.
     */
    public static int clearBrowsers() {
        if (browserList != null && browserList.size() > 0) {
            browserList.clear();
            return getBrowserCount();
        }
        return 0;
    }

    public static int getBrowserCount() {
        return browserList.size();
    }

    public static String currentUrl = "";

    /**
     * Entries persist across callBrowser calls until clearBrowsers runs.
     */
    public static ArrayList<String> browserList = new ArrayList<String>();

}
