/*
 * Drives the hand-in-a-work screen end to end under Robolectric. A fake MediaStore images provider
 * is registered before each test, and photo() writes real JPEGs to external storage and adds a row
 * for each, so the app's picker finds them. pick() walks the add cell, then the folder list, then
 * the photo grid, then 确定, and comes back to the screen. waitForUploads() polls the screen's
 * static createHomeWorks list. The tests then publish and read the server's homeworkList answer,
 * using size() to tell the stored pictures apart by their dimensions.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.fragment.FragmentGridHomeWorks;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.zstyle.activity.MHomeworkActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/** Hand in a work (发作品): pick the phone's pictures, upload them, write, publish. */
public class HomeworkNewTest extends AppTest {

    /** The phone's picture index (MediaStore.Images) as the gallery app keeps it. */
    public static class Pictures extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database; its column names match the MediaStore keys
            // photo() inserts.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT,"
                    + " bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            // The uri is ignored: any query reads the one images table with the caller's
            // projection, selection and sort order, so a newest-first sort on date_modified works.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given content URI; db.insert returns -1 when the row
            // can't be added, and that -1 would be appended as is.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // "media" is the MediaStore authority, so the app's queries of MediaStore.Images reach
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, "media");
    }

    /** Takes a w x h picture into the folder, as the camera app would. */
    private void photo(String folder, String name, int w, int h, long time) throws Exception {
        // The folder name also goes in as the bucket name, so pictures taken into one folder share
        // a bucket.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A flat fill: later checks look only at the picture's width and height.
        b.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        // With times 1000 for a and 2000 for b, b is newer and listed first by a newest-first
        // picker, so pick position 0 is b.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, time);
        context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Taps cell `cell` of the pictures grid: opens the gallery's folder, picks the pictures at
     * picks (the picker shows the newest first).
     */
    private void pick(ActivityHomeworkNew screen, int cell, int... picks) {
        GridView grid = screen.findViewById(R.id.gv_photo);
        // The cell index serves as both position and id; cell 0 is the one tapped to add or
        // replace pictures.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        ActivityFolder folders = follow(screen, ActivityFolder.class);
        AbsListView list = folders.findViewById(R.id.lv_folder);
        // Always the first folder; the tests use only Camera, so there is one bucket.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityPhoto photos = follow(folders, ActivityPhoto.class);
        GridView pictures = photos.findViewById(R.id.lv_photo);
        for (int p : picks) {
            // getChildAt gives only laid-out children, so each pick must be a visible position.
            pictures.performItemClick(pictures.getChildAt(p), p, p);
        }
        tapText(photos, "确定");
        // Confirming has to finish both picker screens before the test goes back to the upload
        // screen.
        assertTrue(photos.isFinishing() && folders.isFinishing());
        comeBack(screen);
    }

    private void waitForUploads(int n) {
        // The list is static, so it stays readable from the test; allMatch is true on an empty
        // list, so n = 0 would pass at once.
        waitFor(n + " uploads", () -> ActivityHomeworkNew.createHomeWorks.size() == n
                && ActivityHomeworkNew.createHomeWorks.stream()
                        .allMatch(p -> "上传成功".equals(p.getUpload())));
    }

    private static int[] size(String url) throws Exception {
        // decodeStream returns null for an answer that isn't an image, and the width lookup then
        // throws.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return new int[] { b.getWidth(), b.getHeight() };
        }
    }

    /** 发布 → 发作品 with two of the phone's pictures; the work shows in the circle and My works. */
    @Test
    public void handInAWork() throws Exception {
        // a is 40x30, b is 30x60 and newer.
        photo("Camera", "a.jpg", 40, 30, 1000);
        photo("Camera", "b.jpg", 30, 60, 2000);
        logIn("13900000201");
        ActivityHomeworkNew screen = open(ActivityHomeworkNew.class);
        // Publishing with no pictures is refused by the screen at once, before any upload.
        tap(screen, R.id.tv_top_right);
        assertEquals("请添加作业照片", ShadowToast.getTextOfLatestToast());

        // Picker positions 0 and 1 are b then a.
        pick(screen, 0, 0, 1);
        waitForUploads(2);
        tap(screen, R.id.tv_top_right);
        // Pictures alone are not enough: the description is checked next.
        assertEquals("请填写作业说明", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_works, "我的第一幅画");
        tap(screen, R.id.tv_top_right);
        waitFor("the work", screen::isFinishing);
        ActivityHomeworkSuccess done = follow(screen, ActivityHomeworkSuccess.class);
        assertEquals("查看作品", text(done, R.id.btn_chakan));

        String works = call("homeworkList");
        assertTrue(works, works.contains("\"intro\":\"我的第一幅画\""));
        // The regex keeps the two URLs of imgs, $1 the first and $2 the second; when the text
        // doesn't match, replaceAll returns the whole answer and size() fails.
        String first = works.replaceAll(".*\"imgs\":\\[\"([^\"]+)\",\"([^\"]+)\"\\].*", "$1");
        String second = works.replaceAll(".*\"imgs\":\\[\"([^\"]+)\",\"([^\"]+)\"\\].*", "$2");
        // The first stored image is 30x60, which is b, the first pick; a's 40x30 is second, so
        // pick order is kept.
        assertEquals("[30, 60]", Arrays.toString(size(first)));
        assertEquals("[40, 30]", Arrays.toString(size(second)));

        FragmentGridHomeWorks circle = open(FragmentGridHomeWorks.class);
        GridView grid = circle.findViewById(R.id.gv_homework);
        // The circle's grid fills asynchronously, hence the wait before reading cell 0.
        waitFor("the circle", () -> grid.getChildCount() > 0);
        assertTrue(texts(grid.getChildAt(0)).contains("我的第一幅画"));
        MHomeworkActivity mine = open(MHomeworkActivity.class);
        waitFor("My works", () -> texts(mine).contains("我的第一幅画"));
    }

    /** From a course's page: a picture replaced by another; the work belongs to the course. */
    @Test
    public void fromACourseWithAReplacedPicture() throws Exception {
        photo("Camera", "a.jpg", 40, 30, 1000);
        photo("Camera", "b.jpg", 30, 60, 2000);
        logIn("13900000202");
        ModelCourseDetail course = new ModelCourseDetail();
        course.setId(1);
        course.setTitle("黏土小动物");
        Intent intent = new Intent(context(), ActivityHomeworkNew.class);
        // The course travels as the "course" extra; the screen shows its title after 教程：.
        intent.putExtra("course", course);
        ActivityHomeworkNew screen = open(ActivityHomeworkNew.class, intent);
        assertEquals("教程：黏土小动物", text(screen, R.id.tv_course));

        // Cell 0 gets b, then a second pick on the same cell with position 1 puts a in its place,
        // and waitForUploads(1) checks that the count stays at one.
        pick(screen, 0, 0);
        waitForUploads(1);
        pick(screen, 0, 1);
        waitForUploads(1);
        type(screen, R.id.et_works, "小兔子");
        tap(screen, R.id.tv_top_right);
        waitFor("the work", screen::isFinishing);

        String works = call("homeworkList");
        // The work is tied to course 1 and carries an empty title.
        assertTrue(works, works.contains("\"courseId\":1,\"title\":\"\",\"intro\":\"小兔子\""));
        String img = works.replaceAll(".*\"imgs\":\\[\"([^\"]+)\"\\].*", "$1");
        // Only a's 40x30 is left after the replacement.
        assertEquals("[40, 30]", Arrays.toString(size(img)));
    }
}
