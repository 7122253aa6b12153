/*
 * Runs the whole app under Robolectric against a local GameServer and covers the work that reaches
 * into Android or outside services: platform sign-in, the update check, picking an avatar from the
 * gallery, reconnecting after the server goes away, the table's battery, signal and clock, and a
 * turn that comes while the activity is paused. Each test walks the screens through toLogin,
 * toHall, guestToHall and toTable, which wait for a screen and its named actors and close the
 * daily award. Tests that change statics such as PlatformSignIn.declined or Constent.country put
 * them back in finally blocks, so a failed wait cannot leave them set for later tests. The
 * server's private state is read and set by reflection.
 */
package in.dalvino.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.dz.actor.common.TiShi;
import in.dalvino.dz.actor.room.PlayerZone;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.host.Dialogs;
import in.dalvino.dz.screen.HallScreen;
import in.dalvino.dz.screen.LoginScreen;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.server.GameServer;
import in.dalvino.dz.tool.MD5;
import in.dalvino.dz.tool.capturephoto.CapturePhoto;
import io.socket.client.IO;
import io.socket.client.Socket;
import signin.PlatformSignIn;

/** The jobs that go through Android and the outside services' stand-ins. */
public class QhGameTest extends AppTestBase {

    @Test
    public void platformSignInOpensTheHallWithItsIcon() {
        toLogin();
        // With declined set, the test expects the sign-in to end in the login error tip; the
        // finally block clears it even when that wait times out.
        PlatformSignIn.declined = true;
        try {
            click("btn_other");
            click(waitShown("btn_sina", 60));
            runUntil(() -> Constent.__("loginError").equals(tishi()), 300);
        } finally {
            PlatformSignIn.declined = false;
        }
        // The current country is kept so the finally block can restore it after both taps.
        String country = Constent.country;
        try {
            // Under "cn" the Facebook button only brings the nosupport tip; the same tap under
            // "us" goes on to the hall.
            Constent.country = "cn";
            click(waitShown("btn_fb", 60));
            runUntil(() -> Constent.__("nosupport").equals(tishi()), 100);
            Constent.country = "us";
            click(waitShown("btn_fb", 60));
            toHall();
        } finally {
            Constent.country = country;
        }
        // The sign-in must have reached the server as a message starting with
        // [62,"facebook","facebook_, and the hall icon must be drawn from a texture file named
        // facebook.png.
        assertTrue(received().stream().anyMatch(m -> m.startsWith("[62,\"facebook\",\"facebook_")));
        Image icon = find("img_selfset");
        FileTextureData data = (FileTextureData) ((TextureRegionDrawable) icon.getDrawable()).getRegion().getTexture()
                .getTextureData();
        assertEquals("facebook.png", data.getFileHandle().name());
    }

    @Test
    public void updateCheckSaysTheVersionIsNewest() {
        toLogin();
        runUntil(() -> Constent.__("newVersion").equals(tishi()), 300);
    }

    @Test
    public void galleryAvatarIsShownAndUploaded() throws Exception {
        guestToHall();
        click("img_touxiang");
        click(waitShown("btn_xiugaitouxiang", 100));
        runUntil(() -> Dialogs.showing() != null, 30);
        // Answering "1" is expected to start a pick for a result, which the next line checks is a
        // GET_CONTENT intent.
        answer("1");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = File.createTempFile("avatar", ".png");
        // A 40 by 30 single-colour PNG in a temporary file serves as the picked picture.
        Files.write(picture.toPath(), png(40, 30, false));
        // The activity is paused before the result is delivered and resumed after it, the order
        // Android keeps when another activity returns a result.
        instrumentation().callActivityOnPause(activity);
        Dialogs.answer(activity, pick, picture.getPath());
        instrumentation().callActivityOnResume(activity);
        // The upload shows up as a message starting with [505, and a URL on the local server.
        runUntil(() -> received().stream().anyMatch(m -> m.startsWith("[505,\"http://127.0.0.1:")), 300);
        Image shown = find("img_avatar");
        // The shown avatar's region width must equal AVATAR_SIZE rather than the file's 40 pixels,
        // so the picture was scaled on the way.
        assertEquals(CapturePhoto.AVATAR_SIZE, ((TextureRegionDrawable) shown.getDrawable()).getRegion().getRegionWidth());
    }

