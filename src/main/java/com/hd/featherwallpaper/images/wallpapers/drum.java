/*
 * Shows a gallery of bundled wallpaper images with a full-size preview, and lets the user set the
 * selected one as the wallpaper, save it to Downloads or share it. On create it decodes a
 * hex/XOR-encoded raw resource into the "planetary" SharedPreferences and reads most of its string
 * settings from there. It then compares the stored settings version with one in Firebase Realtime
 * Database to decide whether to fetch a fresh JSON Config before applySettings drives
 * AdController. The gallery adapter counts bound views and periodically calls checkDownloads, and
 * onResume reloads an ad on the second and later resumes. Per-launch and lifetime counters for
 * wallpaper sets and downloads live in the same preferences.
 */
package com.hd.featherwallpaper.images.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is both the gallery's selection listener and the click listener for the three
 * buttons wired up in setupViews.
 */
public class drum extends Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Gallery gallery;
    private ImageView previewView;
    private PreviewTask previewTask;
    private Bitmap previewBitmap;
    /**
     * Only read in onItemSelected: when true, a new selection still cancels a running preview but
     * starts no new one.
     */
    boolean selectionLocked;
    private ArrayList<Integer> mThumbIds;
    private ArrayList<Integer> mImages;
    /**
     * Read from the "informs" preference and placed between a directory path and a file name in
     * saveImageToDownloads and shareImage.
     */
    String pathSeparator;
    /**
     * Passed as the type argument to getIdentifier whenever an image name is turned into a
     * resource id.
     */
    String resourceType;
    String emptyString;
    String integerFallback;
    String solicitorsValue;
    String harshhaarshaValue;
    String abduljaleelKey;
    String closeoutKey;
    String compactValue;
    String chancellorKey;
    String dialysisKey;
    String nigeriaValue;
    String chahelKey;
    String revocationKey;
    String bristolKey;
    String raghuvirKey;
    String pumpingKey;
    String tubeValue;
    String tankKey;
    String ekalavyaValue;
    String expectedTag;
    String memberName;
    String stirKey;
    String cacheFolderName;
    String fileMiddle;
    String imageBaseName;
    String chubbyKey;
    String fileNamePrefix;
    String fileExtension;
    String fileTrailer;
    String dataColumnSuffix;
    String dateAddedColumn;
    String mimeTypeColumn;
    String nadinValue;
    String chooserTitle;
    /**
     * Drawn once per onCreate in the range 1..randomBound and compared with Config.colonel in
     * applySettings.
     */
    long randomChoice;
    long auditingLong;
    long gaveLimit;
    /**
     * Parsed from the same "auditing" key as auditingLong, so both hold the same number;
     * shareImage also passes it as the compression quality.
     */
    int randomBound;
    /**
     * Stays 0 until the adapter first triggers checkDownloads, and selects which of the two Config
     * thresholds getView uses.
     */
    long adjustCount;
    /**
     * Remembers what the user tapped while the permission dialog is open: 1 means save, 2 means
     * share.
     */
    private int pendingPermissionAction;
    /**
     * Sent with the permission request; onRequestPermissionsResult does not compare the code it
     * gets back.
     */
    private int permissionRequestCode;

    /**
     * Checks only the write permission, the same one that is first in the request array.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult, which replays the action
     * stored in pendingPermissionAction.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is the write permission. The action is replayed
        // at the gallery's current selection, not the one at tap time.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingPermissionAction == 1) {
                if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                    onImageSaved();
            }
            if (pendingPermissionAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to AdController; the activity itself starts no activity for a
        // result.
        AdController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the raw resource named by the position'th entry of R.array.chilean to Downloads +
     * pathSeparator + the "comb" preference + fileNamePrefix + name + fileMiddle + fileTrailer,
     * and returns whether the copy succeeded.
     */
    private boolean saveImageToDownloads(int position) {
        Bitmap image = BitmapFactory.decodeStream(
                getResources().openRawResource(mImages.get(position)));

        String[] images = getResources().getStringArray(R.array.chilean);
        // Kept in a field because onImageSaved rebuilds the same file name from it after this
        // method returns.
        currentImageName = images[position];
        final String rootPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + pathSeparator + prefs.getString("comb", emptyString);

        String path = rootPath + fileNamePrefix + currentImageName + fileMiddle + fileTrailer;

        File result = new File(path);
        // If the name does not resolve, resId is 0 and openRawResource throws
        // Resources.NotFoundException, which the IOException catch below does not handle.
        int resId = getResources().getIdentifier(currentImageName, resourceType, getPackageName());
        InputStream inputStream = getResources().openRawResource(resId);
        try {
            // A copy failure is printed and returns false, so the callers record no download.
            copyToFile(inputStream, result);
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The parent folder is created if needed. The stream truncates, so an existing file with the
     * same name is replaced rather than added to.
     */
    public void copyToFile(InputStream input, File output) throws IOException {

        // Creates the whole directory chain, for example the "comb" subfolder under Downloads on
        // first save.
        output.getParentFile().mkdirs();
        output.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(output, false);
        int read = 0;
        byte[] bytes = new byte[1024];

        try {
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            while ((read = input.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }
        } finally {
            // Closed also when a read or write throws.
            input.close();
            outputStream.close();
        }
        // Registration happens only after both streams are closed, so the media index sees the
        // complete file; a thrown copy error skips it.
        insertIntoMediaStore(output);
    }

    private void insertIntoMediaStore(File file) {

        ContentValues values = new ContentValues();
        values.put(fileNamePrefix + dataColumnSuffix, file.getAbsolutePath());
        values.put(mimeTypeColumn,
                imageBaseName + "/*");
        // The date is stored in milliseconds from System.currentTimeMillis.
        values.put(dateAddedColumn, System.currentTimeMillis());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    /**
     * Returns true when the directory already existed or mkdirs created it, and false, with an
     * error log, when creation failed.
     */
    public static boolean makeDirectories(String outputDirectory) {
        File file = new File(outputDirectory);
        boolean exists = file.exists();

        if (!exists) {
            exists = file.mkdirs();//make directory if needed

            if (!exists) {
                Log.e("dicks :: ", "pointing");
            }
        }

        return exists;
    }

    String currentImageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        adjustCount = 0;
        // Preferences must be open before loadConfigFromRaw, which writes through prefs.edit(),
        // and that load must finish before any of the string reads below.
        prefs = getSharedPreferences("planetary", MODE_PRIVATE);
        editor = prefs.edit();
        loadConfigFromRaw();
        // Set only after loadConfigFromRaw, which does not use it.
        emptyString = "";
        integerFallback = prefs.getString("ripper", emptyString);
        solicitorsValue = prefs.getString("solicitors", emptyString);
        harshhaarshaValue = prefs.getString("harshhaarsha", emptyString);
        abduljaleelKey = prefs.getString("abduljaleel", emptyString);
        closeoutKey = prefs.getString("closeout", emptyString);
        compactValue = prefs.getString("compact", emptyString);
        chancellorKey = prefs.getString("chancellor", emptyString);
        dialysisKey = prefs.getString("dialysis", emptyString);
        nigeriaValue = prefs.getString("nigeria", emptyString);
        chahelKey = prefs.getString("chahel", emptyString);
        revocationKey = prefs.getString("revocation", emptyString);
        bristolKey = prefs.getString("bristol", emptyString);
        raghuvirKey = prefs.getString("raghuvir", emptyString);
        pumpingKey = prefs.getString("pumping", emptyString);
        firebasePath = prefs.getString("solvent", emptyString);
        tankKey = prefs.getString("tank", emptyString);
        ekalavyaValue = prefs.getString("ekalavya", emptyString);
        expectedTag = prefs.getString("wajeeh", emptyString);
        memberName = prefs.getString("member", emptyString);
        stirKey = prefs.getString("stir", emptyString);
        imageBaseName = prefs.getString("manage", emptyString);
        cacheFolderName = prefs.getString("shatrujit", emptyString);
        fileMiddle = prefs.getString("forms", emptyString);
        fileNamePrefix = prefs.getString("pulmonary", emptyString);
        chubbyKey = prefs.getString("chubby", emptyString);
        pathSeparator = prefs.getString("informs", emptyString);
        fileExtension = prefs.getString("paragraphs", emptyString);
        fileTrailer = prefs.getString("estimating", emptyString);
        dataColumnSuffix = prefs.getString("ezra", emptyString);
        dateAddedColumn = prefs.getString("owed", emptyString);
        mimeTypeColumn = prefs.getString("pulp", emptyString);
        nadinValue = prefs.getString("nadin", emptyString);
        resourceType = prefs.getString("river", emptyString);
        chooserTitle = prefs.getString("negotiate", emptyString);
        // Long.parseLong throws NumberFormatException when the stored text is empty or not
        // numeric. The fallback integerFallback is itself read from prefs, so both must hold
        // digits.
        auditingLong = Long.parseLong(prefs.getString("auditing", integerFallback));
        gaveLimit = Long.parseLong(prefs.getString("gave", integerFallback));
        // Random.nextInt needs a positive bound, so a value of 0 or below here makes the nextInt
        // calls further down throw IllegalArgumentException.
        randomBound = Integer.parseInt(prefs.getString("auditing", integerFallback));
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        scrollCount = 0;

        AdController.init(this);

        Random random = new Random();
        // For example, a bound of 5 gives a value from 1 to 5.
        randomChoice = random.nextInt(randomBound) + 1;

        editor = prefs.edit();

        // Per-launch bookkeeping: "indoor" counts launches, while "stained", "drop" and
        // "samarendu" restart at 0 each launch. onWallpaperSet and onImageSaved increment the
        // first two.
        editor.putString("umesh", compactValue);
        long indoor = prefs.getLong("indoor", 0);
        indoor = indoor + 1;
        editor.putLong("indoor", indoor);
        editor.putLong("stained", 0);
        editor.putLong("drop", 0);
        editor.putLong("samarendu", 0);

        // Each of the eight keys gets its own independent draw in 1..randomBound, stored under
        // "develops" followed by that key.
        Random rand = new Random();
        int n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + abduljaleelKey, n);
        n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + closeoutKey, n);
        n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + chancellorKey, n);
        n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + dialysisKey, n);
        n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + chahelKey, n);
        n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + revocationKey, n);
        n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + raghuvirKey, n);
        n = rand.nextInt(randomBound) + 1;
        editor.putLong("develops" + pumpingKey, n);

        // "renew" starts true every launch and applySettings may clear it. "aslesh" starts false
        // and enables the error toasts only after applySettings sees the matching tag.
        editor.putBoolean("renew", true);
        editor.putBoolean("aslesh", false);

        editor.putString("spares", prefs.getString("clifton", emptyString));

        editor.apply();
        prefs = getSharedPreferences("planetary", MODE_PRIVATE);

        // The gallery is built before any Firebase work, so the images show even when settings
        // never arrive.
        setupViews();



        Gson gson = new Gson();
        // The cached Config is stored as JSON under "brace" and its version under "madden". An
        // empty string means nothing is cached yet.
        String json = prefs.getString("brace", emptyString);
        savedHolder = new SettingsHolder();

        savedVersion = 0L;

        if (!json.equals(emptyString)) {

            savedHolder.config = gson.fromJson(json, Config.class);
            savedVersion = prefs.getLong("madden", 0);
            savedHolder.value = savedVersion;
        }

        // With nothing cached, defaults are written locally with version auditingLong, and
        // savedVersion is set to match so the comparisons below see that version.
        if (savedVersion == 0) {
            saveLocalSettings();
            savedVersion = auditingLong;
        }


        // Remote settings are consulted only when a network is connected and Play services are
        // available; every other path falls back to the cache.
        if (isNetworkAvailable()) {

            try {
                if (isPlayServicesAvailable(this)) {
                    remoteVersion = null;

                    database = FirebaseDatabase.getInstance();

                    // versionRef points at the same node the listener below reads. Only the
                    // listener consumes the value.
                    versionRef = database.getReference(firebasePath + prefs.getString("phenomena", emptyString)).child("value");
                    dataLoaded = false;



                    database.getReference(firebasePath + prefs.getString("phenomena", emptyString)).child("value").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            dataLoaded = true;


                            // A missing node is seeded with defaults and then treated as if it
                            // held auditingLong.
                            remoteVersion = dataSnapshot.getValue(Long.class);
                            if (remoteVersion == null) {
                                pushRemoteDefaults();
                                remoteVersion = auditingLong;

                            }

                            // Decision: equal versions apply the cache. Remote 999 refetches only
                            // when the cache is older than auditingLong; for example, saved 3 and
                            // auditingLong 5 refetches, while saved 5 applies. Any other remote
                            // value refetches.
                            if (remoteVersion.equals(savedVersion)) {

                                applySettings();
                            } else if (remoteVersion == 999) {

                                if (savedVersion < auditingLong) {
                                    loadRemoteSettings();
                                } else {
                                    applySettings();
                                }

                            } else {
                                loadRemoteSettings();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // On a failed read the cache is applied only when its version is at
                            // least auditingLong, so an older cache leaves ads unconfigured for
                            // this launch.
                            dataLoaded = true;
                            SharedPreferences planetary = getSharedPreferences("planetary", MODE_PRIVATE);
                            boolean showtoast = planetary.getBoolean("aslesh", false);
                            if (showtoast) {
                                Toast.makeText(drum.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (savedVersion >= auditingLong) {
                                applySettings();
                            }
                            return;
                        }
                    });
                } else {
                    // Play services are missing; the same cache rule applies, and the toast shows
                    // only when "aslesh" is set.
                    SharedPreferences planetary = getSharedPreferences("planetary", MODE_PRIVATE);
                    boolean showtoast = planetary.getBoolean("aslesh", false);
                    if (showtoast) {
                        Toast.makeText(drum.this, "benefits", Toast.LENGTH_LONG).show();
                    }


                    if (savedVersion >= auditingLong) {
                        applySettings();
                    }
                }
            } catch (Exception e) {
                // Any exception from the Firebase setup falls back to the same cache rule.
                SharedPreferences planetary = getSharedPreferences("planetary", MODE_PRIVATE);
                boolean showtoast = planetary.getBoolean("aslesh", false);

                if (showtoast) {
                    Toast.makeText(drum.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (savedVersion >= auditingLong) {
                    applySettings();


                }
            }


        } else {

            // Offline: the cache is applied only when its version is at least auditingLong.
            if (savedVersion >= auditingLong) {
                applySettings();
            }
        }
    }

    /**
     * Seeds the remote node firebasePath + "phenomena" with a SettingsHolder of version
     * auditingLong, built from the same preference keys as saveLocalSettings. Long.parseLong
     * throws NumberFormatException if "devadarshan", "motor", "subaru" or "abhimoda" is empty or
     * non-numeric.
     */
    private void pushRemoteDefaults() {
        localSettings = new Config();
        localSettings.colonel = Long.parseLong(prefs.getString("devadarshan", emptyString));
        localSettings.brokerage = 0;
        localSettings.mistakes = Long.parseLong(prefs.getString("motor", emptyString));
        localSettings.dheemant = Long.parseLong(prefs.getString("subaru", emptyString));
        localSettings.janav = Long.parseLong(prefs.getString("abhimoda", emptyString));


        localSettings.monuments = prefs.getString("allow", emptyString);
        localSettings.lawson = prefs.getString("crises", emptyString);
        localSettings.rebounds = prefs.getString("sport", emptyString);
        localSettings.antarctica = memberName;
        // Blank factor strings reach RuleSet as "" once applySettings reads them back.
        localSettings.factor11 = emptyString;
        localSettings.factor12 = emptyString;
        localSettings.factor21 = emptyString;
        localSettings.factor22 = emptyString;
        localSettings.factor31 = emptyString;
        localSettings.factor32 = emptyString;

        localSettings.factor41 = emptyString;
        localSettings.factor42 = emptyString;


        SettingsHolder remoteDefaults = new SettingsHolder();

        remoteDefaults.value = auditingLong;
        remoteDefaults.config = localSettings;


        // Writes the whole holder at the parent node; its "value" child is the version the
        // onCreate listener reads.
        DatabaseReference myRef = database.getReference(firebasePath + prefs.getString("phenomena", emptyString));
        myRef.setValue(remoteDefaults);
    }

    /**
     * Builds the same default Config as pushRemoteDefaults but stores it only locally, as JSON
     * under "brace" with version auditingLong under "madden".
     */
    private void saveLocalSettings() {
        localSettings = new Config();
        localSettings.colonel = Long.parseLong(prefs.getString("devadarshan", emptyString));
        localSettings.brokerage = 0;
        localSettings.mistakes = Long.parseLong(prefs.getString("motor", emptyString));
        localSettings.dheemant = Long.parseLong(prefs.getString("subaru", emptyString));
        localSettings.janav = Long.parseLong(prefs.getString("abhimoda", emptyString));


        localSettings.monuments = prefs.getString("allow", emptyString);
        localSettings.lawson = prefs.getString("crises", emptyString);
        localSettings.rebounds = prefs.getString("sport", emptyString);
        localSettings.antarctica = memberName;
        localSettings.factor11 = emptyString;
        localSettings.factor12 = emptyString;
        localSettings.factor21 = emptyString;
        localSettings.factor22 = emptyString;
        localSettings.factor31 = emptyString;
        localSettings.factor32 = emptyString;

        localSettings.factor41 = emptyString;
        localSettings.factor42 = emptyString;
        Gson gson = new Gson();
        String json = gson.toJson(localSettings);
        editor.putLong("madden", auditingLong);
        editor.putString("brace", json);
        editor.apply();
        prefs = getSharedPreferences("planetary", MODE_PRIVATE);
    }

    /**
     * A single editor field shared by all methods. Several methods replace it with a new
     * prefs.edit(), and applySettings writes through whichever one is current.
     */
    SharedPreferences.Editor editor;
    /**
     * Null until the version listener fires; a null snapshot value is replaced with auditingLong.
     */
    Long remoteVersion;
    Long savedVersion;
    SharedPreferences prefs;
    SettingsHolder savedHolder;
    SettingsHolder remoteHolder;
    SettingsHolder spareHolder;
    String firebasePath;
    FirebaseDatabase database;
    Config remoteSettings;
    Config localSettings;
    Config localConfig;
    DatabaseReference versionRef;
    int scrollCount = 0;
    /**
     * Set true when the version listener returns, on both success and cancellation.
     */
    boolean dataLoaded;

    /**
     * Reads the whole settings node as a SettingsHolder, caches its config JSON and version, then
     * applies it. A null snapshot leaves the cache and ads untouched.
     */
    private void loadRemoteSettings() {
        database.getReference(firebasePath + prefs.getString("phenomena", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteHolder = null;

                remoteHolder = dataSnapshot.getValue(SettingsHolder.class);

                if (remoteHolder != null) {

                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteHolder.config);
                    editor.putString("brace", json);
                    editor.putLong("madden", remoteHolder.value);
                    editor.apply();
                    // Reopening prefs keeps the field pointing at the same preferences after the
                    // apply.
                    prefs = getSharedPreferences("planetary", MODE_PRIVATE);

                    applySettings();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

                Toast.makeText(drum.this, "quantities", Toast.LENGTH_LONG).show();
                return;
            }
        });

    }

    /**
     * Applies the cached Config. colonel may turn off "renew"; a matching antarctica tag turns on
     * the error toasts; otherwise factor21 and factor22 each go through the same four gates before
     * an ad is loaded.
     */
    private void applySettings() {
        Gson gson = new Gson();
        String json = prefs.getString("brace", emptyString);
        remoteSettings = gson.fromJson(json, Config.class);
        // "renew" is cleared when the launch's random draw exceeds colonel. For example, with
        // randomBound 10 and colonel 3, draws 4 to 10 clear it, so about seven launches in ten
        // load no ads.
        if (randomChoice > remoteSettings.colonel) {

            editor.putBoolean("renew", false);
            editor.apply();
            prefs = getSharedPreferences("planetary", MODE_PRIVATE);


        }
        // A matching tag only enables the error toasts and skips every ad step below.
        if (remoteSettings.antarctica.equals(expectedTag)) {
            editor.putBoolean("aslesh", true);
            editor.apply();
            prefs = getSharedPreferences("planetary", MODE_PRIVATE);
        } else {
            // A null factor is replaced with an empty string before parsing, so the RuleSet
            // constructor always receives text.
            if (remoteSettings.factor21 == null) {
                remoteSettings.factor21 = "";
            }

            // factor21 configures the reward ad, counted under chancellorKey.
            RuleSet rule = new RuleSet(remoteSettings.factor21);


            // Gates in order: shown count below threshold, click count below limit, "whiskey"
            // below 1, and "renew" still true. Then shouldShow decides timing from after, every
            // and max.
            if (AdController.getShownCount(this, chancellorKey) < rule.threshold) {
                if (AdController.getClickCount(this, chancellorKey) < rule.limit) {
                    if (prefs.getLong("whiskey", 0) < 1) {
                        if (prefs.getBoolean("renew", false)) {
                            boolean due = AdController.shouldShow(this, chancellorKey, rule.after, rule.every, rule.max);
                            if (due) {
                                AdController.setNetwork(rule.network);
                                AdController.loadRewardAd(rule.adId, this, rule.amount, chancellorKey);

                            }


                        }
                    }
                }
            }

            if (remoteSettings.factor22 == null) {
                remoteSettings.factor22 = "";
            }

            // factor22 configures the ad under dialysisKey. Here it is only loaded, with no
            // shouldShow check; checkDownloads and onResume decide when it is shown or reloaded.
            rule = new RuleSet(remoteSettings.factor22);


            if (AdController.getShownCount(this, dialysisKey) < rule.threshold) {
                if (AdController.getClickCount(this, dialysisKey) < rule.limit) {
                    if (prefs.getLong("whiskey", 0) < 1) {
                        if (prefs.getBoolean("renew", false)) {

                            AdController.setNetwork(rule.network);
                            AdController.loadAd(rule.adId, this, dialysisKey);


                        }
                    }
                }
            }


        }

    }

    /**
     * This repeats the factor22 checks from applySettings, with the extra AdController.isAdReady gate. The
     * gallery adapter triggers it after enough views have been bound.
     */
    private void checkDownloads() {
        Gson gson = new Gson();
        String json = prefs.getString("brace", emptyString);
        remoteSettings = gson.fromJson(json, Config.class);
        if (remoteSettings.factor22 == null) {
            remoteSettings.factor22 = "";
        }

        RuleSet rule = new RuleSet(remoteSettings.factor22);


        if (AdController.getShownCount(this, dialysisKey) < rule.threshold) {
            if (AdController.getClickCount(this, dialysisKey) < rule.limit) {
                if (prefs.getLong("whiskey", 0) < 1) {
                    if (prefs.getBoolean("renew", false)) {
                        boolean due = AdController.shouldShow(this, dialysisKey, rule.after, rule.every, rule.max);
                        if (due) {
                            // Shows only an ad that has already finished loading; otherwise this
                            // trigger passes with nothing shown.
                            if (AdController.isAdReady(this)) {
                                AdController.showAd(this, rule.amount, dialysisKey);


                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Fills both id lists from two string arrays of resource names; 24 is only the starting
     * capacity.
     */
    private void loadImageIds() {
        Resources res = getResources();
        String pkg = getApplication().getPackageName();
        int imagesId = R.array.chilean;
        int thumbsId = R.array.kathy;

        mThumbIds = new ArrayList<>(24);
        mImages = new ArrayList<>(24);
        collectImageIds(res, pkg, imagesId, thumbsId);
    }

    /**
     * Names that do not resolve, where getIdentifier returns 0, are skipped, so each list can be
     * shorter than its array.
     */
    private void collectImageIds(Resources res, String pkg, int imagesId, int thumbsId) {
        String[] names = res.getStringArray(imagesId);
        for (String name : names) {
            int resId = res.getIdentifier(name, resourceType, pkg);
            if (resId != 0) {
                mImages.add(resId);
            }
        }

        names = res.getStringArray(thumbsId);
        for (String name : names) {
            int resId = res.getIdentifier(name, resourceType, pkg);
            if (resId != 0) {
                mThumbIds.add(resId);
            }
        }
    }

    /**
     * IOException from setWallpaper is only logged, and then onWallpaperSet is not called.
     */
    private void applyWallpaper(int position) {
        // Try-with-resources closes the stream on success and on failure; Context.setWallpaper
        // reads it as the new wallpaper.
        try (InputStream wallpaper = getResources().openRawResource(mImages.get(position))) {
            setWallpaper(wallpaper);
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("erection", e.getMessage());
        }
    }

    /**
     * Counts one more wallpaper use under "stained" and "lock", then opens MainActivity.
     */
    public void onWallpaperSet() {

        editor = prefs.edit();
        // "entering" receives a copy of the "eaten" preference.
        editor.putString("entering", prefs.getString("eaten", emptyString));

        long sessionSets = prefs.getLong("stained", 0);
        long totalSets = prefs.getLong("lock", 0);
        sessionSets = sessionSets + 1;
        totalSets = totalSets + 1;

        editor.putLong("stained", sessionSets);
        editor.putLong("lock", totalSets);
        editor.apply();
        prefs = getSharedPreferences("planetary", MODE_PRIVATE);
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Records a finished download: "entering" gets "clarkson" + "comb" + the same file name
     * saveImageToDownloads used, then the per-launch "drop" and lifetime "selvan" counters are
     * incremented and MainActivity is opened.
     */
    public void onImageSaved() {
        editor = prefs.edit();
        editor.putString("entering", prefs.getString("clarkson", emptyString) + prefs.getString("comb", emptyString) + fileNamePrefix + currentImageName + fileMiddle + fileTrailer);

        long sessionDownloads = prefs.getLong("drop", 0);
        long totalDownloads = prefs.getLong("selvan", 0);
        sessionDownloads = sessionDownloads + 1;
        totalDownloads = totalDownloads + 1;

        editor.putLong("drop", sessionDownloads);
        editor.putLong("selvan", totalDownloads);
        editor.apply();
        prefs = getSharedPreferences("planetary", MODE_PRIVATE);
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        // retail sets the wallpaper, validation shares and finland saves, each acting on the
        // gallery's current selection.
        switch (v.getId()) {
            case R.id.retail:
                applyWallpaper(gallery.getSelectedItemPosition());
                break;
            case R.id.validation:


                // if android M and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        pendingPermissionAction = 2;
                        requestStoragePermissions();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;
            case R.id.finland:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                            onImageSaved();
                    } else {
                        pendingPermissionAction = 1;
                        requestStoragePermissions();
                    }
                } else {
                    if (saveImageToDownloads(gallery.getSelectedItemPosition()))
                        onImageSaved();
                }
                break;
        }
    }

    // Decodes the bundled raw config and stores each quoted key/value pair in the preferences
    private String loadConfigFromRaw() {
        BufferedReader reader = null;
        try {
            InputStream raw = getResources().openRawResource(
                    R.raw.sane
            );

            reader = new BufferedReader(
                    new InputStreamReader(raw)
            );

            // The buffer is sized from available() and filled by a single read call.
            char[] buffer = new char[raw.available()];
            reader.read(buffer);
            reader.close();

            String configJson = new String(buffer);
            // The decoding key is itself the hex output of encodeXor, so every key character is a
            // hex digit.
            configJson = decodeXor(configJson, encodeXor("com.hd.featherwallpaper.images.wallpapersgoogle", "srepapllaw.segami.repapllawrehtaef.dh.moc"));

            editor = prefs.edit();
            String[] keys = configJson.split("\n");

            for (int i = 0; i < keys.length; i++) {
                String[] parts = keys[i].split("\"");
                if (parts.length > 3) {
                    String key = parts[1];
                    String value = parts[3];
                    editor.putString(key, value);
                }
            }
            editor.apply();
            prefs = getSharedPreferences("planetary", MODE_PRIVATE);
            return "";
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
            return "";
        } finally {
            // The earlier close already ran on success, so this close is a no-op on that path; it
            // matters when the read threw.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    Log.e("ContentValues", ignored.getMessage());
                }
            }
        }
    }

    /**
     * loadImageIds must run before the adapter is attached, because getCount and getView read
     * mThumbIds.
     */
    private void setupViews() {
        scrollCount = 0;
        this.setContentView(R.layout.syntax);
        loadImageIds();
        this.setContentView(R.layout.syntax);
        gallery = findViewById(R.id.lithuanian);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires only when a fling settles, so no decode
        // starts for each item that scrolls past.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.retail).setOnClickListener(this);
        findViewById(R.id.finland).setOnClickListener(this);
        findViewById(R.id.validation).setOnClickListener(this);
        previewView = findViewById(R.id.hurt);
    }

    // Reads msg as hex byte pairs and XORs each byte with the repeated key
    private static String decodeXor(String msg, String key) {
        StringBuilder output = new StringBuilder();
        while (key.length() < msg.length() / 2) {
            key = key + key;
        }
        for (int i = 0; i < msg.length(); i += 2) {
            String hexStr = msg.substring(i, i + 2);
            int value = Integer.parseInt(hexStr, 16);
            char character = Character.toString((char) (value ^ key.charAt(i / 2))).charAt(0);
            output.append(character);
        }
        return output.toString();
    }

    // XORs each char of msg with the repeated key and returns it as two-digit hex
    private static String encodeXor(String msg, String key) {
        String output = "";
        while (key.length() < msg.length()) {
            key = key + key;
        }
        for (int i = 0; i < msg.length(); i++) {
            String byteStr = Integer.toHexString(Integer.valueOf(msg.charAt(i)) ^ Integer.valueOf(key.charAt(i)));
            if (byteStr.length() < 2) {
                byteStr = "0" + byteStr;
            }
            if (i == 0) {
                output = byteStr;
            } else {
                output += byteStr;
            }
        }
        return output;
    }

    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including one the user could resolve by updating, counts
        // as unavailable.
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down before the activity finishes being destroyed, and an unfinished
        // preview task is cancelled.
        AdController.destroyAds(this);

        super.onDestroy();
        if (previewTask != null) {
            if (previewTask.getStatus() != AsyncTask.Status.FINISHED) {
                previewTask.cancel(true);
                previewTask = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Cancels any in-flight decode, then starts a new one and stores it so the next selection can
     * cancel it in turn.
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (previewTask != null && previewTask.getStatus() != AsyncTask.Status.FINISHED) {
            previewTask.cancelDecode();
        }
        if (!selectionLocked) {
            previewTask = (PreviewTask) new PreviewTask(this).execute(position);
        }
    }

    long resumeCount;

    @Override
    protected void onResume() {

        // resumeCount is reset in onCreate, so the first resume after launch only counts. From the
        // second resume on, the factor22 ad is reloaded when not ready, or replaced when the ready
        // one has a different placement.
        super.onResume();
        prefs = getSharedPreferences("planetary", MODE_PRIVATE);

        resumeCount = resumeCount + 1;

        boolean returning = false;
        // Every resume after the first sets returning, so finish() below is never reached.
        if (resumeCount > 1) {
            if (resumeCount == 2) {
                returning = true;
            } else {
                if (resumeCount > 2) {
                    returning = true;
                }
            }
            if (returning) {
                if (remoteSettings.factor22 == null) {
                    remoteSettings.factor22 = "";
                }

                RuleSet rule = new RuleSet(remoteSettings.factor22);


                if (AdController.getShownCount(this, dialysisKey) < rule.threshold) {
                    if (AdController.getClickCount(this, dialysisKey) < rule.limit) {
                        if (prefs.getLong("whiskey", 0) < 1) {
                            if (prefs.getBoolean("renew", false)) {

                                if (AdController.isAdReady(this)) {

                                    // A ready ad is replaced only when its placement differs from
                                    // dialysisKey.
                                    if (!AdController.placementId.equals(dialysisKey)) {
                                        AdController.destroyAds(this);
                                        AdController.setNetwork(rule.network);
                                        AdController.loadAd(rule.adId, this, dialysisKey);
                                    }


                                } else {
                                    AdController.setNetwork(rule.network);
                                    AdController.loadAd(rule.adId, this, dialysisKey);
                                }


                            }
                        }
                    }
                }
            }
            if (!returning) {
                this.finish();
            }
        }
    }

    /**
     * Writes the selected image as a PNG into a subfolder of the cache directory, then sends it
     * through a FileProvider content URI with a temporary read grant, so no storage path is
     * exposed to the receiving app.
     */
    private void shareImage(int position) {
        Bitmap image = BitmapFactory.decodeStream(
                getResources().openRawResource(mImages.get(position)));

        try {
            File imagePath = new File(this.getCacheDir(), cacheFolderName);
            imagePath.mkdirs();
            FileOutputStream stream;
            stream = new FileOutputStream(imagePath + pathSeparator + imageBaseName + fileMiddle + fileExtension);
            // PNG is lossless, so Bitmap.compress ignores the quality value for this format.
            image.compress(Bitmap.CompressFormat.PNG, randomBound, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The same file location is rebuilt from the same fields, so the URI points at the file
        // just written.
        File imagePath = new File(this.getCacheDir(), cacheFolderName);
        Uri contentUri = FileProvider.getUriForFile(this, "com.hd.featherwallpaper.images.wallpapers", new File(imagePath, imageBaseName + fileMiddle + fileExtension));
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // The MIME type comes from the provider for this URI.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }

    }

    /**
     * Decodes a full-size image off the UI thread for the preview pane. cancelDecode also asks
     * BitmapFactory to abort a decode already running, not just to skip the result.
     */
    class PreviewTask extends AsyncTask<Integer, Void, Bitmap> {

        drum activity;
        BitmapFactory.Options decodeOptions;

        PreviewTask(drum activity) {
            this.activity = activity;

            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = false;
            // Full 32-bit colour with no dithering while decoding; dithering is turned on for the
            // drawable afterwards.
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            decodeOptions.requestCancelDecode();
            cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }

            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.mImages.get(params[0]), decodeOptions);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) {
                return;
            }
            // A bitmap that finished after cancellation is recycled at once so it does not linger.
            if (isCancelled() || decodeOptions.mCancel) {
                // the decoding was cancelled
                b.recycle();
            } else {
                // The previous preview is recycled so at most one full-size preview bitmap is kept
                // by the activity.
                if (activity.previewBitmap != null) {
                    activity.previewBitmap.recycle();
                }

                final ImageView view = activity.previewView;
                view.setImageBitmap(b);
                activity.previewBitmap = b;
                final Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();
                // Clearing the field marks that no decode is running for onItemSelected.
                activity.previewTask = null;
            }
        }
    }

    /**
     * Supplies thumbnails from mThumbIds; the adapter position is also the index onItemSelected
     * and the buttons use into mImages.
     */
    private class ImageAdapter extends BaseAdapter {

        drum activity;
        private LayoutInflater inflater;

        ImageAdapter(drum activity) {

            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return activity.mThumbIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every bind counts toward the ad trigger. The first trigger needs scrollCount - 5 >
            // mistakes, and later ones need scrollCount > dheemant. For example, mistakes 10 fires
            // on the 16th bind, and then dheemant 20 fires after 21 more.
            scrollCount = scrollCount + 1;


            Gson gson = new Gson();
            String json = prefs.getString("brace", emptyString);
            // The cached Config is parsed again on every bind, so a refresh from
            // loadRemoteSettings takes effect on the next bind.
            remoteSettings = gson.fromJson(json, Config.class);
            if (remoteSettings != null) {
                if (adjustCount==0){

                    if (scrollCount-5>remoteSettings.mistakes) {
                        this.activity.checkDownloads();
                        scrollCount = 0;
                        adjustCount = adjustCount + 1;
                    }
                }
                else{
                    if (scrollCount>remoteSettings.dheemant) {
                        this.activity.checkDownloads();
                        scrollCount = 0;
                        adjustCount=adjustCount+1;
                    }
                }
            }


            ImageView image;
            // Reuses the recycled view when the gallery offers one, and inflates a new one
            // otherwise.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(
                        R.layout.shortest, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int thumbRes = activity.mThumbIds.get(position);

            image.setImageResource(thumbRes);
            Drawable thumbDrawable = image.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                // A missing drawable is logged rather than failing the bind.
                Log.e("beam", String.format("messy", thumbRes, position));
            }

            return image;
        }
    }

}
