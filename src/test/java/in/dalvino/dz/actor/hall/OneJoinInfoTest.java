/*
 * Drives the hall's tournament lists and the race info window (OneJoinInfo) end to end against the
 * local GameServer: the sit-and-go and MTT rows, the window's panes, registering and cancelling
 * with the fee, playing a sit-and-go to its result, watching a running one, and being dropped when
 * a race starts while the device is away. Tests open a tab, tap a row with open() and read its
 * labels back with texts(), then check the messages the app sent through received(). Server state
 * is changed by reflection, with onServer running that work on the server's executor. startApp
 * sets clock properties chosen by the running test's name before the app starts.
 */
package in.dalvino.dz.actor.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;
import android.view.KeyEvent;
import android.view.MotionEvent;

import in.dalvino.dz.AppTestBase;
import in.dalvino.dz.constent.ComInterFace;
import io.socket.client.IO;
import io.socket.client.Socket;
import in.dalvino.dz.actor.room.OneRoomScreen;
import in.dalvino.dz.actor.comwindow.Award;
import in.dalvino.dz.actor.common.TiShi;
import in.dalvino.dz.actor.items.OneList;
import in.dalvino.dz.actor.items.OneRoomList;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.screen.HallScreen;
import in.dalvino.dz.screen.LoginScreen;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.Util;

public class OneJoinInfoTest extends AppTestBase {

    /**
     * The rule fills in the running test's name before startApp reads it.
     */
    @Rule
    public TestName name = new TestName();

    /** Statics a new process starts with; tournament play runs the server's clocks 100 times faster. */
    @Override
    public void startApp() {
        String n = name.getMethodName();
        if (n.startsWith("play") || n.startsWith("watch")) {
            // Tests named play… get a time scale of 0.01 and tests named watch… 0.05, both with a
            // 2000 ms turn.
            System.setProperty("dz.time.scale", n.startsWith("play") ? "0.01" : "0.05");
            System.setProperty("dz.turn.ms", "2000");
        }
        try {
            super.startApp();
        } finally {
            // The properties are cleared in finally, so the next test starts without them even if
            // startup throws.
            System.clearProperty("dz.time.scale");
            System.clearProperty("dz.turn.ms");
        }
    }

    private void guestToHall() {
        runUntil(() -> game.getScreen() instanceof LoginScreen && find("btn_vistor") != null, 600);
        waitShown("btn_vistor", 600);
        frames(10);
        click("btn_vistor");
        runUntil(() -> game.getScreen() instanceof HallScreen && find("txt_name") != null, 600);
        // the day's login award window opens over the hall: close it
        runUntil(() -> award() != null, 300);
        frames(30);
        click(award().findActor("btn_close"));
        runUntil(() -> award() == null, 100);
    }

    private Award award() {
        // Only the root's direct children are searched; null means the award window is closed.
        for (Actor a : stage().getRoot().getChildren()) if (a instanceof Award) return (Award) a;
        return null;
    }

    private RoomList list() {
        return ((GameScreen<?>) game.getScreen()).roomList;
    }

    private OneJoinInfo info() {
        return ((GameScreen<?>) game.getScreen()).oneJoinInfo;
    }

    /** Opens the tab (btn_sng, btn_mtt) and returns its first row once shown. */
    private OneRoomList tab(String button) {
        // Rows of the SNG tab are expected to have type 1; any other button expects type 2.
        int type = button.equals("btn_sng") ? 1 : 2;
        click(button);
        // The first row must have the tab's type and be on the stage, so rows left from the
        // previous tab do not end the wait.
        runUntil(() -> list().selectList.size() > 0 && list().selectList.get(0).getType() == type
                && list().selectList.get(0).getGroup() != null && list().selectList.get(0).getGroup().getStage() != null, 300);
        return list().selectList.get(0);
    }

    /** The texts of all labels in a row, in drawing order. */
    private static List<String> texts(Group g) {
        List<String> l = new ArrayList<>();
        for (Actor a : g.getChildren()) {
            // Hidden labels are skipped and nested groups are flattened in drawing order.
            if (a instanceof Label && a.isVisible()) l.add(String.valueOf(((Label) a).getText()));
            else if (a instanceof Group) l.addAll(texts((Group) a));
        }
        return l;
    }

    /** Taps a row and waits for its race's info window to be filled in. */
    private OneJoinInfo open(OneRoomList row) {
        click(row.getGroup());
        // The window counts as filled when race info is set, the title no longer shows the jjinfo
        // placeholder and no actions are running on it.
        runUntil(() -> info() != null && info().nowRaceInfo.getRaceInfoObj() != null
                && !info().title1.getText().toString().equals(Constent.__("jjinfo")) && !info().hasActions(), 300);
        frames(10);
        return info();
    }

    private String score() {
        return text("txt_score");
    }

