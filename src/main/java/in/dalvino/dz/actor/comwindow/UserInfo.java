package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.actor.items.OneJJItem;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.Player;
import in.dalvino.dz.tool.HttpRevMsg;
import in.dalvino.dz.tool.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;

/**
 * Details of a player at the table: avatar, flag, platform, nickname, chips, level, VPIP/PFR,
 * country and tournament record. StartScreen keeps one instance and shows it again for any
 * player, so closing only removes it; StartScreen disposes it with the screen.
 */
public class UserInfo extends Group implements Disposable {
	/** Height of one record row (OneJJItem). */
	static final float ROW_HEIGHT = 64;

	CocoStudioUIEditor editor;
	Group grp_userinfo;
	ImageButton btn_close;
	Image avatar, flag, platform;
	Label nickName, chips, level, vpip, pfr, locate, none;
	MyScrollPane scr_jjinfo;
	Group jjInfoGroup = new Group();
	Drawable defaultAvatar;
	Texture fengexian;
	BitmapFont font;
	Player user;
	boolean avatarShown = false;
	/** Counts showUser calls, so a record answer for an earlier player is dropped. */
	int request = 0;
	boolean disposed = false;

	public UserInfo() {
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/userinfo/UserInfo.json"), null, null, null, null, true);
		Group group = editor.createGroup();
		setSize(group.getWidth(), group.getHeight());
		addActor(group);
		init();
		changeLanText();
		addListener();
	}

	private void init() {
		grp_userinfo = (Group) editor.findActor("grp_userinfo");
		btn_close = (ImageButton) editor.findActor("btn_close");
		avatar = (Image) editor.findActor("img_avatar");
		defaultAvatar = avatar.getDrawable();
		flag = (Image) editor.findActor("img_flag");
		platform = (Image) editor.findActor("img_platform");
		nickName = (Label) editor.findActor("txt_nickname");
		chips = (Label) editor.findActor("txt_chips");
		level = (Label) editor.findActor("txt_level");
		vpip = (Label) editor.findActor("txt_vpip");
		pfr = (Label) editor.findActor("txt_pfr");
		locate = (Label) editor.findActor("txt_nationality");
		none = (Label) editor.findActor("txt_none");
		scr_jjinfo = (MyScrollPane) editor.findActor("scr_jjinfo");
		scr_jjinfo.setWidget(jjInfoGroup);
		fengexian = new Texture(Gdx.files.internal("data/comWindow/userinfo/img_baisefengexian.png"));
	}

	public void changeLanText() {
		((Label) editor.findActor("txt_title")).setText(Constent.__("userinfo"));
		((Label) editor.findActor("lab_chips")).setText(Constent.__("jinbi"));
		((Label) editor.findActor("lab_level")).setText(Constent.__("level"));
		((Label) editor.findActor("lab_nationality")).setText(Constent.__("nationality"));
		((Label) editor.findActor("txt_jjinfo")).setText(Constent.__("jjinfo"));
		((Label) editor.findActor("txt_jjtype")).setText(Constent.__("matchtype"));
		((Label) editor.findActor("txt_jjtime")).setText(Constent.__("racetime"));
		((Label) editor.findActor("txt_jjrenshu")).setText(Constent.__("registers"));
		((Label) editor.findActor("txt_jjmingci")).setText(Constent.__("ranking"));
		none.setText(Constent.__("nohavejjino"));
		if (user != null) {
			locate.setText(Constent.__(countryOf(user)));
		}
	}

