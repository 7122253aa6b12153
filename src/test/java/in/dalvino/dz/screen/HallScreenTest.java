/*
 * Runs the hall screen end to end. Each test logs in as a guest or a newly registered player and
 * waits for the hall to fill its room list. It then clicks through one area (room tabs, quick
 * start, ranking, tasks, awards, settings, help, profile, shop) and checks labels, stored settings
 * and the messages the app sends through received(). Server-side state is reached by reflection
 * through serverUser(). Most helpers find actors by name; labels() and rowTexts() collect every
 * Label text in a group, hidden ones included.
 */
package in.dalvino.dz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import in.dalvino.dz.AppTestBase;
import in.dalvino.dz.actor.common.TiShi;
import in.dalvino.dz.actor.comwindow.Shop;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.tool.MD5;

public class HallScreenTest extends AppTestBase {

    @Test
    public void hallShowsThePlayerAndGathersBroadcasts() {
        guestInHall();
        HallScreen hall = hall();
        assertEquals("Lv:1", text("txt_level"));
        // The starting 20000 chips show with a thousands separator.
        assertEquals("20,000", text("txt_score"));
        assertEquals("1", text("txt_oneline"));
        // The clock shows hours, minutes and seconds with two digits each.
        assertTrue(text("txt_time").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(hall.loginWayTexture);
        assertEquals(Constent.flagsAtlas.findRegion("cn"), ((TextureRegionDrawable) hall.guoqi.getDrawable()).getRegion());
        assertTrue(hall.star0.hasActions() && hall.animation1.getStage() != null);
        String msg = Constent.__("sysmsg1");
        // The system message may land in either broadcast line, so both are checked.
        assertTrue(hall.txt_guangbo1.getText().toString().equals(msg) || hall.txt_guangbo2.getText().toString().equals(msg));
        assertEquals(msg, hall.sysLabels.get(0).getText().toString());
        click("grp_guanggao");
        assertTrue(find("grp_guangbo").isVisible());
    }

    @Test
    public void roomListTabsTiersAndRefresh() {
        guestInHall();
        // If the tier is missing, the failure message lists every row text.
        assertTrue(rowTexts().toString(), rowTexts().contains("400-2K"));
        click("cb_daezhuo");
        runUntil(() -> rowTexts().contains("200/400"), 200);
        click("btn_pinpai");
        // The tab both sends its list request and changes the rows; both must happen within 200.
        runUntil(() -> received().contains("[37,503,1,\"zh_JT\"]") && rowTexts().contains("0/2"), 200);
        click("btn_sng");
        runUntil(() -> rowTexts().contains(Constent.__("Unregistered")), 200);
        click("btn_mtt");
        runUntil(() -> received().contains("[37,502,2,\"zh_JT\"]") && rowTexts().size() > 4, 200);
        assertTrue(rowTexts().toString(), rowTexts().contains(Constent.__("Unregistered")));
        // The refresh icon resends the last list request: the first message sent after these n
        // must be the tournament request above.
        int n = received().size();
        click("img_shuaxin");
        runUntil(() -> received().size() > n && received().get(n).equals("[37,502,2,\"zh_JT\"]"), 100);
    }

    @Test
    public void quickStartOpensTheTable() {
        guestInHall();
        click("btn_kuaisukaishi");
        runUntil(() -> game.getScreen() instanceof StartScreen, 600);
        // The join request is the first sent message that starts with [1,501,.
        String join = received().stream().filter(m -> m.startsWith("[1,501,")).findFirst().get();
        // Drops the 8 characters of [1,501," and the closing "], so that, for example,
        // [1,501,"102"] gives 102.
        String id = join.substring(8, join.length() - 2);
        // The table is ready once the room screen map holds that id.
        runUntil(() -> StartScreen.roomScreenMap.containsKey(id), 300);
        // back in the (rebuilt) hall: the online count again
        click(waitShown("cb_shezhi", 100));
        click(waitShown("btn_dating", 60));
        runUntil(() -> game.getScreen() instanceof HallScreen && find("txt_oneline") != null, 600);
        // The count is read again after the rebuild and may take frames to show after the label
        // first appears.
        runUntil(() -> "1".equals(text("txt_oneline")), 100);
    }

    @Test
    public void rankingShowsMyPlace() {
        guestInHall();
        // no answer (nothing listens there), then an answer that is no list: the spinner goes each time and the
        // list is asked for again
        String api = ComInterFace.comIntefaceUrl;
        // Port 1 on the local host has no listener, so this first request fails.
        ComInterFace.comIntefaceUrl = "http://127.0.0.1:1/";
        click("btn_paihang");
        // After the failure the spinner must be gone, not left waiting.
        runUntil(() -> hall().ranking != null && !waiting(), 300);
        // The same host with /api/ replaced by /none/ answers with something that is no list.
        ComInterFace.comIntefaceUrl = api.replace("/api/", "/none/");
        click("btn_dengji");
        runUntil(() -> !waiting(), 300);
        // The real address is restored before the request that has to succeed.
        ComInterFace.comIntefaceUrl = api;
        click("btn_caifu");
        runUntil(() -> "1".equals(in(hall().ranking, "txt_ranking")), 300);
        // In wealth order my place is 1 and my score 20000 shows with grouping.
        assertEquals("20,000", in(hall().ranking, "txt_score"));
        click("btn_dengji");
        // In level order the score field shows my level, 1.
        runUntil(() -> "1".equals(in(hall().ranking, "txt_score")) && "1".equals(in(hall().ranking, "txt_ranking")), 300);
    }

    @Test
    public void taskRewardIsClaimed() throws Exception {
        guestInHall();
        ((int[]) getField(serverUser(), "count"))[0] = 5; // the stand-in counts 5 hands played: task 1001 is done
        click("btn_renwu");
        runUntil(() -> received().contains("[514]") && find("1001") != null && find("1002") != null, 300);
        frames(30);
        // Task 1002 shows 5 of its 20 hands.
        assertTrue(labels(find("1002")).contains(Constent.__("Complete") + ": 5/20"));
        // the list starts at the top: 1002 (15 hands to go) ranks above 1001 (done)
        assertTrue(find("1002").getY() > find("1001").getY());
        ScrollPane tasks = find("scr_task");
        // A percent of 1 scrolls to the bottom, bringing 1001, which lies below 1002, into view;
        // updateVisualScroll applies the position at once instead of over later frames.
        tasks.setScrollPercentY(1);
        tasks.updateVisualScroll();
        ImageButton claim = claimButton("1001");
        assertTrue(claim.isVisible());
        // Only the finished task has a visible claim button.
        assertFalse(claimButton("1002").isVisible());
        click(claim);
        // indexOf below lastIndexOf means [19] was sent at least twice, once before and once after
        // the claim.
        runUntil(() -> received().contains("[513,\"1001\"]") && received().indexOf("[19]") < received().lastIndexOf("[19]"), 200);
        // The claim adds 500: 20,000 becomes 20,500.
        runUntil(() -> "20,500".equals(text("txt_score")), 100);
        assertFalse(claim.isVisible());
    }

    @Test
    public void onlineAndLoginAwards() throws Exception {
        guestInHall(true);
        // offered on entry: the daily login award, once
        waitShown("btn_loginlingqu", 300);
        click("btn_loginlingqu");
        runUntil(() -> !find("btn_loginlingqu").isVisible(), 200);
        // The login award adds 50: 20,000 becomes 20,050.
        runUntil(() -> "20,050".equals(text("txt_score")), 200);
        click("btn_close");
        // the online award: its countdown (cut to 3 s here, and on the stand-in), then a claim when it is due
        setField(serverUser(), "awardAt", System.currentTimeMillis());
        Setting.onlineTime = 3;
        click("btn_huodong");
        waitShown("btn_onlineAward", 100);
        runUntil(() -> find("btn_lingqu").isVisible(), 200);
        click("btn_lingqu");
        // The online award adds 30 (20,050 to 20,080) and counts one claim.
        runUntil(() -> received().contains("[4]") && Setting.onlineCount == 1 && "20,080".equals(text("txt_score")), 200);
        // A new countdown is set once the claim is done.
        assertTrue(Setting.onlineTime > 0);
    }

    @Test
    public void settingsAreSavedAndSent() {
        guestInHall();
        click("btn_shezhi");
        Group set = hall().gameSet;
        click(set, "btn_soundset");
        click(set, "cb_music");
        assertFalse(Setting.musicEnabled);
        // The change is written to the preferences at once, not only held in Setting.
        assertFalse(Setting.settingsPre.getBoolean("musicEnabled", true));
        // up from zero on the slider, and with +: on again, and kept
        click(set, "sli_music");
        // Clicking the slider turns music back on and stores that.
        assertTrue(Setting.settingsPre.getBoolean("musicEnabled", false));
        click(set, "cb_music");
        click(set, "btn_musicjia");
        click(set, "btn_gameset");
        // Picks a card back and a red background; the load below expects card style 1 and
        // background 2.
        click(set, "img_card1");
        click(set, "img_hongse");
        click(set, "btn_right");
        click(set, "btn_close");
        waitShown("btn_queding", 100);
        click("btn_queding");
        runUntil(() -> received().stream().anyMatch(m -> m.startsWith("[510,{\"timezone\":")), 100);
        // The sent settings carry a timezone of UTC, a sign and digits, such as UTC+8.
        assertTrue(received().toString(), received().stream().anyMatch(m -> m.matches("\\[510,\\{\"timezone\":\"UTC[+-]\\d+\"}]")));
        // The fields are cleared before load(), so the asserts below pass only if load() reads
        // them back from the stored preferences.
        Setting.musicEnabled = false;
        Setting.cardbgstyle = 0;
        Setting.bgstyle = 0;
        Setting.load();
        assertTrue(Setting.musicEnabled);
        assertEquals(1, Setting.cardbgstyle);
        assertEquals(2, Setting.bgstyle);
    }

    @Test
    public void helpTabs() {
        guestInHall();
        click("btn_bangzhu");
        waitShown("txt_help", 100);
        // Each tab puts its own translated text into the same label.
        assertEquals(Constent.__("a0"), text("txt_help"));
        click("btn_version");
        assertEquals(Constent.__("a1"), text("txt_help"));
        click("btn_about");
        assertEquals(Constent.__("a2"), text("txt_help"));
    }

    @Test
    public void profileEditsAndSwitchAccount() throws Exception {
        register("player01", "secret1");
        click("img_touxiang");
        waitShown("btn_xiugaixinxi", 100);
        assertEquals("player01", text("txt_username"));
        // The profile window sends [101] once it is open.
        runUntil(() -> received().contains("[101]"), 100);
        // a name typed, then cancelled, is not sent with a later change
        click("btn_xiugaixinxi");
        type("img_xiugainichengdi", "Bob");
        // Reset throws away the typed name Bob.
        click("btn_chongzhixinxi");
        click("btn_xiugaixinxi");
        click("img_woman_di");
        click("btn_baocunxiugai");
        runUntil(() -> received().contains("[507,\"woman\"]"), 100);
        click("btn_xiugaixinxi");
        type("img_xiugainichengdi", "Ace");
        click("btn_baocunxiugai");
        runUntil(() -> "Ace".equals(text("txt_name")), 100);
        // Exactly one name change was sent, with Ace; the cancelled Bob never went out.
        assertEquals(List.of("[506,\"Ace\"]"), received().stream().filter(m -> m.startsWith("[506,")).collect(Collectors.toList()));
        click("btn_xiugaimima");
        click("btn_queren");
        // Confirming with empty fields asks for the password.
        runUntil(() -> Constent.__("enterpassword").equals(tishi()), 30);
        type("txt_jiumima", "wrong11");
        // The wrong old password is reported as soon as it is typed, with no click in between.
        runUntil(() -> Constent.__("errorPassword").equals(tishi()), 30);
        type("txt_jiumima", "secret1");
        type("txt_xinmima", "secret2");
        type("txt_querenmima", "secret2");
        click("btn_queren");
        // The new password is sent as its MD5 hex in lower case.
        runUntil(() -> received().contains("[508,\"" + MD5.md5("secret2").toLowerCase() + "\"]")
                && Constent.__("modifySuccessed").equals(tishi()), 100);
        // avatar from the gallery
        click("btn_fanhui");
        // The current drawable is kept so a new avatar can be told apart by identity.
        Object before = ((Image) find("img_avatar")).getDrawable();
        click("btn_xiugaitouxiang");
        runUntil(() -> in.dalvino.dz.host.Dialogs.showing() != null, 30);
        // Answering the open dialog with option 1 starts the gallery pick.
        answer("1");
        // Robolectric records the activity started for a result; its intent is answered below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://gallery/1");
        // The content URI is made to serve a png from the app's assets as the picked image.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new FileInputStream("src/main/assets/data/Hall/DzHallScreen/visitor.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Resuming lets the game handle the returned result.
        game.resume();
        // After the upload the avatar is sent as a local http address.
        runUntil(() -> received().stream().anyMatch(m -> m.startsWith("[505,\"http://127.0.0.1:")), 300);
        runUntil(() -> ((Image) find("img_avatar")).getDrawable() != before, 100);
        // match records and backpack: none yet
        click("btn_record");
        // The empty-list label only has to exist, so waitFor is used instead of waitShown.
        waitFor("txt_none", 100);
        click("btn_backpack");
        waitFor("txt_bpnone", 100);
        click("btn_selfinfo");
        // switch account
        click("btn_qiehuanzhanghao");
        waitShown("btn_queding", 100);
        click("btn_queding");
        // Switching account sends [29] and returns to the login screen.
        runUntil(() -> game.getScreen() instanceof LoginScreen && received().contains("[29]"), 300);
    }

    @Test
    public void shopEndsUnpaid() {
        guestInHall();
        click("btn_shangcheng");
        waitShown("btn_buy0", 100);
        // The chip tab of the shop lists 6 items.
        assertEquals(6, Shop.getItems(Shop.TYPE_CHIP).size());
        click("btn_diamond");
        runUntil(() -> text("txt_name0").endsWith(Constent.__("diamond")), 10);
        int chips = Constent.selfInfo.getScore();
        click("btn_buy0");
        // Buying with diamonds ends with this notice, and the chips stay as they were.
        runUntil(() -> "支付失败：未安装微信".equals(tishi()), 100);
        assertEquals(chips, Constent.selfInfo.getScore());
    }

    // ---- helpers

    /** Logs in as a guest; the login award offered on entry is left open when keepAward. */
    private void guestInHall(boolean keepAward) {
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        waitShown("btn_vistor", 600);
        click("btn_vistor");
        enterHall();
        // Closes the award popup that enterHall waited for.
        if (!keepAward) click("btn_close");
    }

    private void guestInHall() {
        guestInHall(false);
    }

    private void click(Group g, String name) {
        click(g.findActor(name));
    }

    private String in(Group g, String name) {
        // Reads a label inside the given group, such as the ranking window; a missing name or a
        // non-Label throws.
        return ((Label) g.findActor(name)).getText().toString();
    }

    private void enterHall() {
        // The hall counts as ready only when the screen, the name label, the room list and at
        // least one row are there.
        runUntil(() -> game.getScreen() instanceof HallScreen && find("txt_name") != null
                && hall().roomList != null && !rowTexts().isEmpty(), 600);
        // the daily login award opens by itself on entry
        runUntil(() -> hall().award != null && hall().award.getStage() != null, 300);
    }

    private void register(String name, String pwd) {
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        waitShown("btn_qhregister", 600);
        // the update check's notice slides over the screen's middle: tap it away
        runUntil(() -> tishi() != null, 60);
        frames(8);
        click(tishiLabel().getParent());
        click("btn_qhregister");
        waitShown("tf_registername", 100);
        type("tf_registername", name);
        type("tf_registerpwd", pwd);
        type("tf_registerrepwd", pwd);
        click("btn_register");
        // Registration leads straight into the hall, where the award popup is then closed.
        enterHall();
        click("btn_close");
    }

    private HallScreen hall() {
        return (HallScreen) game.getScreen();
    }

    /** The texts of the room list's rows. */
    private List<String> rowTexts() {
        // Gives an empty list while sl_rooms cannot be found.
        return labels(find("sl_rooms"));
    }

    private List<String> labels(Group g) {
        List<String> out = new ArrayList<>();
        // Collects depth-first, hidden labels included, unlike the search in the room tests.
        if (g != null) for (Actor a : g.getChildren()) {
            if (a instanceof Label) out.add(((Label) a).getText().toString());
            if (a instanceof Group) out.addAll(labels((Group) a));
        }
        return out;
    }

    private ImageButton claimButton(String task) {
        // The first ImageButton child is taken as the claim button; a row without one fails the
        // test.
        for (Actor a : ((Group) find(task)).getChildren()) if (a instanceof ImageButton) return (ImageButton) a;
        throw new AssertionError("no claim button on " + task);
    }

    /** The sliding message now on the stage, or null. */
    private String tishi() {
        Label l = tishiLabel();
        return l == null ? null : l.getText().toString();
    }

    private Label tishiLabel() {
        // Only the stage's top actors are checked, and the first Label inside the first TiShi is
        // returned.
        for (Actor a : stage().getActors())
            if (a instanceof TiShi)
                for (Actor c : ((Group) a).getChildren()) if (c instanceof Label) return (Label) c;
        return null;
    }

    private static boolean waiting() {
        // The loading indicator counts as waiting while it is on a stage.
        return GameScreen.loading != null && GameScreen.loading.getStage() != null;
    }

    private Object serverUser() {
        // Reads the server object's users map by reflection and takes its first value; the task
        // and award tests rely on that being the player who logged in.
        return ((Map<?, ?>) getField(server, "users")).values().iterator().next();
    }
}
