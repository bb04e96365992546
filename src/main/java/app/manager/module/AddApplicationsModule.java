/*
 * Builds the list of suggested applications, sends it to listeners and keeps it between runs.
 * perform first restores entries saved in private preferences and schedules them under
 * addApplicationsEvent. Then, once the config store is OK and the init feed is V3, it rebuilds the
 * list from the feed with buildAppList and schedules it again. Icons come from loadIcon, which
 * reads PNG files in the app's files directory and otherwise downloads them or falls back to the
 * system icon. Any fallback sets iconFallback, which triggers a third pass through resolveIcons to
 * download the missing icons; setSession must run before perform, since it opens the preferences
 * file.
 */
package app.manager.module;

import org.slf4j.LoggerFactory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import app.api.InitAppVersion;
import app.init.model.AppEntry;
import app.init.model.UpdateAppResponse;
import app.manager.ApplicationManager;
import app.manager2.BitmapUtils;
import app.module.Module;
import app.module.ModuleException;
import app.module.ModuleId;
import app.module.ModuleStatusHolder;
import app.net.hotspot.HotspotException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tache de récupération sur le réseau des applications suggérées
 */
public class AddApplicationsModule extends Module {
    static {
        LoggerFactory.getLogger(AddApplicationsModule.class);
    }

    /**
     * Every list is scheduled under this id as a sorted AppEntry array, and a single perform can
     * schedule it up to three times: from saved data, from the feed and after icon resolution.
     */
    public static final ModuleId addApplicationsEvent
            = new ModuleId("ADD_APPLICATIONS");

    // skip applications whose extra data is flagged "_excluded_"
    public static boolean excludeHidden = true;

    /**
     * Opened in setSession. Keys are entry labels and values are the CSV form written by
     * saveApplications and read back by AppEntry.parse.
     */
    public SharedPreferences dataPreferences;

    /**
     * Set to true whenever loadIcon falls back to the system icon. The shown code never resets it,
     * so it stays set for the life of this instance.
     */
    public boolean iconFallback;