	private void addListener() {
		btn_close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				// Kept for the next player; StartScreen disposes it.
				remove();
				super.clicked(event, x, y);
			}
		});
	}

	/**
	 * Fills the window with user's details and asks for the record. The caller has already added
	 * the window (blurAddWindow).
	 */
	public void showUser(Player user) {
		this.user = user;
		request++;
		nickName.setText(user.getNickName());
		chips.setText(Util.getStringForScore(user.getNowScore()));
		level.setText(String.valueOf(user.getLevel()));
		vpip.setText((int) user.getVpip() + "%");
		pfr.setText((int) user.getPfr() + "%");
		locate.setText(Constent.__(countryOf(user)));
		showAvatar();
		String code = countryOf(user);
		TextureRegion region = findRegion(Constent.flagsAtlas, code);
		if (region == null) {
			region = findRegion(Constent.flagsAtlas, "dq");
		}
		setRegion(flag, region);
		setRegion(platform, findRegion(Constent.oneUserAtlas, user.getPlatform()));
		clearRecord();
		none.setVisible(false);
		Constent.showGroup(grp_userinfo);
		getSaiji(user.getUserName(), request);
	}

	/** The lower-case country code of user, "dq" when unknown. */
	private static String countryOf(Player user) {
		String code = user.getLocate();
		return code == null || code.length() == 0 ? "dq" : code.toLowerCase();
	}

	private static TextureRegion findRegion(TextureAtlas atlas, String name) {
		return atlas == null || name == null || name.length() == 0 ? null : atlas.findRegion(name);
	}

	private static void setRegion(Image image, TextureRegion region) {
		image.setVisible(region != null);
		if (region != null) {
			image.setDrawable(new TextureRegionDrawable(region));
		}
	}

	/**
	 * The avatar image the table has loaded for the player, or the layout's placeholder until it
	 * has (act looks again).
	 */
	private void showAvatar() {
		Image img = user == null ? null : user.getAvatarImg();
		avatarShown = img != null && img.getDrawable() != null;
		avatar.setDrawable(avatarShown ? img.getDrawable() : defaultAvatar);
	}

	private void clearRecord() {
		jjInfoGroup.clear();
		jjInfoGroup.setSize(scr_jjinfo.getWidth(), scr_jjinfo.getHeight());
		scr_jjinfo.setWidget(jjInfoGroup);
		scr_jjinfo.setScrollY(0);
	}

	/**
	 * Loads userName's tournament record (GET getSaiJi) and lists it with one OneJJItem per race,
	 * newest answer only.
	 */
	private void getSaiji(String userName, final int req) {
		if (userName == null || userName.length() == 0 || ComInterFace.comIntefaceUrl == null) {
			none.setVisible(true);
			return;
		}
		String name;
		try {
			name = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = userName;
		}
		Util.httGetMsg(ComInterFace.comIntefaceUrl + "getSaiJi?userName=" + name, new HttpRevMsg() {
			@Override
			public void revMsg(final String result) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						showRecord(result, req);
					}
				});
			}
		});
	}

	/** Render thread. result is the JSON array of races (see OneJJItem). */
	private void showRecord(String result, int req) {
		if (disposed || req != request) {
			return;
		}
		JSONArray array;
		try {
			array = new JSONArray(result == null ? "" : result);
		} catch (JSONException e) {
			none.setVisible(true);
			return;
		}
		clearRecord();
		none.setVisible(array.length() == 0);
		if (array.length() == 0) {
			return;
		}
		// The rows use one font made from the answer's characters; the rows of the previous
		// answer are gone, so the old font can go.
		if (font != null) {
			font.dispose();
			font = null;
		}
		font = Constent.getFontByString(result + Constent.__("out") + Constent.__("Normal") + Constent.__("SNG")
				+ Constent.__("MTT") + Constent.__("HU"), 24);
		float height = Math.max(array.length() * ROW_HEIGHT, scr_jjinfo.getHeight());
		jjInfoGroup.setSize(scr_jjinfo.getWidth(), height);
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i) == null) {
				continue;
			}
			OneJJItem item = new OneJJItem(array.optJSONObject(i), font, fengexian);
			// The row's separator is as wide as the list.
			if (item.getChildren().size > 0) {
				item.getChildren().get(0).setWidth(scr_jjinfo.getWidth() - 40);
			}
			item.setY(height - (i + 1) * ROW_HEIGHT);
			jjInfoGroup.addActor(item);
		}
		scr_jjinfo.setWidget(jjInfoGroup);
		scr_jjinfo.setScrollY(0);
	}

	@Override
	public void act(float delta) {
		// The table may load the avatar after the window opened.
		if (!avatarShown && user != null && user.getAvatarImg() != null) {
			showAvatar();
		}
		super.act(delta);
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		remove();
		jjInfoGroup.clear();
		editor.dispose();
		fengexian.dispose();
		if (font != null) {
			font.dispose();
			font = null;
		}
	}
}
