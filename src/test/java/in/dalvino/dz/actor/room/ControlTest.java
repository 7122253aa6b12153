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
    private OneRoomScreen room;
    private String me;

    /** Guest login, joins table 101 (nobody sits, so no hand runs), then I sit at 4 (300 chips), a bot at 5. */
    private void table() throws Exception {
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        click(waitShown("btn_vistor", 600));
        runUntil(() -> game.getScreen() instanceof HallScreen && label(stage().getRoot(), "101") != null, 900);
        for (int i = 0; i < 150 && find("award_root") == null; i++) frames(1);
        if (find("award_root") != null) click(((Group) waitShown("award_root", 100)).findActor("btn_close"));
        frames(30);
        click(label(stage().getRoot(), "101"));
        runUntil(() -> (room = StartScreen.roomScreenMap.get("101")) != null && StartScreen.nowRoomId.equals("101"), 900);
        me = Constent.selfInfo.getId();
        feed("[2,'" + me + "',4,{id:'" + me + "',nickName:'Me',seat:4,nowScore:300,clip:0},'101']",
                "[15,{id:'b',nickName:'Bot',seat:5,nowScore:2000,clip:0},'101']", "[11,1,1,'101']");
    }

    /** Hands the messages to the app's receive path and waits until it has read them. */
    private void feed(String... msgs) throws Exception {
        for (String m : msgs) game.vector.push(new JSONArray(m.replace('\'', '"')));
        runUntil(() -> game.vector.isEmpty() && room.oneRoomData.getVector().isEmpty(), 300);
        frames(3);
    }

    private boolean offered(String button) {
        Actor a = room.control.findActor(button);
        return room.control.actions.isVisible() && a.isVisible();
    }

    private void press(String button, String sent) {
        click(room.control.findActor(button));
        runUntil(() -> received().contains(sent), 100);
    }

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
        assertTrue(offered("btn_check") && offered("btn_fold") && !offered("btn_call"));
        press("btn_check", "[8,\"101\"]");
        feed("[8,'" + me + "',4,0,300,'101']", "[13,'b',5,0,40,20,'101']");
        assertFalse(room.control.actions.isVisible());
        feed("[6,'b',5,100,1900,'101']", "[13,'" + me + "',4,100,200,20,'101']");
        assertTrue(offered("btn_call") && !offered("btn_check"));
        assertEquals(Constent.__("call") + " 100", text("btn_call"));
        press("btn_call", "[34,\"101\"]");
    }

    @Test
    public void raiseBoundedByMinimumAndMyChips() throws Exception {
        table();
        feed("[6,'b',5,100,1900,'101']", "[13,'" + me + "',4,100,200,20,'101']");
        click(room.control.sub);
        assertEquals("200", text("txt_raise"));
        press("btn_raise", "[6,200,\"101\"]");
        feed("[13,'" + me + "',4,100,200,20,'101']");
        for (int i = 0; i < 6; i++) click(room.control.add);
        assertEquals(Constent.__("allin"), text("txt_raise"));
        press("btn_raise", "[23,\"101\"]");
        assertFalse(received().toString().contains("[6,3"));
    }

    @Test
    public void resultMovesThePotToTheWinner() throws Exception {
        table();
        feed("[16,'b',5,10,1990,'101']", "[10,'" + me + "',4,20,280,'101']", "[23,'" + me + "',4,300,0,'101']",
                "[34,'b',5,300,1700,'101']", "[22,[600],'101']");
        frames(120); // the board is dealt
        feed("[14,[{id:'" + me + "',seat:4,cards:['As','Ad'],win:600,net:300,nowScore:600,type:1},"
                + "{id:'b',seat:5,cards:['Kd','Kc'],win:0,net:-300,nowScore:1700,type:1}],[600],'101']");
        runUntil(() -> label(room.zones[4], "600") != null && label(room.zones[5], "1,700") != null, 150);
        assertFalse(find("grp_pots").isVisible());
    }
}
