package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.actor.hall.RoomList;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.Util;

import org.vellavia.ui.CocoStudioUIEditor;

/**
 * The "new table" window of the tables screen: the hall's room list (Normal and HU tables only)
 * in a frame with the player's chips, so another table can be joined. StartScreen creates it
 * before asking for the chips ([42]); it puts itself on the stage, becomes the screen's roomList
 * (so list replies 37/49 reach it) and asks for the Normal list. A row click joins through the
 * list's own code, which also keeps the four-table limit. Closing goes through
 * StartScreen.hideRoomListWindow.
 */
public class RoomListWindow extends Group implements Disposable {
	/** Tabs and red-dot badges of the list that are not offered here (SNG, MTT). */
	static final String[] HIDDEN = { "btn_sng", "btn_mtt", "img_sng", "img_mtt", "img_1", "img_2", "txt_1", "txt_2" };

	StartScreen screen;
	CocoStudioUIEditor editor;
	Group grp_roomlistwindow, grp_list;
	ImageButton btn_close;
	Label title, labScore, score;
	RoomList roomList;
	/** The list's actors named in HIDDEN. */
	Actor[] hidden = new Actor[HIDDEN.length];
	boolean hasScore = false;
	boolean disposed = false;

	public RoomListWindow(StartScreen screen) {
		this.screen = screen;
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/roomlistwindow/RoomListWindow.json"), null, null, null, null, true);
		Group group = editor.createGroup();
		setSize(group.getWidth(), group.getHeight());
		addActor(group);
		init();
		changeLanText();
		addListener();
		roomList = new RoomList(screen.GAME);
		fitList();
		grp_list.addActor(roomList);
		for (int i = 0; i < HIDDEN.length; i++) {
			hidden[i] = roomList.findActor(HIDDEN[i]);
		}
		hideTournaments();
		screen.roomList = roomList;
		screen.blurAddWindow(this);
		Constent.showGroup(grp_roomlistwindow);
		// Asks for the Normal tables, the tab the list opens on (reply 37).
		roomList.flush();
	}

	private void init() {
		grp_roomlistwindow = (Group) editor.findActor("grp_roomlistwindow");
		grp_list = (Group) editor.findActor("grp_list");
		btn_close = (ImageButton) editor.findActor("btn_close");
		title = (Label) editor.findActor("txt_title");
		labScore = (Label) editor.findActor("lab_score");
		score = (Label) editor.findActor("txt_score");
	}

	private void changeLanText() {
		title.setText(Constent.__("newdesk"));
		labScore.setText(Constent.__("ownscore"));
		if (!hasScore) {
			score.setText(Constent.__("getscore"));
		}
	}

	private void addListener() {
		btn_close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				screen.hideRoomListWindow();
				super.clicked(event, x, y);
			}
		});
	}

	/** Scales the list down (never up) to fit grp_list, centred. */
	private void fitList() {
		float w = roomList.getWidth();
		float h = roomList.getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		float scale = Math.min(1f, Math.min(grp_list.getWidth() / w, grp_list.getHeight() / h));
		roomList.setScale(scale);
		roomList.setPosition((grp_list.getWidth() - w * scale) / 2, (grp_list.getHeight() - h * scale) / 2);
	}

	private void hideTournaments() {
		for (Actor actor : hidden) {
			if (actor != null) {
				actor.setVisible(false);
			}
		}
	}

	/** The player's chips, from the reply to [42] (StartScreen.setBuyScore). */
	public void setScore(int score) {
		hasScore = true;
		this.score.setText(Util.getStringForScore(score));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Every list reply shows the badges again.
		if (roomList != null) {
			hideTournaments();
		}
	}

	/**
	 * Takes the window off the stage and frees it with its list. StartScreen sometimes only calls
	 * dispose, so this also removes.
	 */
	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		remove();
		if (roomList != null) {
			// RoomList.dispose clears the current screen's roomList; any other list stays.
			Screen current = screen.GAME.getScreen();
			GameScreen<?> gameScreen = current instanceof GameScreen ? (GameScreen<?>) current : null;
			RoomList keep = gameScreen == null ? null : gameScreen.roomList;
			if (gameScreen != null) {
				roomList.dispose();
				if (keep != roomList) {
					gameScreen.roomList = keep;
				}
			}
			if (screen.roomList == roomList) {
				screen.roomList = null;
			}
			roomList = null;
		}
		editor.dispose();
	}
}