    @Test
    public void lostConnectionOffersReconnectAndLogsInAgain() throws Exception {
        // The password goes around as a lowercase MD5 hex string; the same form is stored in the
        // preferences and expected in the login message.
        String name = "netuser1", pwd = MD5.md5("secret1").toLowerCase();
        account(server, name, pwd);
        // my avatar on the server is larger than 50 KB
        ((Map<String, byte[]>) getField(server, "avatars")).put("big.png", png(200, 200, true));
        // The first entry of the server's users map is the account just registered; its avatar
        // field is pointed at the big picture's URL.
        setField(((Map<?, ?>) getField(server, "users")).values().iterator().next(), "avatar",
                "http://127.0.0.1:" + server.httpPort() + "/avatar/big.png");
        // commit writes the saved name and hash synchronously, before the app starts and reads
        // them.
        activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("username", name)
                .putString("pwd", pwd).commit();
        guestToHall();
        // The wait ends only when the hall icon shows the big picture at its full 200 pixel width.
        runUntil(() -> ((Image) find("img_touxiang")).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) find("img_touxiang")).getDrawable()).getRegion().getRegionWidth() == 200, 300);
        // Both ports are kept so the restarted server listens where the app already connects.
        int port = server.socketPort(), httpPort = server.httpPort();
        server.stop();
        runUntil(() -> Dialogs.showing() != null, 600);
        assertEquals(Constent.__("disconnect"), String.valueOf(shadowOf((AlertDialog) Dialogs.showing()).getMessage()));
        server = GameServer.start(port, httpPort);
        // The restarted server is a new GameServer object, so the account is registered on it
        // again before the dialog is answered.
        account(server, name, pwd);
        answer("1");
        runUntil(() -> game.getScreen() instanceof LoginScreen, 300);
        toHall();
        // The login after reconnecting must carry the saved name and hash at the start of a
        // message beginning [0,.
        assertTrue(received().stream().anyMatch(m -> m.startsWith("[0,\"" + name + "\",\"" + pwd + "\"")));
    }

    @Test
    public void tableShowsBatterySignalAndClock() {
        toTable();
        // Level 45 of scale 100 is expected to scale the battery image to 0.45 wide.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With an RSSI of -93 dBm the third signal bar must show and the fourth must not.
        shadowOf(tel).setSignalStrength(org.robolectric.shadows.SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(org.robolectric.shadows.CellSignalStrengthGsmBuilder.newBuilder()
                        .setRssi(-93).build())).build());
        // Forty frames give the table time to take in the broadcast and the signal change before
        // the checks.
        frames(40);
        assertEquals(0.45f, find("img_dianliang").getScaleX(), 0.001f);
        assertTrue(find("img_xinhao3").isVisible());
        assertTrue(!find("img_xinhao4").isVisible());
        // The clock label must start with two digits, a colon and two digits.
        assertTrue(text("txt_time").matches("\\d\\d:\\d\\d.*"));
    }

    @Test
    public void turnWhilePausedShowsToast() {
        toTable();
        PlayerZone seat = emptySeat(stage().getRoot());
        assertNotNull("no empty seat", seat);
        // The zone's first child is the visible actor that marks the seat as empty, and tapping it
        // opens the buy-in.
        click(seat.getChildren().first());
        click(waitShown("btn_buyin", 100));
        // The wait ends when the room data reports a seat index of zero or more for this device.
        runUntil(() -> game.startScreen.findRoomScreenForId(StartScreen.nowRoomId).oneRoomData.getMySeat() >= 0, 100);
        instrumentation().callActivityOnPause(activity);
        // The toast is looked for while the activity is paused, with up to 900 tries.
        runUntil(() -> Constent.__("yourturn").equals(ShadowToast.getTextOfLatestToast()), 900);
        assertTrue(!QhGame.isPause);
        instrumentation().callActivityOnResume(activity);
        frames(5);
    }

    // ---- helpers

    private void toLogin() {
        // Waits for both the login screen and its guest button, since the screen can be current
        // before the button is shown.
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        waitShown("btn_vistor", 600);
    }

    /** Waits for the hall and closes the day's login award that opens over it. */
    private void toHall() {
        runUntil(() -> game.getScreen() instanceof HallScreen && find("txt_name") != null, 600);
        Group award = waitShown("grp_award", 300);
        Actor close = award.findActor("btn_close");
        // A sliding message may pass over the close button at the first tap.
        runUntil(() -> {
            if (close.getStage() != null) click(close);
            return close.getStage() == null;
        }, 30);
    }

    private void guestToHall() {
        toLogin();
        click("btn_vistor");
        toHall();
    }

    private void toTable() {
        guestToHall();
        click(waitShown("btn_kuaisukaishi", 100));
        // The battery image marks the table's status bar as built.
        runUntil(() -> game.getScreen() instanceof StartScreen && find("img_dianliang") != null, 600);
        frames(10);
    }

    /** What Android drives the activity's pause and resume with. */
    private Instrumentation instrumentation() {
        // mInstrumentation is a private field of Activity, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "mInstrumentation");
    }

    /** An empty seat's zone under a, or null. */
    private static PlayerZone emptySeat(Actor a) {
        // A zone counts as empty when its first child is visible; the search goes depth first and
        // returns the first such zone in child order.
        if (a instanceof PlayerZone && ((PlayerZone) a).getChildren().first().isVisible()) return (PlayerZone) a;
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) {
            PlayerZone z = emptySeat(c);
            if (z != null) return z;
        }
        return null;
    }

    /** The text of the sliding message on the stage, or null. */
    private String tishi() {
        // Only the root's direct children are searched, and the first Label inside the first TiShi
        // gives the text.
        for (Actor a : stage().getRoot().getChildren())
            if (a instanceof TiShi) for (Actor c : ((TiShi) a).getChildren())
                if (c instanceof Label) return ((Label) c).getText().toString();
        return null;
    }

    /** A PNG of one colour, or of random ones (noise), which hardly compresses. */
    private static byte[] png(int w, int h, boolean noise) throws Exception {
        Pixmap p = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        p.setColor(0.2f, 0.6f, 0.9f, 1);
        p.fill();
        java.util.Random r = new java.util.Random(1);
        // The loop runs only for noise, mapping index i to column i % w and row i / w; OR-ing 0xFF
        // sets the alpha byte of the RGBA8888 value, so each pixel is opaque, and seed 1 gives the
        // same bytes on every run.
        for (int i = 0; noise && i < w * h; i++) p.drawPixel(i % w, i / w, r.nextInt() | 0xFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PixmapIO.PNG enc = new PixmapIO.PNG();
        enc.write(out, p);
        // Encoder and pixmap both hold native memory and are disposed once the bytes are out.
        enc.dispose();
        p.dispose();
        return out.toByteArray();
    }

    /** Registers an account at the server stand-in as another device would, then leaves. */
    private static void account(GameServer server, String name, String pwdMd5) throws Exception {
        IO.Options o = new IO.Options();
        // forceNew gives this socket its own connection apart from the app's, and with
        // reconnection off the disconnect below is final.
        o.forceNew = true;
        o.reconnection = false;
        Socket s = IO.socket("http://127.0.0.1:" + server.socketPort(), o);
        CountDownLatch answered = new CountDownLatch(1), gone = new CountDownLatch(1);
        s.on("message", args -> {
            if (String.valueOf(args[0]).startsWith("[20,")) answered.countDown();
        });
        // The registration is sent as soon as the socket connects.
        s.on(Socket.EVENT_CONNECT, args -> s.emit("message", "[20,\"" + name + "\",\"" + pwdMd5 + "\"]"));
        s.on(Socket.EVENT_DISCONNECT, args -> gone.countDown());
        s.connect();
        // The test fails if no message beginning [20, comes back within 10 seconds.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        s.disconnect();
        // The result of this wait is not checked, so a missed disconnect event costs only the 5
        // seconds.
        gone.await(5, TimeUnit.SECONDS);
        Thread.sleep(300);
    }
}