    @Test
    public void sngAndMttListsShowFeePlayersStateAndTime() {
        guestToHall();
        OneRoomList sng = tab("btn_sng");
        // The app must have asked for the list with exactly this message.
        assertTrue(received().contains("[37,502,1,\"zh_JT\"]"));
        assertEquals(2, list().selectList.size());
        assertEquals(List.of("7001", "100+10", "SNG 6", "3", "0/6", Constent.__("Unregistered")), texts(sng.getGroup()));
        OneRoomList mtt = tab("btn_mtt");
        List<String> row = texts(mtt.getGroup());
        assertEquals("7003", row.get(0));
        // The start time may be a bare time, a full date with time, or any text holding a time.
        assertTrue(row.get(1), row.get(1).matches("\\d\\d:\\d\\d|\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d|.*\\d\\d:\\d\\d.*"));
        assertEquals(List.of("MTT 200", "200+20", "0/" + Constent.__("Unlimited"), Constent.__("Unregistered")),
                row.subList(2, 6));
    }

    @Test
    public void infoWindowShowsRulesPrizesBlindsPlayersAndRegisters() {
        guestToHall();
        OneJoinInfo w = open(tab("btn_sng"));
        // Opening the window sends this message ending in 1; closing it sends the same ending in
        // 0, checked at the end.
        assertTrue(received().contains("[50,\"7001\",1,\"zh_JT\"]"));
        assertEquals("SNG 6", text("txt_baodiying"));
        assertEquals("(7001)", text("txt_baodijiangpin"));
        assertEquals("100+10", text("txt_cansaijine_0"));
        assertEquals("1500", text("txt_qishichouma_0"));
        // Two children in the info pane and twenty in the structure pane are the expected counts
        // for this race.
        assertEquals(2, w.infoPaneG.getChildren().size);
        assertEquals(20, w.jiegouPaneG.getChildren().size);
        assertEquals("0/6", text("txt_baomingnums"));
        assertEquals(Constent.__("register"), w.btnJoin1.getText().toString());
        click("btn_baoming1");
        // Once registered, the button reads cancel, the stamp is shown and the count moves from
        // 0/6 to 1/6.
        runUntil(() -> Constent.__("cancel").equals(w.btnJoin1.getText().toString()), 200);
        runUntil(() -> received().contains("[48,502,7001]"), 100);
        assertTrue(w.yingzhang.isVisible());
        runUntil(() -> "1/6".equals(text("txt_baomingnums")), 200);
        click("btn_xuanshouxinxi");
        assertTrue(texts(w.rooms.get(0)).contains(Constent.selfInfo.getNickName()));
        click("btn_close");
        assertNull(info());
        runUntil(() -> received().contains("[50,\"7001\",0,\"zh_JT\"]"), 100);
    }

    @Test
    public void registerAndCancelChargeAndRefundTheFee() {
        guestToHall();
        String before = score();
        OneJoinInfo w = open(tab("btn_mtt"));
        click("btn_baoming1");
        // The wait ends when the score label changes; 20000 less the 200+20 fee gives the 19780
        // checked next.
        runUntil(() -> Constent.__("cancel").equals(w.btnJoin1.getText().toString()) && !score().equals(before), 200);
        assertEquals(19780, Constent.selfInfo.getScore());
        click("btn_close");
        runUntil(() -> texts(list().selectList.get(0).getGroup()).contains(Constent.__("registered")), 200);
        assertTrue(texts(list().selectList.get(0).getGroup()).contains("1/" + Constent.__("Unlimited")));
        // The txt_2 badge shows the number of joined races, here 1.
        assertTrue(find("txt_2").isVisible());
        assertEquals("1", text("txt_2"));
        assertTrue(RoomList.joinMtts.containsKey("7003"));
        // cancel, after the confirmation: the fee comes back. Back twice while the answer is on its way closes the
        // window and asks to leave; the refund's tip takes that question's place and its OK only closes it.
        open(list().selectList.get(0));
        click("btn_baoming1");
        runUntil(() -> find("btn_queding") != null && shown(find("btn_queding")), 100);
        assertFalse(received().contains("[52,7003]"));
        CountDownLatch answer = new CountDownLatch(1);
        ((ExecutorService) getField(server, "ex")).submit(() -> {
            answer.await();
            return null;
        });
        click("btn_queding");
        // Two back presses land while the cancel's answer is still held.
        for (int i = 0; i < 2; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            frames(3);
        }
        runUntil(() -> find("txt_tip") != null && Constent.__("exitGame").equals(text("txt_tip")), 100);
        answer.countDown();
        // Releasing the latch lets the refund through: 19780 plus 220 gives 20000 again.
        runUntil(() -> Constent.selfInfo.getScore() == 20000 && score().equals(before), 200);
        assertTrue(received().contains("[52,7003]"));
        assertFalse(find("txt_2").isVisible());
        assertFalse(RoomList.joinMtts.containsKey("7003"));
        // The refund's tip, with the fee put into {0}, takes the place of the exit question.
        runUntil(() -> Constent.__("eixtjjtishi").replace("{0}", "200+20").equals(text("txt_tip")), 30);
        click("btn_queding");
        frames(3);
        // The tip's OK must leave the activity running.
        assertFalse(activity.isFinishing());
        OneJoinInfo w2 = open(list().selectList.get(0));
        assertEquals(Constent.__("register"), w2.btnJoin1.getText().toString());
        // four open tables and joined races: registering is refused here
        for (int i = 0; i < 4; i++) RoomList.joinMtts.put("x" + i, null);
        // The count of messages before the refused tap marks where the next check starts.
        int sent = received().size();
        click(w2.btnJoin1);
        frames(5);
        assertEquals(Constent.__("moreroom"), tishi());
        // closing sends [50]: all sent before it has arrived by then
        String closed = "[50,\"7003\",0,\"zh_JT\"]";
        click("btn_close");
        // The close message must be the only one sent after the mark, which shows the refused
        // register sent nothing.
        runUntil(() -> received().lastIndexOf(closed) >= sent, 100);
        assertEquals(List.of(closed), received().subList(sent, received().size()));
        // The cancel message went out exactly once over the whole test.
        assertEquals(1, received().stream().filter("[52,7003]"::equals).count());
    }

