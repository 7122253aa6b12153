/*
 * These tests drive the tables screen through its UI. The server object from AppTestBase records
 * each message it receives as text. Each test starts with join, which passes the login screen, the
 * hall and an award popup if one appears, and opens table 101. The helpers sit, act and handOver
 * then poll shared state until a condition holds or a frame budget runs out: the static maps and
 * current room id on StartScreen, and the room's OneRoomData. The assertions compare what the
 * screen shows with that data and with the exact message strings the server received.
 */
package in.dalvino.dz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import in.dalvino.dz.AppTestBase;
import in.dalvino.dz.actor.comwindow.Shop;
import in.dalvino.dz.actor.room.Control;
import in.dalvino.dz.actor.room.OneRoomScreen;
import in.dalvino.dz.actor.room.PlayerZone;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.model.OneRoomData;

/** The tables screen against the server stand-in (turns of 3 s). */
public class StartScreenTest extends AppTestBase {

    /**
     * Runs once before any test in the class starts a table, so every hand here runs with 3000 ms
     * turns.
     */
    @BeforeClass
    public static void shortTurns() {
        System.setProperty("dz.turn.ms", "3000");
    }

    @AfterClass
    public static void normalTurns() {
        // Clears the property so later test classes in the same JVM get the default turn length
        // again.
        System.clearProperty("dz.turn.ms");
    }

    /** Guest login, closes the login award, taps the hall's row of table id (Normal, first tier). */
    private OneRoomScreen join(String id) {
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        waitShown("btn_vistor", 600);
        click("btn_vistor");
        // Waits for the hall and also for a visible label whose text is the table id, because
        // label skips hidden actors and the tap below would otherwise get null.
        runUntil(() -> game.getScreen() instanceof HallScreen && label(stage().getRoot(), id) != null, 900);
        // The award popup may or may not appear: this waits up to 150 frames for it, and then
        // moves on without it.
        for (int i = 0; i < 150 && find("award_root") == null; i++) frames(1);
        if (find("award_root") != null) {
            Group award = waitShown("award_root", 100);
            click(award.findActor("btn_close"));
            // Waits until the closed award is detached or hidden, so it no longer sits over the
            // hall row that is tapped next.
            runUntil(() -> award.getStage() == null || !award.isVisible(), 100);
        }
        frames(10);
        click(label(stage().getRoot(), id));
        return opened(id);
    }

    private OneRoomScreen opened(String id) {
        // Three conditions must all hold: the screen has switched, the room exists in the map, and
        // it is the room currently shown; a room that exists but is not shown does not count.
        runUntil(() -> game.getScreen() instanceof StartScreen && StartScreen.roomScreenMap.get(id) != null
                && StartScreen.nowRoomId.equals(id), 900);
        frames(10);
        return StartScreen.roomScreenMap.get(id);
    }

    /** Taps an empty seat and buys in with the amount the window offers (plus clicks of +). */
    private void sit(OneRoomScreen room, int seat, int plus, boolean auto) {
        // Taps the seat zone's first child, which is the control shown on an empty seat.
        click(zone(room, seat).getChildren().get(0));
        waitShown("btn_buyin", 300);
        // The offered amount only counts once it is all digits, that is, once it has loaded.
        runUntil(() -> text("txt_buyin1").matches("\\d+"), 300);
        for (int i = 0; i < plus; i++) click("btn_buyin+");
        if (auto) click("cb_buyin");
        click("btn_buyin");
        // The seat counts as taken only when OneRoomData reports it, not when the window closes.
        runUntil(() -> room.oneRoomData.getMySeat() == seat, 300);
    }

    /** Waits for my turn at room, then taps the named button of its betting control. */
    private void act(OneRoomScreen room, String button) {
        Control c = control(room);
        runUntil(() -> room.oneRoomData.isSelf() && c.findActor("grp_actions").isVisible(), 1500);
        // "passive" becomes check when the check button is visible, and call otherwise.
        if (button.equals("passive")) button = c.findActor("btn_check").isVisible() ? "btn_check" : "btn_call";
        // A raise first taps btn_add once, which raises by one step.
        if (button.equals("btn_raise")) click(c.findActor("btn_add"));
        click(c.findActor(button));
    }

    private void handOver(OneRoomData d) {
        // A hand is over only when the state is back to 0 and results are present; state 0 alone
        // could be the gap before the first hand.
        runUntil(() -> d.getState() == 0 && d.getResults().length() > 0, 1500);
    }

    /** Waits until msg reached the server. */
    private void expectSent(String msg) {
        // The match is exact against a whole received message, so the JSON text must match
        // character for character.
        runUntil(() -> received().contains(msg), 100);
    }

