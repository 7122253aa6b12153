/*
 * Tests the loading and login screens from a fresh start. loginScreenReady() waits for the buttons
 * and taps away the startup notice, then each test works the server list, the language switch,
 * login, register or the remembered settings. restart() ends the app and builds a new activity on
 * the same server, so a test can check what the preferences keep across starts. Form messages are
 * read as Android toasts through Robolectric's ShadowToast.
 */
package in.dalvino.dz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.setField;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.dz.AppTestBase;
import in.dalvino.dz.QhGame;
import in.dalvino.dz.actor.common.TiShi;
import in.dalvino.dz.actor.items.OneServerItem;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.constent.TieMo;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.host.GdxHost;

public class LoginScreenTest extends AppTestBase {

    /** Ends this app (its socket closes quietly) and starts the app again on the same device and server. */
    private void restart() {
        setField(game, "isConnetAgain", true);
        game.sokcetIoClient.disconnect();
        // These statics outlive the activity, so they are reset by hand: the init counter to 0,
        // the URL map emptied and the language back to zh_JT.
        LoginScreen.initProperties.set(0);
        LoginScreen.urlMaps.clear();
        Translator.currLang = "zh_JT";
        // Robolectric builds and sets up a new QhGame activity; game and host are then taken from
        // it.
        activity = Robolectric.buildActivity(QhGame.class).setup().get();
        game = activity.game;
        host = new GdxHost(activity, new AndroidGL20());
        // Sizes the new surface to 1280 by 720.
        host.surfaceChanged(1280, 720);
    }

    /** Waits for the login screen's buttons, then taps away the update check's notice over the screen's middle. */
    private void loginScreenReady() {
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        waitShown("btn_vistor", 600);
        // The notice comes after the buttons; 8 frames let it settle before the click, and then
        // the loop waits until it has left the root.
        runUntil(() -> notice() != null, 60);
        frames(8);
        click(notice());
        runUntil(() -> notice() == null, 60);
    }

    private TiShi notice() {
        // Only the root's direct children are checked.
        for (Actor a : stage().getRoot().getChildren()) if (a instanceof TiShi) return (TiShi) a;
        return null;
    }

    private Group serverList() {
        // The server rows are the children of the scroll pane's widget.
        return (Group) ((ScrollPane) find("scr_server")).getWidget();
    }