    private String tishi() {
        // All visible label texts of the first TiShi are joined into one string.
        for (Actor a : stage().getRoot().getChildren()) if (a instanceof TiShi) return String.join("", texts((Group) a));
        return null;
    }

    @Test
    public void playASitAndGoUntilTheResult() {
        guestToHall();
        open(tab("btn_sng"));
        click("btn_baoming1");
        // bots fill the seats, the race starts and its table opens with a tab
        runUntil(() -> game.getScreen() instanceof StartScreen && StartScreen.roomScreenMap.size() == 1, 1500);
        OneRoomScreen t = StartScreen.roomScreenMap.values().iterator().next();
        // The table number is the key of the table's tab button in buttonMap.
        String table = String.valueOf(t.oneRoomData.getZuoziNum());
        assertEquals(502, t.oneRoomData.getRoomType());
        assertEquals("7001", t.oneRoomData.getRaceNum());
        assertTrue(StartScreen.buttonMap.get(table).getStage() != null);
        // all-in at each turn until the result window
        runUntil(() -> {
            // Each check taps all-in if the button is shown and still; the loop ends when either
            // result window is on the stage.
            tapIfShown(find("btn_allin"));
            return find("txt_winmingci") != null && find("txt_winmingci").getStage() != null
                    || find("txt_losemingci") != null && find("txt_losemingci").getStage() != null;
        }, 20000);
        // The big blind must have passed 200 by the end of the race.
        assertTrue(t.oneRoomData.getBb() > 200);
        int rank = t.oneRoomData.getJjResult().optInt(1);
        assertTrue(rank >= 1 && rank <= 6);
        // SNG 6 pays two places: the win window only with a prize
        boolean prize = rank <= 2;
        // A prize text is expected only for places 1 and 2, and the shown window, place and prize
        // must match the result.
        assertEquals(prize, t.oneRoomData.getJjResult().optString(2).length() > 0);
        assertEquals(String.valueOf(rank), text(prize ? "txt_winmingci" : "txt_losemingci"));
        if (prize) assertEquals(t.oneRoomData.getJjResult().optString(2), text("txt_jiangli"));
        assertEquals("6", text(prize ? "txt_winrenshu" : "txt_loserenshu"));
    }

    /** A tap on an actor that is on the screen and at rest; nothing otherwise. */
    private void tapIfShown(Actor a) {
        // Nothing happens for a null actor or one not shown.
        if (a == null || !shown(a)) return;
        // Any running action on the actor or a parent means it may be moving, so no tap is made.
        for (Actor p = a; p != null; p = p.getParent()) if (p.hasActions()) return;
        // The centre is turned from local to stage to screen coordinates, which the touch events
        // need.
        Vector2 c = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        touch(MotionEvent.ACTION_DOWN, c.x, c.y);
        frames(1);
        touch(MotionEvent.ACTION_UP, c.x, c.y);
    }