    /**
     * Searches depth first in child order and returns the first visible Label whose text equals
     * text. An invisible group is skipped together with everything inside it.
     */
    private static Label label(Group g, String text) {
        for (Actor a : g.getChildren()) {
            if (!a.isVisible()) continue;
            if (a instanceof Label && text.contentEquals(((Label) a).getText())) return (Label) a;
            if (a instanceof Group) {
                Label l = label((Group) a, text);
                if (l != null) return l;
            }
        }
        return null;
    }

    private static <T extends Actor> T child(Group g, Class<T> type, int n) {
        // n is counted down only for actors of the given type, so n = 2 returns the third such
        // direct child; the result is null when there are fewer.
        for (Actor a : g.getChildren()) if (type.isInstance(a) && n-- == 0) return type.cast(a);
        return null;
    }

    private static PlayerZone zone(OneRoomScreen room, int seat) {
        // The seat number is the zone's position among the room's direct PlayerZone children, so
        // the zones must be added in seat order.
        return child(room, PlayerZone.class, seat);
    }

    private static Control control(OneRoomScreen room) {
        return child(room, Control.class, 0);
    }

    @Test
    public void joinNormalTable() {
        OneRoomScreen room = join("101");
        assertNotNull(StartScreen.buttonMap.get("101"));
        assertEquals(Constent.__("Normal"), StartScreen.buttonMap.get("101").getType());
        assertTrue(text("txt_roominfo").contains("101") && text("txt_roominfo").contains("10/20"));
        // On arrival, the empty-seat control is visible at every seat.
        for (int i = 0; i < OneRoomData.SEATS; i++) assertTrue(zone(room, i).getChildren().get(0).isVisible());
    }

    @Test
    public void sitDownWithBuyIn() {
        OneRoomScreen room = join("101");
        click(zone(room, 4).getChildren().get(0));
        waitShown("btn_buyin", 300);
        // txt_buyin1 shows the account's chips: 20000 here, and 100 in tooFewChipsOffersTheShop.
        runUntil(() -> text("txt_buyin1").equals("20000"), 300);
        assertEquals("400", text("txt_buyin3"));
        assertEquals("2000", text("txt_buyin4"));
        assertEquals("400", text("txt_buyin6"));
        // a tap on the slider's middle
        click("sli_buyin");
        // With a range of 400 to 2000, a tap on the slider's middle sets 1000.
        assertEquals("1000", text("txt_buyin6"));
        // Starting from 1000, five taps of + bring the amount to 2000, the maximum shown in
        // txt_buyin4.
        for (int i = 0; i < 5; i++) click("btn_buyin+");
        assertEquals("2000", text("txt_buyin6"));
        click("cb_buyin");
        click("btn_buyin");
        runUntil(() -> room.oneRoomData.getMySeat() == 4, 300);
        // The buy-in message carries seat 4, the amount 2000 and the room id.
        expectSent("[2,4,2000,\"101\"]");
        assertEquals(2000, room.oneRoomData.getMyself().getNowScore());
        assertTrue(room.oneRoomData.isAutoBuyIn());
        // my seat is shown at the bottom
        assertEquals(PlayerZone.weizhi[0][0], zone(room, 4).getX(), 0.1f);
    }

    @Test
    public void playHands() {
        OneRoomScreen room = join("101");
        OneRoomData d = room.oneRoomData;
        // auto is true, so cb_buyin is ticked; hand 3 depends on that to buy chips again.
        sit(room, 0, 0, true);
        // hand 1: call or check, raise one step on the flop, then to the showdown
        act(room, "passive");
        runUntil(() -> d.getComCards().length() == 3, 900);
        assertEquals(2, d.getMyCards().length());
        assertTrue(find("txt_cardtype").isVisible());
        // The pot label must equal the pot total written as a plain decimal.
        runUntil(() -> find("grp_pots").isVisible() && text("txt_pot").equals(String.valueOf(d.getPotTotal())), 60);
        act(room, "btn_raise");
        expectSent("[6,40,\"101\"]");
        // && binds tighter than ||. The loop keeps acting passively while fewer than 5 community
        // cards are out, or while the hand is running and no result names a seat. It stops once
        // the state is 0.
        while (d.getComCards().length() < 5 || d.getState() == 1 && !d.getResults().toString().contains("seat")) {
            if (d.getState() == 0) break;
            if (d.isSelf() && control(room).findActor("grp_actions").isVisible()) act(room, "passive");
            else frames(1);
        }
        handOver(d);
        for (int i = 0; i < d.getResults().length(); i++) {
            JSONObject r = d.getResults().optJSONObject(i);
            // For each result, the score it reports must already be applied to the player at that
            // seat.
            assertEquals(r.optInt("nowScore"), d.getPlayer(r.optInt("seat")).getNowScore());
        }
        // hand 2: fold
        runUntil(() -> d.getState() == 1, 600);
        act(room, "btn_fold");
        runUntil(() -> d.getSeatState(0) == OneRoomData.STATE_FOLD, 300);
        expectSent("[7,\"101\"]");
        handOver(d);
        // hand 3: all-in; with nothing left the auto buy-in buys the minimum again
        runUntil(() -> d.getState() == 1, 600);
        act(room, "btn_allin");
        expectSent("[23,\"101\"]");
        handOver(d);
        // After an all-in the stack can be 0; the auto buy-in must then bring it back above 0.
        runUntil(() -> d.getMyself().getNowScore() > 0, 300);
        // hand 4: no action -> away (41), folded; "I'm back" clears it
        runUntil(d::isLeave, 1500);
        assertTrue(control(room).findActor("btn_back").isVisible());
        assertTrue(StartScreen.buttonMap.get("101").isLeave());
        click(control(room).findActor("btn_back"));
        expectSent("[41,\"101\"]");
        assertFalse(d.isLeave());
    }