    private String lastToast() {
        // One frame lets a toast raised by the last click be posted before it is read.
        frames(1);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the register form and sends it; returns the message it shows (null for none). */
    private String register(String name, String pwd, String rePwd) {
        // Resetting first means a null result says this attempt showed no toast, not that an
        // earlier one was missed.
        ShadowToast.reset();
        type("tf_registername", name);
        type("tf_registerpwd", pwd);
        type("tf_registerrepwd", rePwd);
        click("btn_register");
        return lastToast();
    }

    private void openRegister() {
        click("btn_qhregister");
        waitShown("tf_registername", 60);
    }

    private void toHall() {
        runUntil(() -> game.getScreen() instanceof HallScreen && find("txt_name") != null, 600);
    }

    @Test
    public void startShowsLoadingThenLoginWithTheServerList() {
        assertTrue(game.getScreen() instanceof LoadingScreen);
        loginScreenReady();
        for (String b : new String[] {"btn_qhlogin", "btn_qhregister", "btn_other", "btn_server", "btn_yuyan"})
            assertTrue(b, find(b).isVisible());
        // The chosen server's name shows on the server button.
        assertEquals("Local", text("tf_serverbtn"));
        click("btn_server");
        assertTrue(find("grp_server").isVisible());
        Group list = serverList();
        // Two entries; in each row, child 1 is the icon and child 2 the name.
        assertEquals(2, list.getChildren().size);
        OneServerItem item = (OneServerItem) list.getChildren().first();
        Image icon = (Image) item.getChildren().get(1);
        FileTextureData data = (FileTextureData) ((TextureRegionDrawable) icon.getDrawable()).getRegion().getTexture()
                .getTextureData();
        // The icon is traced back through its texture to the file it was loaded from.
        assertEquals("changtong.png", data.getFileHandle().name());
        assertEquals("Local", String.valueOf(((Label) item.getChildren().get(2)).getText()));
    }

    @Test
    public void choosingAServerConnectsToItAndMarksIt() throws Exception {
        // the stand-in's second entry: itself under another address
        String other = ComInterFace.SERVER.replace("127.0.0.1", "localhost");
        loginScreenReady();
        assertEquals("Local", text("tf_serverbtn"));
        click("btn_server");
        assertEquals(2, serverList().getChildren().size);
        for (Actor item : serverList().getChildren())
            if (String.valueOf(((Label) ((Group) item).getChildren().get(2)).getText()).equals("Local 2")) click(item);
        // Choosing a server asks for confirmation first.
        runUntil(() -> find("txt_tip") != null && Constent.__("ischangeserver").equals(text("txt_tip")), 30);
        click("btn_queding");
        runUntil(() -> "Local 2".equals(text("tf_serverbtn")), 300);
        waitShown("btn_vistor", 60);
        assertFalse(find("grp_server").isVisible());
        assertEquals(other, ComInterFace.SERVER);
        // The choice is stored under server in the preferences as well as in the live constant.
        assertEquals(other, Setting.settingsPre.getString("server"));
    }

    @Test
    public void changingTheLanguageAsksThenTranslatesAndSaves() throws Exception {
        // the server's English bundle and loading background are larger than 50 KB: both are fetched whole
        Path assets = Files.createTempDirectory("assets"), i18n = Files.createDirectories(assets.resolve("data/I18N"));
        for (File f : new File("src/main/assets/data/I18N").listFiles()) Files.copy(f.toPath(), i18n.resolve(f.getName()));
        // A comment line of 60000 dashes put in front of the English bundle takes it past 50 KB
        // without changing any key.
        Files.write(i18n.resolve("MyBundle_en.properties"), ("#" + "-".repeat(60000) + "\n"
                + Files.readString(i18n.resolve("MyBundle_en.properties"))).getBytes(StandardCharsets.UTF_8));
        // copyOf cuts or zero-pads the background to exactly 60000 bytes.
        byte[] background = Arrays.copyOf(Files.readAllBytes(Path.of("src/main/assets/data/Loading/jiazaibeijing.jpg")), 60000);
        Files.write(assets.resolve("jiazaibeijing.jpg"), background);
        // Reflection points the server at the temp directory.
        setField(server, "assets", assets);
        loginScreenReady();
        // The file at index 4 must reach all 60000 bytes, which shows it was fetched whole.
        runUntil(() -> TieMo.files[4].length() == background.length, 100);
        assertEquals("登录", text("txt_dengl"));
        click("btn_yuyan");
        click("img_yingyu");
        // The confirmation prompt is still shown in the current language.
        runUntil(() -> find("txt_tip") != null && "确定切换语言吗？".equals(text("txt_tip")), 30);
        click("btn_queding");
        // Two frames for the new texts to apply.
        frames(2);
        assertEquals("en", Translator.currLang);
        assertEquals("Log in", text("txt_dengl"));
        // The hint of the login name field is translated as well.
        assertEquals("Enter a username", ((com.badlogic.gdx.scenes.scene2d.ui.TextField) find("tf_loginname")).getMessageText());
        assertEquals("en", Setting.settingsPre.getString("language"));
        // the stored tasks, which the task list shows, in English too
        assertEquals("Play 5 hands", new JSONObject(Gdx.app.getPreferences("task").getString("1001")).getString("detail"));
    }

    @Test
    public void soundRememberAndAutoLoginAreKeptForTheNextStart() throws Exception {
        loginScreenReady();
        click("cb_sound");
        // Unticking sound writes false to the preferences at once.
        assertFalse(Setting.settingsPre.getBoolean("soundEnabled", true));
        click("btn_qhlogin");
        waitShown("cb_autologin", 60);
        click("cb_rememberpwd");
        // Unticking remember password stores false; ticking it again and ticking auto login store
        // true for both.
        assertFalse(Setting.settingsPre.getBoolean("isRemPwd", true));
        click("cb_rememberpwd");
        click("cb_autologin");
        assertTrue(Setting.settingsPre.getBoolean("isRemPwd", false));
        assertTrue(Setting.settingsPre.getBoolean("isAutoLogin", false));
        click("btn_loginclose");
        openRegister();
        // null means no toast: the account was made.
        assertNull(register("carol01", "abc123", "abc123"));
        toHall();
        restart();
        // With auto login stored, the new start reaches the hall with no click.
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        // After the restart the sound box is still ticked and sound stays off, as saved.
        assertTrue(((CheckBox) find("cb_sound")).isChecked());
        assertFalse(Setting.soundEnabled);
        toHall();
        assertEquals("carol01", Constent.selfInfo.getUserName());
        // The automatic login sent the stored name.
        assertTrue(received().stream().anyMatch(m -> m.startsWith("[0,\"carol01\"")));
    }

    @Test
    public void guestLoginOpensTheHall() {
        loginScreenReady();
        click("btn_vistor");
        toHall();
        frames(10);
        assertEquals(Constent.selfInfo.getNickName(), text("txt_name"));
        // Guest login sends a message starting with [25,.
        assertTrue(received().stream().anyMatch(m -> m.startsWith("[25,")));
    }

    @Test
    public void loginWithNameAndPassword() throws Exception {
        loginScreenReady();
        click("btn_qhlogin");
        waitShown("btn_login", 60);
        ShadowToast.reset();
        click("btn_login");
        // An empty name is reported before anything else.
        assertEquals(Constent.__("inputUsername"), lastToast());
        type("tf_loginname", "bob0001");
        click("btn_login");
        // A name without a password gets the password message.
        assertEquals(Constent.__("enterpassword"), lastToast());
        click("btn_loginclose");
        openRegister();
        assertNull(register("bob0001", "abc123", "abc123"));
        toHall();
        restart();
        loginScreenReady();
        click("btn_qhlogin");
        waitShown("btn_login", 60);
        // After the restart the form is filled with the stored name and a masked password.
        assertEquals("bob0001", text("tf_loginname"));
        assertEquals("******", text("tf_loginpwd"));
        type("tf_loginname", "bob0002");
        click("btn_login");
        // A name with no account fails with loginError and leaves the app on the login screen.
        runUntil(() -> Constent.__("loginError").equals(ShadowToast.getTextOfLatestToast()), 300);
        assertTrue(game.getScreen() instanceof LoginScreen);
        waitShown("btn_login", 60);
        type("tf_loginname", "bob0001");
        // The right name with the remembered password logs in.
        click("btn_login");
        toHall();
        assertEquals("bob0001", Constent.selfInfo.getUserName());
    }

    @Test
    public void registerChecksTheFormThenCreatesTheAccount() throws Exception {
        loginScreenReady();
        openRegister();
        // A three-letter name is too short.
        assertEquals(Constent.__("usernameLength"), register("abc", "abc123", "abc123"));
        assertEquals(Constent.__("passwordLength"), register("alice01", "abc", "abc"));
        // A password made only of digits is refused.
        assertEquals(Constent.__("cannotOnlyNum"), register("alice01", "123456", "123456"));
        assertEquals(Constent.__("differentPassword"), register("alice01", "abc123", "abc124"));
        assertNull(register("alice01", "abc123", "abc123"));
        toHall();
        assertEquals("alice01", Constent.selfInfo.getUserName());
        restart();
        loginScreenReady();
        openRegister();
        // A name that differs from alice01 only in letter case is refused as existing once the
        // server answers.
        register("Alice01", "xyz789", "xyz789");
        runUntil(() -> Constent.__("usernameExist").equals(ShadowToast.getTextOfLatestToast()), 300);
        assertTrue(game.getScreen() instanceof LoginScreen);
    }
}
