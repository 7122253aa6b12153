/*
 * Drives a table screen through the app's own message path. table() logs in as a guest, opens
 * table 101 and seats me and a bot by feeding server messages. Each test then feeds more messages
 * with feed() and checks the betting control, the pot, the odds window or the room buttons. feed()
 * reads room, so table() must run first in every test, and press() checks what the app sends back
 * through received().
 */
package in.dalvino.dz.actor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import in.dalvino.dz.AppTestBase;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.screen.HallScreen;
import in.dalvino.dz.screen.LoginScreen;
import in.dalvino.dz.screen.StartScreen;

/** The betting control and the table state, fed with table messages while I watch an idle table 101. */
public class ControlTest extends AppTestBase {
    /**
     * Set inside the runUntil condition of table() once the screen map holds table 101; feed()
     * waits on its data queue.
     */
    private OneRoomScreen room;
    /**
     * My own id, taken from the logged-in player, so the messages fed later can address my seat.
     */
    private String me;

    /** Guest login, joins table 101 (nobody sits, so no hand runs), then I sit at 4 (300 chips), a bot at 5. */
    private void table() throws Exception {
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        click(waitShown("btn_vistor", 600));
        runUntil(() -> game.getScreen() instanceof HallScreen && label(stage().getRoot(), "101") != null, 900);
        // The award popup may or may not appear, so up to 150 single frames are spent looking for
        // it before going on.
        for (int i = 0; i < 150 && find("award_root") == null; i++) frames(1);
        if (find("award_root") != null) click(((Group) waitShown("award_root", 100)).findActor("btn_close"));
        // Lets the hall settle after the popup closes, before the room label is clicked.
        frames(30);
        click(label(stage().getRoot(), "101"));
        // The assignment inside the condition keeps the room screen that every helper below works
        // on.
        runUntil(() -> (room = StartScreen.roomScreenMap.get("101")) != null && StartScreen.nowRoomId.equals("101"), 900);
        me = Constent.selfInfo.getId();
        // Seats me at 4 and the bot at 5 in one batch, so later messages can refer to both seats.
        feed("[2,'" + me + "',4,{id:'" + me + "',nickName:'Me',seat:4,nowScore:300,clip:0},'101']",
                "[15,{id:'b',nickName:'Bot',seat:5,nowScore:2000,clip:0},'101']", "[11,1,1,'101']");
    }

    /** Hands the messages to the app's receive path and waits until it has read them. */
    private void feed(String... msgs) throws Exception {
        // Single quotes become double quotes so the messages can be written inside Java strings;
        // each becomes a JSONArray on the game's queue, in the order given.
        for (String m : msgs) game.vector.push(new JSONArray(m.replace('\'', '"')));
        // Both queues must be empty, because a message leaves the game's queue before the room
        // reads it from its own; waiting on only one could go on before the room has read the
        // message.
        runUntil(() -> game.vector.isEmpty() && room.oneRoomData.getVector().isEmpty(), 300);
        // A few more frames so the screen shows what was read.
        frames(3);
    }

    private boolean offered(String button) {
        Actor a = room.control.findActor(button);
        // A button counts as offered only when both it and the whole actions group are visible; a
        // visible button inside a hidden group is not.
        return room.control.actions.isVisible() && a.isVisible();
    }

    private void press(String button, String sent) {
        click(room.control.findActor(button));
        // Waits at most 100 for this exact text to appear among the messages the app sent.
        runUntil(() -> received().contains(sent), 100);
    }