    @Test
    public void handOddsWindow() {
        OneRoomScreen room = join("101");
        OneRoomData d = room.oneRoomData;
        sit(room, 0, 0, false);
        while (true) {
            Control c = control(room);
            runUntil(() -> d.isSelf() && c.findActor("grp_actions").isVisible(), 1500);
            // Checks until a bet faces me (toCall > 0), so the odds window has an amount to call
            // to show.
            if (d.getToCall() > 0) break;
            click(c.findActor("btn_check"));
        }
        frames(10);
        click(find("btn_gameinfo"));
        waitShown("grp_gameinfo", 100);
        assertTrue(find("img_glinfo0").isVisible() && find("img_glinfo1").isVisible());
        assertEquals(d.getPotOdds() + "%", text("txt_glinfo16"));
        assertEquals(String.valueOf(d.getToCall()), text("txt_glinfo17"));
        assertTrue(text("txt_glinfo7").length() > 0 && text("txt_glinfo11").endsWith("%"));
        click("btn_help");
        assertTrue(find("grp_help").isVisible());
        assertEquals(Constent.suit[9], text("txt_help0"));
    }

    @Test
    public void standUpSitAgainAndLeave() {
        OneRoomScreen room = join("101");
        sit(room, 0, 0, false);
        click("cb_shezhi");
        waitShown("btn_zhanqi", 60);
        click("btn_zhanqi");
        runUntil(() -> room.oneRoomData.getMySeat() == -1, 300);
        expectSent("[3,\"101\"]");
        // Finds the lowest seat with no player; the previous seat can be free again.
        int free = 0;
        while (room.oneRoomData.getPlayer(free) != null) free++;
        final int seat = free;
        sit(room, seat, 0, false);
        click("cb_shezhi");
        waitShown("btn_dating", 60);
        click("btn_dating");
        waitShown("btn_queding", 60);
        // Leaving from a seat asks first; the tip must contain the noReadyExit text.
        assertTrue(text("txt_tip").contains(Constent.__("noReadyExit")));
        click("btn_queding");
        runUntil(() -> game.getScreen() instanceof HallScreen, 600);
        expectSent("[30,\"101\"]");
        // Leaving the last open table empties the room map.
        assertTrue(StartScreen.roomScreenMap.isEmpty());
    }

    @Test
    public void severalTables() {
        OneRoomScreen first = join("101");
        click("btn_new");
        Group window = waitShown("grp_roomlistwindow", 300);
        runUntil(() -> label(window, "102") != null, 300);
        frames(60);
        click(label(window, "102"));
        OneRoomScreen second = opened("102");
        assertEquals(2, StartScreen.buttonMap.size());
        click(StartScreen.buttonMap.get("101"));
        // Switching back also waits until the first room's move has finished (no actions left and
        // x at 0), so that taps land on the seats.
        runUntil(() -> StartScreen.nowRoomId.equals("101") && !first.hasActions() && first.getX() == 0, 60);
        sit(first, 0, 0, false);
        // my turn at 101 while 102 is shown: its tab is marked, then (setting on) it is shown
        click(StartScreen.buttonMap.get("102"));
        runUntil(() -> StartScreen.nowRoomId.equals("102"), 60);
        // The static setting lets the screen jump to a table where it is my turn; within 1500
        // frames the view must come back to 101 on its own.
        Setting.qiezhuoEnabled = true;
        runUntil(() -> StartScreen.nowRoomId.equals("101"), 1500);
        assertTrue(StartScreen.buttonMap.get("101").isShowTip());
        assertTrue(StartScreen.buttonMap.get("101").getCard0().isVisible());
        assertFalse(second.oneRoomData.isSelf());
    }