    /**
     * Wipes the same preferences file that setSession opens, using a synchronous commit so the
     * saved list is gone when this returns; it needs only a Context, not a session.
     */
    @SuppressLint("CommitPrefEdits")
    public static void clearPreferences(Context context) {
        SharedPreferences dataPreferences = context.getSharedPreferences("com.welvelia.android.applicationmanager.applicationdatatask", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dataPreferences.edit();

        editor.clear();
        editor.commit();
    }

    //load icon
    public Drawable loadIcon(String name,String url) {
        // A local file is used unless the name is the placeholder default.png or no such file
        // exists. In that case the icon is downloaded from url, scaled for the screen density and
        // saved under name so the next call finds it. Example: name "a.png" with no file and url
        // null leaves icon null and ends in the fallback.
        Drawable icon = null;

        // find or grab local icon
        String path = localPath(name);
        try {
            if (path.endsWith("default.png") || !new File(path).exists()) {
                if (url != null) {
                    Bitmap bitmap = getSession().getServiceRegistry().loadBitmap(url, 0, 0);
                    if (bitmap != null) {
                        Bitmap scaled = BitmapUtils.scaleForDensity(getSession().getContext().getResources(), bitmap);
                        saveBitmap(name, scaled);
                        icon = BitmapUtils.toDrawable(getSession().getContext().getResources(), scaled);
                    }
                }
            }
            else {
                icon = BitmapUtils.decodeDrawable(getSession().getContext().getResources(),path);
            }
        }
        catch (HotspotException ex) {
            // fallback below
        }
        catch (Exception ex) {
            // fallback below
        }
        finally {
            // Any exception above, a missing URL or a failed download all arrive here with icon
            // still null, so the returned icon is never null.
            if (icon == null) {
                // fallback with default system icon
                iconFallback = true;
                icon = getSession().getContext().getResources().getDrawable(android.R.drawable.sym_def_app_icon);

                // save default icon if needed
                String defaultPath = localPath("default.png");
                File file = new File(defaultPath);
                // The system icon is written once as default.png, which fileNameOf returns for
                // entries without an icon URL, so their localPath points at an existing file;
                // errors while saving it are ignored.
                if (!file.exists()) {
                    // use default logo
                    Bitmap bitmap = BitmapFactory.decodeResource(getSession().getContext().getResources(), android.R.drawable.sym_def_app_icon);
                    try {
                        saveBitmap("default.png", bitmap);
                    }
                    catch (Exception ex) {
                    }
                }
            }
        }
        return icon;
    }

    public String fileNameOf(String urlpng) {
        String path = "default.png";
        if (urlpng != null) {
            try {
                URL url = new URL(urlpng);
                String filename = url.getFile();
                String[] parts = filename.split("/");
                path = parts[parts.length-1];
            }
            catch (MalformedURLException ex) {
            }
        }
        return path;
    }

    /**
     * Reloads each entry's icon, this time passing its URL so missing or placeholder icons are
     * downloaded. Entries are updated in place and the same list is returned, or null when the
     * input is null or empty; the context argument is not read.
     */
    public ArrayList<AppEntry> resolveIcons(Context context,ArrayList<AppEntry> apps) {
        if ((apps != null) && (apps.size() != 0)) {

            for (int ii=0; ii<apps.size(); ++ii) {
                AppEntry entry = apps.get(ii);
                String name = fileNameOf(entry.getIconPath());
                Drawable icon = loadIcon(name,entry.getIconPath());
                entry.setIcon(icon);
            }
            return apps;
        }
        else return null;
    }

    /**
     * Turns feed items into AppEntry objects in feed order and leaves sorting to the caller;
     * returns null for a null list.
     */
    public ArrayList<AppEntry> buildAppList(Context context, List<UpdateAppResponse.AppItem> list) {
        if (list == null) return null;

        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();

        String us = context.getPackageName();

        for (UpdateAppResponse.AppItem info : list) {
            if (!us.equals(info.packageName)) { // exclude us
                // With excludeHidden set, any item whose extra contains "_excluded_" anywhere is
                // skipped; the flag is static, so it applies to every instance.
                if ((excludeHidden == false) || (!info.extra.contains("_excluded_"))) {

                    // Example: extra "promo?x=1" becomes "promo". The feed item itself is
                    // modified, so the config store's response keeps the stripped value.
                    int index = info.extra.indexOf("?");
                    if (index != -1) {
                        // strip the query string if any
                        info.extra = info.extra.substring(0, index);
                    }

                    String name = fileNameOf(info.iconUrl);
                    // No URL is passed, so only an icon already on disk is used. Otherwise the
                    // system icon is returned and iconFallback is set, which makes perform call
                    // resolveIcons later.
                    Drawable icon = loadIcon(name,null);
                    // The label falls back to the package name, and the icon path is the local
                    // file that the icon is, or will be, saved to.
                    AppEntry entry = new AppEntry(
                            info.label != null ? info.label : info.packageName,
                            info.packageName,
                            info.installer,
                            info.versionName,
                            icon,
                            localPath(name),
                            info.versionCode,
                            info.size,
                            info.date,
                            info.extra,
                            info.rank,
                            info.iconUrl
                    );
                    apps.add(entry);

                }
            }
        }

        return apps;
    }

    @Override
    public void perform() {

        //init retour ArrayList app saved
        Map<String, ?> retour = dataPreferences.getAll();
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();

        // restore saved app (if any)
        if (!retour.isEmpty()) {
            for (Object obj : retour.values()) {
                try {
                    // Values that fail to parse, or parse to null, are skipped, so one bad saved
                    // value does not drop the rest.
                    AppEntry entry = AppEntry.parse(getSession().getContext(), String.valueOf(obj));

                    if (entry != null)
                        apps.add(entry);
                } catch (Exception ex) {
                }
            }
            if (!apps.isEmpty()) {
                Collections.sort(apps);
                // The event gets its own array copy. The list is then cleared so that, if the feed
                // yields nothing, restored entries are not scheduled or saved again below.
                scheduleEvent(
                        addApplicationsEvent,
                        apps.toArray(new AppEntry[apps.size()])
                );

                // flush list
                apps.clear();
            }
        }

        // load app from network
        boolean success = getSession().getConfigStore().isOk(getSession().getServiceRegistry(), false);
        // The feed is read only when the config store reports OK. With any other init version,
        // apps stays as the restore step left it.
        if (success) {

            // app feed (V3)
            if (getSession().getConfigStore().getInitVersion() == InitAppVersion.INIT_APP_V3) {

                List<UpdateAppResponse.AppItem> list = getSession().getConfigStore().getInitResponse().apps;
                if (list != null) {
                    apps = buildAppList(getSession().getContext(),list);
                }
            }

            if (!apps.isEmpty()) {
                Collections.sort(apps);
                scheduleEvent(
                        addApplicationsEvent,
                        apps.toArray(new AppEntry[0])
                );
            }
        }

        // fallback icon management !
        if (success && iconFallback) {
            // Runs only after a fallback icon was used in this instance. resolveIcons downloads
            // the missing icons, and the list is scheduled again with the real icons.
            if (getSession().getConfigStore().getInitVersion() == InitAppVersion.INIT_APP_V3) {
                apps = resolveIcons(getSession().getContext(),apps);
            }

            if (!apps.isEmpty()) {
                Collections.sort(apps);
                scheduleEvent(
                        addApplicationsEvent,
                        apps.toArray(new AppEntry[apps.size()])
                );
            }
        }


        // sauvegarde app lists
        saveApplications(apps);

    }

    @Override
    public void onCompleted() {
        // NOP
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        // The module runs only when InitAppModule reports an OK result; the module returned by
        // getModule is cast without a check.
        ModuleStatusHolder holder = ((InitAppModule) super.getSession().getModule(InitAppModule.class)).getResult();
        return (holder.getStatus() == ModuleStatusHolder.ModuleStatus.OK);
    }

    @Override
    public void setSession(ApplicationManager session) {
        super.setSession(session);
        // The preferences file must be opened here because perform and saveApplications read
        // dataPreferences, so a session has to be set before either runs.
        dataPreferences = getSession().getContext().getSharedPreferences("com.welvelia.android.applicationmanager.applicationdatatask", Context.MODE_PRIVATE);
    }

    @Override
    public void init() {
        // NOP
    }

    protected AddApplicationsModule() {
        super(null, 0, null, null);
    }

    @SuppressLint("CommitPrefEdits")
    public void saveApplications(ArrayList<AppEntry> apps) {
        // A null or empty list leaves the previously saved list untouched. Otherwise the file is
        // cleared and rewritten keyed by label, so two entries with the same label keep only the
        // later one; apply writes in the background.
        if ((apps != null) && (apps.size() != 0)) {

            SharedPreferences.Editor editor = dataPreferences.edit();

            editor.clear();
            for (int ii=0; ii<apps.size(); ++ii) {
                AppEntry entry = apps.get(ii);
                editor.putString(entry.getLabel(), entry.toCsv());
            }

            editor.apply();

        }
    }

    /**
     * Writes the bitmap as a PNG at quality 100 into the app's private files directory under name,
     * where localPath points. Errors are rethrown after the stream is closed, and true is returned
     * on success.
     */
    public boolean saveBitmap(String name,Bitmap bitmap) throws Exception {
        FileOutputStream out = null;
        try {
            out = getSession().getContext().openFileOutput(name, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (FileNotFoundException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ex) {
                }
            }
        }
        return true;
    }

    /**
     * Builds the absolute path of a file in the app's private files directory; name is default.png
     * or a name from fileNameOf.
     */
    public String localPath(String name) {
        return getSession().getContext().getFilesDir()+"/"+name;
    }
}