    /**
     * Depth-first search for the first visible Label with exactly this text; a hidden group is
     * skipped with all its children, and null means none was found.
     */
    private static Label label(Group g, String text) {
        for (Actor a : g.getChildren()) {
            if (a instanceof Label && a.isVisible() && text.contentEquals(((Label) a).getText())) return (Label) a;
            Label l = a instanceof Group && a.isVisible() ? label((Group) a, text) : null;
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void checkOrCallOnlyOnMyTurn() throws Exception {
        table();
        feed("[13,'" + me + "',4,0,40,20,'101']");
        // With nothing to call, check and fold are offered and call is not.
        assertTrue(offered("btn_check") && offered("btn_fold") && !offered("btn_call"));
        press("btn_check", "[8,\"101\"]");
        // Once my check comes back and the turn passes to the bot, the whole control is hidden.
        feed("[8,'" + me + "',4,0,300,'101']", "[13,'b',5,0,40,20,'101']");
        assertFalse(room.control.actions.isVisible());
        feed("[6,'b',5,100,1900,'101']", "[13,'" + me + "',4,100,200,20,'101']");
        assertTrue(offered("btn_call") && !offered("btn_check"));
        // The call button shows the translated word and then the amount to call, 100, from the
        // bot's bet.
        assertEquals(Constent.__("call") + " 100", text("btn_call"));
        press("btn_call", "[34,\"101\"]");
    }

    @Test
    public void raiseBoundedByMinimumAndMyChips() throws Exception {
        table();
        feed("[6,'b',5,100,1900,'101']", "[13,'" + me + "',4,100,200,20,'101']");
        // One press of sub brings the raise to its lowest value, which shows as 200.
        click(room.control.sub);
        assertEquals("200", text("txt_raise"));
        press("btn_raise", "[6,200,\"101\"]");
        // My turn again, so the control is back for the second raise.
        feed("[13,'" + me + "',4,100,200,20,'101']");
        // Six presses of add go past my 300 chips, and the value stops at all-in instead of
        // growing.
        for (int i = 0; i < 6; i++) click(room.control.add);
        assertEquals(Constent.__("allin"), text("txt_raise"));
        press("btn_raise", "[23,\"101\"]");
        // No raise message starting with 3 was sent, so the amount never went past my chips as a
        // plain raise.
        assertFalse(received().toString().contains("[6,3"));
    }

    @Test
    public void resultMovesThePotToTheWinner() throws Exception {
        table();
        // my all-in of 300 calls the bot's raise to 500 in part: the server hands 200 back to it
        feed("[16,'b',5,10,1990,'101']", "[10,'" + me + "',4,20,280,'101']", "[6,'b',5,500,1500,'101']",
                "[23,'" + me + "',4,300,0,'101']", "[22,[600],'101']");
        frames(120); // the board is dealt
        assertEquals("600", text("txt_pot"));
        feed("[14,[{id:'" + me + "',seat:4,cards:['As','Ad'],win:600,net:300,nowScore:600,type:1},"
                + "{id:'b',seat:5,cards:['Kd','Kc'],win:0,net:-300,nowScore:1700,type:1}],[600],'101']");
        // Chip counts show with grouping, so 1700 is looked up as "1,700"; each label is searched
        // only within that seat's zone.
        runUntil(() -> label(room.zones[4], "600") != null && label(room.zones[5], "1,700") != null, 150);
        assertFalse(find("grp_pots").isVisible());
        // my bet stack is back at my seat's bet place for the next hand
        frames(2);
        // The chip's parent must sit at the first x of chipWz, within 0.1.
        assertEquals(PlayerZone.chipWz[0][0], room.zones[4].getChip().getParent().getX(), 0.1f);
    }

    @Test
    public void oddsWindowShowsTheLastOddsAndTheChipsInPlay() throws Exception {
        table();
        // Bets of 10 and 20 come first, then two odds messages; only the last one should be on
        // screen.
        feed("[16,'b',5,10,1990,'101']", "[10,'" + me + "',4,20,280,'101']", "[45,[[1,40],[0,35]],'101']",
                "[45,[[2,60]],'101']");
        click("btn_gameinfo");
        waitShown("grp_gameinfo", 100);
        // The last odds message gives 60%, and the field next to it stays empty.
        assertEquals("60%", text("txt_glinfo11"));
        assertEquals("", text("txt_glinfo12"));
        // The pool of 30 is the two bets added up: 10 + 20.
        assertEquals(Constent.__("pool") + "：30", text("txt_glinfo18"));
    }

    @Test
    public void myTurnAtTwoTablesShowsTheOtherOnceDone() throws Exception {
        table();
        // A snapshot of table 102 with me at seat 0 opens a second table and switches the view to
        // it.
        feed("[1,1,501,'Normal',{r:'102',sb:10,bb:20,state:1,players:[{id:'" + me + "',seat:0,nowScore:300,state:1}]}]");
        // Waits until 102 is the current room and the game reads commands again.
        runUntil(() -> StartScreen.nowRoomId.equals("102") && game.isReadCmd, 300);
        // my turn at 102 (shown), then at 101: 101 is marked and waits
        feed("[13,'" + me + "',0,0,40,20,'102']", "[13,'" + me + "',4,0,40,20,'101']");
        assertEquals("102", StartScreen.nowRoomId);
        assertTrue(StartScreen.buttonMap.get("101").isShowTip());
        // Ending my turn at 102 switches the view to 101, which still waits, and clears 102's tip.
        feed("[8,'" + me + "',0,0,300,'102']");
        assertEquals("101", StartScreen.nowRoomId);
        assertFalse(StartScreen.buttonMap.get("102").isShowTip());
        // My action at 101 clears its tip as well.
        feed("[7,'" + me + "',4,0,300,'101']");
        assertFalse(StartScreen.buttonMap.get("101").isShowTip());
    }

    @Test
    public void myAwaySeatInTheSnapshotOffersImBack() throws Exception {
        table();
        // A snapshot where my seat is marked with leave true.
        feed("[1,1,501,'Normal',{r:'102',sb:10,bb:20,state:1,players:[{id:'" + me
                + "',seat:0,nowScore:300,state:2,leave:true}]}]");
        runUntil(() -> StartScreen.roomScreenMap.get("102") != null && game.isReadCmd, 300);
        // The control of the new room offers the back button.
        assertTrue(StartScreen.roomScreenMap.get("102").control.back.isVisible());
    }
}
