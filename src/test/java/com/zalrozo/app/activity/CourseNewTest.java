/*
 * Robolectric tests that drive course publishing end to end against the test server: the picture
 * and video forms, their helper screens, the gold price, local drafts and the draft box. Each test
 * either logs in or writes an expert's token into the "SanBox" preferences. It then opens the form
 * through publish and fills parts with giveTitle, stepWithPicture and pickPicture. Finally it
 * checks toasts, form texts, rows in BusinessCourseDraft and the server tables read through
 * Backoffice. Drafts seeded by draft() are stored for me(), so me() must already name the right
 * user when it is called.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.zstyle.pop.EditPop;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backoffice;

/** Publishing a course from the 发布 panel (pictures or video), price, drafts. */
public class CourseNewTest extends AppTest {

    /**
     * Runs before each test so that pickPicture finds a folder at row 0 and a picture at cell 0 of
     * that folder.
     */
    @Before
    public void aPictureInTheGallery() throws Exception {
        gallery("paint.jpg");
    }

    /** The hub's 发布 panel → 图文教程 (or 视频教程), once the hub knows the user's expert state. */
    private ActivityCourseNew publish(boolean video) {
        // The hub is the entry point, so the form opens the way a user reaches it, with the hub's
        // tip closed before the panel is tapped.
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        closeTip();
        tap(hub, R.id.radio_fabu);
        tap(hub, video ? R.id.iv_video_jiaocheng : R.id.iv_text_jiaocheng);
        // The stored value must equal one of the two words exactly; the empty default keeps the
        // wait going until the hub has written it.
        waitFor("the expert state", () -> context().getSharedPreferences("SanBox", Context.MODE_PRIVATE)
                .getString("expert", "").matches("达人|普通"));
        // Returns the form the hub started, so callers can check its texts at once.
        return follow(hub, ActivityCourseNew.class);
    }

    /** In the screen `from` opened: the gallery's folder, its picture, 确定. */
    private Activity pickPicture(Activity from) {
        // Each pick takes row 0 of the folder list and cell 0 of the photo grid, which the picture
        // from the @Before step fills.
        ActivityFolder folder = follow(from, ActivityFolder.class);
        ListView folders = folder.findViewById(R.id.lv_folder);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        ActivityPhoto photos = follow(folder, ActivityPhoto.class);
        GridView grid = photos.findViewById(R.id.lv_photo);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        tapText(photos, "确定");
        // 确定 closes both picker screens; a caller's comeBack or follow then works on the screen
        // underneath.
        assertTrue(folder.isFinishing() && photos.isFinishing());
        // Returns the photo screen so a caller can follow what 确定 started from it, such as the
        // clip screen when a cover is picked.
        return photos;
    }