    @Test
    public void watchARunningSitAndGo() throws Exception {
        guestToHall();
        // another player, on another device, fills the sit-and-go with the bots and never acts
        IO.Options o = new IO.Options();
        o.forceNew = true;
        // A second connection to the app's server address plays the other device.
        Socket other = IO.socket(ComInterFace.SERVER, o).connect();
        try {
            other.emit("message", "[25,\"other-device\",\"dz\",{}]");
            other.emit("message", "[48,502,7001]");
            tab("btn_sng");
            runUntil(() -> {
                if (list().lists.containsKey("7001") && list().lists.get("7001").isStart()) return true;
                // The list is refreshed only while the refresh icon is not spinning, until row
                // 7001 reports its race as started.
                if (!find("img_shuaxin").hasActions()) click("img_shuaxin");
                return false;
            }, 1500);
            OneRoomList row = list().lists.get("7001");
            runUntil(() -> row.getGroup() != null && row.getGroup().getStage() != null, 100);
            // the stand-in's first two knocked out (6th, then 5th), the others' chips rising in its order
            Object race = ((Map<?, ?>) getField(server, "races")).get("7001");
            String[] out = new String[2];
            onServer(() -> {
                List<?> es = getField(race, "entrants");
                // Entrants 0 and 1 are marked out with ranks 6 and 5; their names are kept as the
                // nick, or "bot" plus botId when no user is set.
                for (int i = 0; i < es.size(); i++) {
                    Object e = es.get(i), u = getField(e, "u");
                    if (i < 2) {
                        setField(e, "out", true);
                        setField(e, "rank", 6 - i);
                        out[i] = u != null ? getField(u, "nick") : "bot" + getField(e, "botId");
                    } else for (Object x : (Object[]) getField(getField(e, "t"), "seat"))
                        if (callInstanceMethod(race, "entry", ClassParameter.from(x.getClass(), x)) == e) setField(x, "chips", 1000L * i);
                }
                return null;
            });
            OneJoinInfo w = open(row);
            assertTrue(w.btnSee.isVisible());
            assertFalse(w.btnJoin1.isVisible());
            click("btn_xuanshouxinxi");
            assertEquals(6, w.rooms.size());
            // numbered by standing: most chips first, then the knocked-out by place
            List<Integer> chips = new ArrayList<>();
            // The fourth sort value of each row is collected as its chips.
            for (OneList r : w.rooms) chips.add(r.getSorts()[3]);
            List<Integer> sorted = new ArrayList<>(chips);
            sorted.sort(Collections.reverseOrder());
            assertEquals(sorted, chips);
            // After the rows with chips come the knocked-out ones: rank 5 in row 4, then rank 6 in
            // row 5, with names passed through shortName.
            assertEquals(List.of(Util.shortName(out[1]), Util.shortName(out[0])), List.of(w.rooms.get(4).getName(), w.rooms.get(5).getName()));
            click("btn_guankan");
            runUntil(() -> game.getScreen() instanceof StartScreen && StartScreen.roomScreenMap.size() == 1, 600);
            OneRoomScreen t = StartScreen.roomScreenMap.values().iterator().next();
            // Watching sends a message with the table number and the race number.
            assertTrue(received().contains("[54," + t.oneRoomData.getZuoziNum() + ",7001]"));
            assertEquals("7001", t.oneRoomData.getRaceNum());
            assertEquals(-1, t.oneRoomData.getMyself().getTrueSeat());
        } finally {
            other.close();
        }
    }
    @Test
    public void droppedWhenNotComingInTime() throws Exception {
        guestToHall();
        OneJoinInfo w = open(tab("btn_mtt"));
        click("btn_baoming1");
        runUntil(() -> Constent.__("cancel").equals(w.btnJoin1.getText().toString()), 200);
        click("btn_close");
        runUntil(() -> RoomList.joinMtts.containsKey("7003"), 200);
        // the race starts while this device is away: the stand-in drops me and keeps 57 for my next login
        Object race = ((Map<?, ?>) getField(server, "races")).get("7003");
        // The first user in the server's map is this device, and s is its socket.
        Object u = ((Map<?, ?>) getField(server, "users")).values().iterator().next(), s = getField(u, "s");
        onServer(() -> {
            // With the socket unset while the race starts, the server treats the user as away; the
            // socket is then restored and each pending message is sent over it.
            setField(u, "s", null);
            callInstanceMethod(race, "start");
            setField(u, "s", s);
            for (Object m : (List<?>) getField(u, "pending"))
                callInstanceMethod(server, "send", ClassParameter.from(s.getClass(), s), ClassParameter.from(Object[].class, m));
            return null;
        });
        // The dropped race must leave joinMtts, and its row must go back to Unregistered.
        runUntil(() -> !RoomList.joinMtts.containsKey("7003"), 200);
        runUntil(() -> texts(list().selectList.get(0).getGroup()).contains(Constent.__("Unregistered")), 300);
        assertFalse(find("txt_2").isVisible());
    }

    /** Runs on the stand-in's own thread, where its state changes. */
    private void onServer(Callable<?> work) throws Exception {
        ((ExecutorService) getField(server, "ex")).submit(work).get();
    }
}
