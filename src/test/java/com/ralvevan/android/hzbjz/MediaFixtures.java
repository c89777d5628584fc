package com.ralvevan.android.hzbjz;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicLong;

/** Helpers of the image, album, praise and voice tests: served files, seeded messages, a MediaStore. */
public abstract class MediaFixtures extends AppTestCase {

    /** A 4x4 red PNG. */
    protected static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==", 0);
    private static final AtomicLong seeded = new AtomicLong(9_000_000_000L + System.currentTimeMillis() % 1_000_000 * 1000);

    /** Puts bytes on the stand-in's file host; returns their URL. */
    protected String serve(String key, byte[] bytes) {
        synchronized (backend.store()) {
            backend.store().files.put(key, bytes);
        }
        return "http://" + backend.hostPort() + "/files/" + key;
    }

    /** Stores a class message with the given image URLs (the growth album reads them). */
    protected long seedMessage(long userId, long classId, long createAt, String... urls) {
        JSONArray images = new JSONArray();
        for (String url : urls) {
            // An ordered fastjson object keeps keys in insertion order. Every size of an image
            // points at the same URL, and the 4x4 size matches PNG.
            JSONObject image = new JSONObject(true);
            image.put("url", url);
            image.put("midUrl", url);
            image.put("thumbUrl", url);
            image.put("width", 4);
            image.put("height", 4);
            images.add(image);
        }
        long id = newSeedId();
        JSONObject m = new JSONObject(true);
        m.put("_id", id);
        m.put("user", userId);
        m.put("classId", classId);
        m.put("type", 4);
        m.put("text", "photo " + id);
        m.put("createAt", createAt);
        m.put("top", 0);
        m.put("sendsms", 0);
        m.put("images", images);
        // Empty arrays rather than missing keys, so the message reads as having no favorites,
        // loves, participants or receipts.
        for (String key : new String[]{"favorites", "loves", "participants", "receipts"}) {
            m.put(key, new JSONArray());
        }
        synchronized (backend.store()) {
            backend.store().messages.put(id, m);
        }
        return id;
    }

    /** An id above those the stand-in hands out, for documents put straight into its store. */
    protected static long newSeedId() {
        return seeded.incrementAndGet();
    }

    /** A parent with a kid in each class, signed in through the app's own request. */
    protected long signInParent(String name, long... classIds) throws Exception {
        String mobile = newMobile();
        long id = backend.createUser(mobile, "secret1", name, 1);
        // Each class gets its own kid for the same parent, and all of them are added before the
        // app signs in.
        for (long classId : classIds) {
            backend.addKid(id, name + "娃", classId);
        }
        signInAs(mobile);
        return id;
    }

    /** Writes a PNG file and lists it in the device's MediaStore; returns its row id. */
    protected long addGalleryImage(String bucket, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // Images in the same bucket share the bucket name's hash as their id.
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Shares the seed counter, so each added image has a strictly larger date than the one
        // before.
        values.put(MediaStore.Images.Media.DATE_ADDED, seeded.incrementAndGet());
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The id is parsed from the URI that MediaProvider.insert builds by appending the new row
        // id.
        return ContentUris.parseId(uri);
    }

    /** Installs an empty MediaStore (images table only). */
    protected static void setUpMediaStore() {
        // Registers MediaProvider for the MediaStore authority, so content-resolver calls on image
        // URIs reach the table below.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The images table of MediaStore, in an in-memory database. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which is empty for each provider instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A numeric last segment means a single-row URI such as .../images/media/5; its id
            // replaces any selection the caller passed.
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id=?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Reports PNG for every URI, since PNG is the only kind of file the fixtures store.
            return "image/png";
        }
    }
}