    /**
     * Finds a cell by the label in its tv_fenlei view rather than by position, since the
     * dictionaries come from the server.
     */
    private static void pickIn(Activity a, int grid, String name) {
        GridView g = a.findViewById(grid);
        // The loop does not stop at a match, so every cell with that label gets a click; a label
        // that matches no cell clicks nothing.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View cell = g.getAdapter().getView(i, null, g);
            if (((TextView) cell.findViewById(R.id.tv_fenlei)).getText().toString().equals(name)) {
                // The position is also passed as the item id.
                g.performItemClick(cell, i, i);
            }
        }
    }

    /** Gives the form's course a title on 标题和简介. */
    private void giveTitle(ActivityCourseNew form, String text) {
        tapText(form, "标题和简介");
        ActivityCourseTitle title = follow(form, ActivityCourseTitle.class);
        type(title, R.id.et_title, text);
        tap(title, R.id.tv_top_right);
        comeBack(form);
    }

    /** Opens 制作步骤 and adds one step with a gallery picture, waiting for its upload. */
    private ActivityCourseStep stepWithPicture(ActivityCourseNew form) {
        tapText(form, "制作步骤");
        ActivityCourseStep steps = follow(form, ActivityCourseStep.class);
        // rl_zhezhao is tapped before the add button.
        tap(steps, R.id.rl_zhezhao);
        tap(steps, R.id.iv_add_step);
        tap(steps, R.id.btn_Gallery);
        pickPicture(steps);
        comeBack(steps);
        ListView rows = steps.findViewById(R.id.lv_step);
        // The row view is rebuilt from the adapter on each check, so the wait sees the step's
        // upload state as it currently is.
        waitFor("the step picture", () -> texts(rows.getAdapter().getView(0, null, rows))
                .contains("上传成功"));
        return steps;
    }

    /** A draft with every field, as the screen keeps one once its pictures are uploaded. */
    private void draft(String title, String time) {
        // Lists are kept as comma-terminated strings holding one entry per step, so this draft has
        // exactly one step.
        ModelCourseDraft d = new ModelCourseDraft();
        d.setTitle(title);
        d.setIntro("剪一剪贴一贴");
        // An empty local cover path next to an uploaded cover URL matches what the form stores
        // once its cover upload has finished.
        d.setImgurl("");
        d.setImgurls(server.url() + "/gimg/img/cover.jpg");
        d.setCategory(1);
        d.setCategoryName("手工");
        // The effect id "1," and the name "动手能力," form parallel lists in the same order.
        d.setEffects("1,");
        d.setEffectsName("动手能力,");
        d.setMaterials_name("");
        d.setMaterials_remark("");
        d.setTools_name("");
        d.setTools_remark("");
        d.setSteps_title(",");
        d.setSteps_intro("剪出形状,");
        // "无," marks that the step has no local file left, and the next field holds the step
        // picture's server URL.
        d.setSteps_imgurl("无,");
        d.setSteps_imgurls(server.url() + "/gimg/img/step.jpg,");
        d.setAgeLevel(2);
        d.setAttention("");
        // The time decides which draft is offered first: of two drafts, the one with the later
        // time is resumed before the other.
        d.setTime(time);
        // Ties the draft to the logged-in user, so it is offered only to that user.
        d.setUserId(me());
        new BusinessCourseDraft(context()).addCourseDraft(d);
    }

    /** A normal user writes a picture course: title, cover, a step, category, ability and
     * material, age; each missing part is named first; it is sent for review and browsed. */
    @Test
    public void pictureCourseIsPublishedForReviewAndBrowsed() throws Exception {
        logIn("13900000901");
        // the login stored the expert state: the publisher opened at once knows it
        assertEquals("成为达人后解锁", text(open(ActivityCourseNew.class), R.id.tv_gold));
        ActivityCourseNew form = publish(false);
        // The same locked text appears when the form is opened from the hub.
        assertEquals("成为达人后解锁", text(form, R.id.tv_gold));
        tapText(form, "所需金币");
        // For a normal user the 所需金币 row opens a banner page that carries an application URL, not
        // the price popup.
        ActivityBanner apply = follow(form, ActivityBanner.class);
        assertEquals("https://forms.example/f/apply", apply.getIntent().getStringExtra("url"));
        tapText(form, "发布");
        // Publishing checks the title first; each later step adds one missing part, and the next
        // missing part is then named.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        tapText(form, "标题和简介");
        ActivityCourseTitle title = follow(form, ActivityCourseTitle.class);
        type(title, R.id.et_title, "彩虹手印画");
        type(title, R.id.et_intro, "用小手印出一道彩虹");
        tap(title, R.id.tv_top_right);
        comeBack(form);
        assertEquals("彩虹手印画", text(form, R.id.tv_titles));
        tapText(form, "发布");
        assertEquals("请添加封面图并上传成功", ShadowToast.getTextOfLatestToast());

        tap(form, R.id.iv_cover);
        tapText(form, "相册");
        // A cover goes through the clip screen, which the photo screen starts after 确定.
        ClipPictureActivity clip = follow(pickPicture(form), ClipPictureActivity.class);
        tap(clip, R.id.tv_top_right);
        comeBack(form);
        // Waits for the cover upload to finish, because publishing refuses a cover that is not
        // uploaded.
        waitFor("the cover", () -> text(form, R.id.tv_upload).equals("上传成功"));

        ActivityCourseStep steps = stepWithPicture(form);
        ListView rows = steps.findViewById(R.id.lv_step);
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.et_intro))
                .setText("手掌涂上颜料");
        tap(steps, R.id.tv_top_right);
        comeBack(form);
        // The summary counts the steps that have a picture.
        assertEquals("1张图片", text(form, R.id.tv_step));

        tapText(form, "分类和材料");
        ActivityClassify classify = follow(form, ActivityClassify.class);
        waitFor("the dictionaries", () -> ((GridView) classify.findViewById(R.id.gv_ability))
                .getAdapter() != null && ((GridView) classify.findViewById(R.id.gv_classify))
                .getAdapter() != null);
        pickIn(classify, R.id.gv_classify, "绘画");
        pickIn(classify, R.id.gv_ability, "想象力");
        tap(classify, R.id.tv_top_right);
        ActivityCourseMaterialTool tools = follow(classify, ActivityCourseMaterialTool.class);
        View row = ((LinearLayout) tools.findViewById(R.id.ll_material)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_name)).setText("颜料");
        ((EditText) row.findViewById(R.id.et_remark)).setText("六色");
        tap(tools, R.id.tv_top_right);
        assertTrue(tools.isFinishing() && classify.isFinishing());
        comeBack(form);
        // The summary reads: category/abilities count, materials count, tools count.
        assertEquals("绘画/1种能力 1种材料 0种工具", text(form, R.id.tv_tool));
        tapText(form, "发布");
        assertEquals("请选择合适年龄", ShadowToast.getTextOfLatestToast());

        tapText(form, "适合年龄");
        popupButton("3~6岁").performClick();
        assertEquals("3~6岁", text(form, R.id.tv_time));
        tapText(form, "发布");
        // A successful publish finishes the form and starts the success screen.
        waitFor("the course", form::isFinishing);
        ActivityCourseSuccess done = follow(form, ActivityCourseSuccess.class);
        assertEquals("查看教程", text(done, R.id.btn_chakan));

        List<Map<String, Object>> courses = Backoffice.table(server, "courses");
        Map<String, Object> course = courses.get(courses.size() - 1);
        // Status "1" together with the later check on the course list shows that the course waits
        // for review.
        assertEquals("1", course.get("status"));
        assertEquals(0, ((Number) course.get("price")).intValue());
        // The category chosen as 绘画 is stored as id 2, and 3~6岁 as age level 2.
        assertEquals(2, ((Number) course.get("categoryId")).intValue());
        assertEquals(2, ((Number) course.get("ageLevel")).intValue());
        String stored = String.valueOf(course.get("steps"));
        // Steps are stored with the picture's server URL, not the local file.
        assertTrue(stored, stored.contains("手掌涂上颜料") && stored.contains(server.url()
                + "/gimg/img/"));
        assertTrue(String.valueOf(course.get("materials")).contains("颜料"));
        // Publishing removes the draft that the form kept.
        assertTrue(new BusinessCourseDraft(context()).getAllCourseDraft(me()).isEmpty());
        // A course under review is not yet shown in the public list.
        assertFalse(call("courseListWithFilterAndOrder").contains("彩虹手印画"));

        tapText(done, "查看教程");
        ActivityCourseBrowse browse = follow(done, ActivityCourseBrowse.class);
        ListView shown = browse.findViewById(R.id.lv_course_step);
        // The preview shows two rows: the title row, then one row for the single step.
        waitFor("the preview", () -> shown.getAdapter() != null
                && shown.getAdapter().getCount() == 2);
        assertTrue(texts(shown.getAdapter().getView(0, null, shown)).contains("彩虹手印画"));
        assertTrue(texts(shown.getAdapter().getView(1, null, shown)).contains("手掌涂上颜料"));
    }

    /** 存草稿 needs a title; the draft is listed in 草稿箱 and reopens the form; a new form
     * offers to go on with it. */
    @Test
    public void draftIsSavedListedAndReopened() throws Exception {
        logIn("13900000902");
        ActivityCourseNew form = publish(false);
        tapText(form, "存草稿");
        // The draft check has its own toast, with "!", unlike the publish check.
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
        giveTitle(form, "纸盘小鱼");
        tapText(form, "存草稿");
        assertEquals("已保存至'我的→草稿箱'", ShadowToast.getTextOfLatestToast());

        ActivityDraft drafts = open(ActivityDraft.class);
        GridView grid = drafts.findViewById(R.id.gv_draft);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(cell).contains("纸盘小鱼"));
        grid.performItemClick(cell, 0, 0);
        ActivityCourseNew again = follow(drafts, ActivityCourseNew.class);
        assertEquals("纸盘小鱼", text(again, R.id.tv_titles));

        // A new form that finds a draft asks before loading it, so the title placeholder stays
        // until the user answers.
        ActivityCourseNew fresh = publish(false);
        assertEquals("需完善", text(fresh, R.id.tv_titles));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("有一篇未完成的教程"));
        // The neutral button takes up the draft; idling the main looper lets the loaded fields
        // reach the views.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("纸盘小鱼", text(fresh, R.id.tv_titles));
    }

    /** An expert sets a gold price (0~99) on two courses a day; then the price row is locked.
     * The server takes a price from experts only. */
    @Test
    public void expertSetsAGoldPriceTwiceADay() throws Exception {
        // Stores an expert's session directly instead of logging in; userId 2 is the id that me()
        // returns for these drafts.
        context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).edit()
                .putString("token", tokenOf("13800000002"))
                .putInt("userId", 2).putString("imuname", "sanbox2").commit();
        // The second draft has the later time, so the first round resumes 纸盘脸谱 and the second
        // round resumes 纸杯花 once the first draft has been published and removed.
        draft("纸杯花", "2016-06-01 10:00:00");
        draft("纸盘脸谱", "2016-06-02 10:00:00");
        for (String price : new String[] { "5", "8" }) {
            ActivityCourseNew form = publish(false);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL)
                    .performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(price.equals("5") ? "纸盘脸谱" : "纸杯花", text(form, R.id.tv_titles));
            // The character class accepts both counts, 2 in the first round and 1 in the second.
            assertTrue(text(form, R.id.tv_gold), text(form, R.id.tv_gold).matches(
                    "今日还能发布[12]篇金币教程\\(可选\\)"));
            tapText(form, "所需金币");
            PopupWindow pop = popup();
            assertTrue(pop instanceof EditPop);
            ((EditText) pop.getContentView().findViewById(R.id.et)).setText("100");
            pop.getContentView().findViewById(R.id.tv_send).performClick();
            assertEquals("请输入0~99的金币数量", ShadowToast.getTextOfLatestToast());
            ((EditText) pop.getContentView().findViewById(R.id.et)).setText(price);
            pop.getContentView().findViewById(R.id.tv_send).performClick();
            assertEquals(price, text(form, R.id.tv_gold));
            tapText(form, "发布");
            waitFor("the course", form::isFinishing);
        }
        List<Map<String, Object>> courses = Backoffice.table(server, "courses");
        // The latest course is the second round's course, priced 8; the one before it is priced 5.
        assertEquals(8, ((Number) courses.get(courses.size() - 1).get("price")).intValue());
        assertEquals("纸杯花", courses.get(courses.size() - 1).get("title"));
        assertEquals(5, ((Number) courses.get(courses.size() - 2).get("price")).intValue());

        ActivityCourseNew locked = publish(false);
        // After two priced courses in one day, the gold row shows the locked text.
        assertEquals("今日已发完金币教程，请明日继续~", text(locked, R.id.tv_gold));
        PopupWindow before = popup();
        tapText(locked, "所需金币");
        // Tapping the locked row shows no new popup: the latest popup is still the one from before
        // the tap.
        assertTrue(before == popup());

        // Clearing the preferences drops the expert session before a normal user logs in.
        context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).edit().clear().commit();
        logIn("13900000903");
        // The server itself refuses a price from a non-expert, with the same locked text.
        assertTrue(call("createCourse", "token", token(), "title", "t", "intro", "i", "imgurl",
                "c.jpg", "price", "5", "ageLevel", "1", "category", "1").contains("成为达人后解锁"));
    }

    /** The author changes a course from its preview (修改): it waits for review again. */
    @Test
    public void courseIsChangedFromItsPreview() throws Exception {
        logIn("13900000905");
        String made = call("createCourse", "token", token(), "title", "叶子拓印", "intro",
                "树叶印在纸上", "imgurl", server.url() + "/gimg/img/c.jpg", "ageLevel", "1",
                "category", "2", "effects", "[{\"id\":2}]", "steps", "[{\"title\":\"1\","
                + "\"intro\":\"捡树叶\",\"imgurl\":\"" + server.url() + "/gimg/img/s.jpg\"}]");
        // Takes the digits after "courseId" from the reply; the greedy pattern keeps only the last
        // such match.
        int id = Integer.parseInt(made.replaceAll(".*\"courseId\":(\\d+).*", "$1"));
        Intent intent = new Intent(context(), ActivityCourseBrowse.class);
        intent.putExtra("courseId", id);
        ActivityCourseBrowse browse = open(ActivityCourseBrowse.class, intent);
        ListView shown = browse.findViewById(R.id.lv_course_step);
        waitFor("the preview", () -> shown.getAdapter() != null
                && shown.getAdapter().getCount() == 2);

        tap(browse, R.id.rl_xiugai);
        ActivityCourseNew form = follow(browse, ActivityCourseNew.class);
        assertEquals("叶子拓印", text(form, R.id.tv_titles));
        assertEquals("1张图片", text(form, R.id.tv_step));
        assertEquals("绘画/1种能力 0种材料 0种工具", text(form, R.id.tv_tool));
        giveTitle(form, "秋叶拓印");
        tapText(form, "发布");
        waitFor("the change", form::isFinishing);
        follow(form, ActivityCourseSuccess.class);
        // Reads the table row at id - 1, which assumes ids count up from 1 in table order.
        Map<String, Object> course = Backoffice.table(server, "courses").get(id - 1);
        assertEquals("秋叶拓印", course.get("title"));
        // Changing a course sets it back to status "1", so it waits for review again.
        assertEquals("1", course.get("status"));
        assertTrue(String.valueOf(course.get("steps")).contains("捡树叶"));
    }

    /** The video form opens the recorder (a device the host lacks): nothing is recorded, so no
     * upload starts and nothing is sent; the form is kept as a video draft. */
    @Test
    public void videoCourseNeedsARecording() throws Exception {
        logIn("13900000904");
        ActivityCourseNew form = publish(true);
        assertEquals("视频教程", text(form, R.id.tv_title));
        // The video form hides the step row.
        assertEquals(View.GONE, form.findViewById(R.id.rl_step).getVisibility());
        tap(form, R.id.rl_video);
        // With no recorder on the host, the failure arrives as a toast and the progress bar stays
        // hidden.
        assertEquals("onFailure:no video recorderCODE-1", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.ll_progress).getVisibility());

        giveTitle(form, "手影游戏");
        tapText(form, "存草稿");
        // settle lets any queued work run before the tables are checked.
        settle();
        // No upload token was requested, so nothing was sent for upload.
        assertTrue(Backoffice.table(server, "upTokens").isEmpty());
        List<ModelCourseDraft> saved = new BusinessCourseDraft(context()).getAllCourseDraft(me());
        // Video drafts are stored with course type 201.
        assertEquals(201, (int) saved.get(0).getCourseType());

        ActivityDraft drafts = open(ActivityDraft.class);
        GridView grid = drafts.findViewById(R.id.gv_draft);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Reopening a video draft passes isVideo so the form opens in video mode.
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        assertTrue(reopen.getBooleanExtra("isVideo", false));
    }

    /** A picture course saved while the latest draft is a video one (no prompt) is a new draft;
     * a draft's step whose picture never got uploaded is neither restored nor posted. */
    @Test
    public void draftsKeepTheirOwnStepsAndKind() throws Exception {
        logIn("13900000906");
        draft("手影游戏", "2016-06-01 10:00:00");
        BusinessCourseDraft store = new BusinessCourseDraft(context());
        // Turns the seeded draft into a video draft, so a picture form offers no prompt for it.
        ModelCourseDraft video = store.getAllCourseDraft(me()).get(0);
        video.setCourseType(201);
        store.updatCourseDraftById(video);
        ActivityCourseNew form = publish(false);
        giveTitle(form, "纸盘小鱼");
        tapText(form, "存草稿");
        List<ModelCourseDraft> saved = store.getAllCourseDraft(me());
        // Saving without a prompt adds a second draft instead of overwriting the video draft.
        assertEquals(2, saved.size());
        // The video draft still comes first in the list and keeps its type.
        assertEquals("手影游戏", saved.get(0).getTitle());
        assertEquals(201, (int) saved.get(0).getCourseType());
        // Both drafts are removed so the next publish finds only the draft seeded below.
        store.deleteById(saved.get(0).getId());
        store.deleteById(saved.get(1).getId());

        draft("叶子贴画", "2016-06-02 10:00:00");
        ModelCourseDraft d = store.getAllCourseDraft(me()).get(0);
        // The second step has only a local path, and "无" stands where its server URL would be, so
        // that step was never uploaded.
        d.setSteps_intro("剪出形状,贴上眼睛,");
        d.setSteps_imgurl("无,/sdcard/b.jpg,");
        d.setSteps_imgurls(server.url() + "/gimg/img/step.jpg,无,");
        store.updatCourseDraftById(d);
        ActivityCourseNew again = publish(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the uploaded step is restored; the other step is dropped, which leaves one picture.
        assertEquals("1张图片", text(again, R.id.tv_step));
        tapText(again, "发布");
        waitFor("the course", again::isFinishing);
        List<Map<String, Object>> courses = Backoffice.table(server, "courses");
        String stored = String.valueOf(courses.get(courses.size() - 1).get("steps"));
        // The posted steps hold the uploaded step and no "无" marker.
        assertTrue(stored, stored.contains("剪出形状") && !stored.contains("无"));
    }

    /** An expert's tries to publish a priced course that stop at a missing title spend none of
     * the day's two priced courses. */
    @Test
    public void stoppedPublishSpendsNoPricedCourse() throws Exception {
        // Uses the same expert session as the gold-price test, so this user has both priced
        // courses left for the day.
        context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).edit()
                .putString("token", tokenOf("13800000002"))
                .putInt("userId", 2).putString("imuname", "sanbox2").commit();
        ActivityCourseNew form = publish(false);
        assertEquals("今日还能发布2篇金币教程(可选)", text(form, R.id.tv_gold));
        tapText(form, "所需金币");
        PopupWindow pop = popup();
        ((EditText) pop.getContentView().findViewById(R.id.et)).setText("5");
        pop.getContentView().findViewById(R.id.tv_send).performClick();
        // Both tries stop at the title check, before any priced course is counted.
        for (int i = 0; i < 2; i++) {
            tapText(form, "发布");
            assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        }
        // A new form still shows two priced courses left.
        assertEquals("今日还能发布2篇金币教程(可选)", text(publish(false), R.id.tv_gold));
    }

    /** The step screen: closing a step's preview without a change keeps its uploaded picture;
     * an intro cleared by the user is saved cleared; a picture turned and then left by 退出 is
     * not kept. */
    @Test
    public void stepPreviewAndClearedIntro() throws Exception {
        logIn("13900000907");
        ActivityCourseNew form = publish(false);
        giveTitle(form, "彩虹手印画");
        ActivityCourseStep steps = stepWithPicture(form);
        ListView rows = steps.findViewById(R.id.lv_step);
        View row = rows.getAdapter().getView(0, null, rows);
        ((EditText) row.findViewById(R.id.et_intro)).setText("手掌涂上颜料");
        ((EditText) row.findViewById(R.id.et_intro)).setText("");
        // iv_bg opens the step's preview, and rl_step closes it without any change.
        row.findViewById(R.id.iv_bg).performClick();
        tap(steps, R.id.rl_step);
        settle();
        // The row still shows 上传成功 after the preview closes, so the uploaded picture is kept.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("上传成功"));
        tap(steps, R.id.tv_top_right);
        comeBack(form);
        tapText(form, "存草稿");
        ModelCourseDraft saved = new BusinessCourseDraft(context()).getAllCourseDraft(me()).get(0);
        // A cleared intro is stored as the "无," marker for its one step.
        assertEquals("无,", saved.getSteps_intro());

        tapText(form, "制作步骤");
        ActivityCourseStep again = follow(form, ActivityCourseStep.class);
        ListView shown = again.findViewById(R.id.lv_step);
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.iv_bg).performClick();
        // ly_rot turns the picture, then the back button asks whether to leave, and 退出 leaves
        // without saving.
        tap(again, R.id.ly_rot);
        tap(again, R.id.tv_back);
        tapDialogButton("退出");
        // The static steps list keeps no cut image for the turned picture.
        assertNull(ActivityCourseNew.steps.get(0).getCutimage());
    }

    /** 草稿箱 opened empty offers 编辑 once a draft is saved; when its last draft is published it
     * shows its empty page again. */
    @Test
    public void draftBoxFollowsItsDrafts() throws Exception {
        logIn("13900000908");
        ActivityDraft drafts = open(ActivityDraft.class);
        // The empty page shows before any draft exists.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.ll_empty).getVisibility());
        draft("纸杯花", "2016-06-01 10:00:00");
        // Coming back to the draft box lets it see the draft added while it was open.
        comeBack(drafts);
        // The first tap of the right button enters edit mode, which relabels the button 取消; the
        // second tap leaves edit mode, so the click below opens the draft.
        tap(drafts, R.id.tv_right);
        assertEquals("取消", text(drafts, R.id.tv_right));
        tap(drafts, R.id.tv_right);
        GridView grid = drafts.findViewById(R.id.gv_draft);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ActivityCourseNew form = follow(drafts, ActivityCourseNew.class);
        tapText(form, "发布");
        waitFor("the course", form::isFinishing);
        comeBack(drafts);
        // After its only draft is published, the draft box shows the empty page again and hides
        // the grid.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    /** A version-2 draft table that has courseType already is upgraded with the other new
     * columns, and a draft is saved and read back. */
    @Test
    public void draftIsSavedAfterAnUpgradeOverAColumnAlreadyThere() throws Exception {
        // Builds the old table by hand before the app opens the database; the table already has
        // the courseType column.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath("SanBox.db"), null);
        db.execSQL("CREATE TABLE db_course_draft (id INTEGER PRIMARY KEY AUTOINCREMENT, complexity INTEGER, spend INTEGER,"
                + " category INTEGER, effects VARCHAR, title VARCHAR, intro VARCHAR, attention VARCHAR, imgurl VARCHAR,"
                + " imgurls VARCHAR, materials_name VARCHAR, materials_remark VARCHAR, tools_name VARCHAR, tools_remark VARCHAR,"
                + " steps_title VARCHAR, steps_intro VARCHAR, steps_imgurl VARCHAR, steps_imgurls VARCHAR, time VARCHAR,"
                + " categoryName VARCHAR, effectsName VARCHAR, userId INTEGER, price VARCHAR, ageLevel INTEGER,"
                + " courseType INTEGER DEFAULT 0)");
        // Version 2 makes the app's next open upgrade from that version; closing the database
        // first lets the app open the file itself.
        db.setVersion(2);
        db.close();
        logIn("13900000909");
        draft("纸杯花", "2016-06-01 10:00:00");
        List<ModelCourseDraft> saved = new BusinessCourseDraft(context()).getAllCourseDraft(me());
        assertEquals(1, saved.size());
        assertEquals("纸杯花", saved.get(0).getTitle());
    }

    /** A course passed by its moderator is recommended (推荐) with its uploaded cover. */
    @Test
    public void passedCourseIsRecommendedWithItsCover() throws Exception {
        // Puts the cover on the server so the recommended row can load a real image.
        Backoffice.putFile(server, "cover.jpg", Files.readAllBytes(gallery("cover.jpg").toPath()),
                "image/jpeg");
        String made = call("createCourse", "token", tokenOf("13900000910"), "title", "彩泥小猪",
                "intro", "彩泥小猪的做法", "imgurl", server.url() + "/gimg/img/cover.jpg",
                "price", "0", "ageLevel", "2", "category", "1", "courseType", "101",
                "effects", "[{\"id\":1}]", "materials", "[]", "tools", "[]",
                "steps", "[{\"title\":\"1\",\"intro\":\"揉出身体\",\"imgurl\":\"s1.jpg\"}]");
        // An expert token passes the course, which makes it appear on the recommended list.
        call("passModeratorCourse", "token", tokenOf("13800000002"), "courseId",
                made.replaceAll(".*\"courseId\":(\\d+).*", "$1"));
        ActivityRecommend home = open(ActivityRecommend.class);
        waitFor("the courses", () -> ((ListView) home.findViewById(R.id.lv_tuijian))
                .getAdapter() != null);
        ListView courses = home.findViewById(R.id.lv_tuijian);
        View row = courses.getAdapter().getView(0, null, courses);
        assertEquals("彩泥小猪", text(row, R.id.tv_title));
        ImageView cover = row.findViewById(R.id.iv_photo);
        // Waits until the row's image view has a drawable, that is, until the cover has loaded.
        waitFor("the cover", () -> cover.getDrawable() != null);
    }

    /** A folder that gives no pictures: 确定 and the round button only ask for a picture. */
    @Test
    public void emptyFolderAsksForAPicture() {
        // Opens the photo screen directly on a folder that holds no pictures, with the extras the
        // cover flow passes.
        Intent intent = new Intent(context(), ActivityPhoto.class);
        intent.putExtra("foldername", "Screenshots");
        intent.putExtra("type", 1);
        intent.putExtra("activity", "fengmian");
        ActivityPhoto photos = open(ActivityPhoto.class, intent);
        tap(photos, R.id.tv_sure);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        tap(photos, R.id.btn_camera);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Neither button leaves the screen while no picture is chosen.
        assertFalse(photos.isFinishing());
    }
}