    @Test
    public void playerDetailsSettingsAndHelp() {
        OneRoomScreen room = join("101");
        sit(room, 0, 0, false);
        runUntil(() -> {
            // Waits until some other player sits at a seat from 1 up; bot is the lowest such seat.
            for (int i = 1; i < OneRoomData.SEATS; i++) if (room.oneRoomData.getPlayer(i) != null) return true;
            return false;
        }, 300);
        int bot = 1;
        while (room.oneRoomData.getPlayer(bot) == null) bot++;
        String nick = room.oneRoomData.getPlayer(bot).getNickName();
        frames(10);
        // The zone's second child opens the player's details.
        click(zone(room, bot).getChildren().get(1));
        waitShown("grp_userinfo", 100);
        assertEquals(nick, text("txt_nickname"));
        click(((Group) find("grp_userinfo")).findActor("btn_close"));
        frames(10);
        click("cb_shezhi");
        waitShown("btn_shezhi", 60);
        click("btn_shezhi");
        waitShown("grp_gameset", 100);
        // The settings close button is looked up on the group's parent, not on grp_gameset itself.
        click(((Group) find("grp_gameset")).getParent().findActor("btn_close"));
        frames(10);
        click("cb_shezhi");
        waitShown("btn_bangzhu", 60);
        click("btn_bangzhu");
        waitShown("scr_help", 100);
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        join("101");
        // A back key press on the activity must ask before leaving; cancelling keeps the table
        // screen and hides the confirm button.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitShown("btn_queding", 60);
        assertEquals(Constent.__("exitGame"), text("txt_tip"));
        click("btn_quxiao");
        assertTrue(game.getScreen() instanceof StartScreen);
        Actor ok = find("btn_queding");
        assertTrue(ok == null || !ok.isVisible());
    }
    @Test
    public void tooFewChipsOffersTheShop() throws Exception {
        OneRoomScreen room = join("101");
        // the account spent its chips elsewhere: 100 left, the table asks at least 400
        Object u = ((java.util.Map<?, ?>) getField(server, "users")).values().iterator().next();
        setField(u, "score", 100L);
        click(zone(room, 2).getChildren().get(0));
        waitShown("btn_buyin", 300);
        runUntil(() -> text("txt_buyin1").equals("100"), 300);
        click("btn_buyin");
        waitShown("btn_queding", 100);
        assertEquals(Constent.__("NotEnoughGold"), text("txt_tip"));
        // No buy-in message (prefix "[2,") may leave when the chips fall short of the table's
        // minimum.
        assertFalse(received().stream().anyMatch(m -> m.startsWith("[2,")));
        click("btn_queding");
        // After OK, the shop appears as a top-level actor on the stage, and the seat stays empty.
        runUntil(() -> {
            for (Actor a : stage().getActors()) if (a instanceof Shop) return true;
            return false;
        }, 300);
        assertEquals(-1, room.oneRoomData.getMySeat());
        // the shop shows the chips I have now, not those of the login
        runUntil(() -> text("txt_myscore").equals(Constent.__("ownscore") + " 100"), 100);
    }

    @Test
    public void atMostFourTables() {
        join("101");
        for (String id : new String[] {"102", "103", "104"}) {
            click("btn_new");
            Group window = waitShown("grp_roomlistwindow", 300);
            runUntil(() -> label(window, id) != null, 300);
            frames(60);
            click(label(window, id));
            opened(id);
        }
        assertEquals(4, StartScreen.buttonMap.size());
        // the fifth attempt: the add button is gone, a tap where it was reaches something else
        Actor add = find("btn_new");
        frames(30);
        assertFalse(add.isVisible());
        com.badlogic.gdx.math.Vector2 c = add.localToStageCoordinates(
                new com.badlogic.gdx.math.Vector2(add.getWidth() / 2, add.getHeight() / 2));
        Actor hit = stage().hit(c.x, c.y, true);
        assertTrue(hit == null || hit != add && !hit.isDescendantOf(add));
        frames(30);
        // Three "[42," messages match the three list windows opened, and four "[1," messages match
        // the four tables joined.
        assertEquals(3, received().stream().filter(m -> m.startsWith("[42,")).count());
        assertEquals(4, received().stream().filter(m -> m.startsWith("[1,")).count());
        assertEquals(4, StartScreen.roomScreenMap.size());
    }
}
