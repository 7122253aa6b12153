package in.dalvino.dz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import in.dalvino.dz.AppTestBase;
import in.dalvino.dz.constent.Constent;

public class LoginScreenTest extends AppTestBase {

    @Test
    public void guestLoginOpensTheHall() {
        runUntil(() -> game.getScreen() instanceof LoginScreen, 600);
        waitShown("btn_vistor", 600);
        click("btn_vistor");
        runUntil(() -> game.getScreen() instanceof HallScreen && find("txt_name") != null, 600);
        frames(10);
        assertEquals(Constent.selfInfo.getNickName(), text("txt_name"));
        assertTrue(received().stream().anyMatch(m -> m.startsWith("[25,")));
    }
}
