/*
 * Shows a full-size overlay built from a CocoStudio layout. It has either a loading panel with a
 * progress bar or a waiting panel with spinning images. The bar is an image inside a Window, and
 * act changes only the window's width. While loading it grows over about five seconds. Once
 * completeLoading's assets finish, or right away for onlyLoading, it fills faster and then calls
 * the LoadingComplete callback. Call showLoading before completeLoading and hideLoading
 * afterwards. showWaiting and hideWaiting work alone.
 */
package in.dalvino.dz.actor.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.TieMo;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.tool.LoadingComplete;
import in.dalvino.dz.tool.LogFast;

import org.vellavia.ui.CocoStudioUIEditor;

public class Loading extends Group {

	/**
	 * The first three values each start a Constent asset load that act polls. onlyLoading skips
	 * loading and goes straight to the fill-up phase.
	 */
	public enum LoadAssets {
		loadLogin, loadHall, loadRoom, onlyLoading
	};

	private TextureRegion LoadingBg;
	private Image bg;
	private Texture texture;
	public Group loadingGroup;
	public Group waitingGroup;
	private Window jinduWin;
	boolean isEnterRoom = false;
	boolean isShowLoading = false;
	/**
	 * Seconds of bar progress: five of them fill the bar, and the completion phase adds three per
	 * real second.
	 */
	float proTime = 0f;
	private float width;

	private CocoStudioUIEditor loadEditor;
	private Image tiemo;

	private CheckBox cb_logo;

	private static String hintWarn = "抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。";
	private static String hintBrand = "版本:0.2     软件著作权登记号:2013SR090103   证书号:第0595865号";
	private BitmapFont fontHint;

	public Loading() {

		// windowFont must exist before initLoading, which builds the progress window's style from
		// it. The hint font is built from the text of both hint strings at size 18.
		Constent.windowFont = new BitmapFont();
		fontHint = Constent.getFontByString(hintWarn + hintBrand, 18);

		loadEditor = new CocoStudioUIEditor(Gdx.files.internal("data/Loading/Loading.json"), null, null, null, null);
		Group group = loadEditor.createGroup();
		setSize(group.getWidth(), group.getHeight());
		this.addActor(group);
		this.setVisible(true);

		initLoading();

		changeCb();

	}

	/**
	 * The old texture is disposed first, and bg gets a new drawable in both branches. If loading
	 * TieMo.files[4] throws, the default background is loaded instead.
	 */
	public void changeBg() {
		texture.dispose();
		try {
			texture = new Texture(TieMo.files[4]);
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			LoadingBg = new TextureRegion(texture);
			bg.setDrawable(new TextureRegionDrawable(LoadingBg));
		} catch (Exception e) {
			texture = new Texture(Gdx.files.internal("data/Loading/jiazaibeijing.jpg"));
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			LoadingBg = new TextureRegion(texture);
			bg.setDrawable(new TextureRegionDrawable(LoadingBg));
		}
	}

	/**
	 * Creates texture, bg and jinduWin, so it must run before changeBg, showLoading or act use
	 * them.
	 */
	public void initLoading() {
		texture = new Texture(Gdx.files.internal("data/Loading/jiazaibeijing.jpg"));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		LoadingBg = new TextureRegion(texture);
		bg = new Image(LoadingBg);

		// 加入Loading 界面
		Group gpBg = (Group) loadEditor.findActor("grp_bg");
		gpBg.addActor(bg);

		cb_logo = (CheckBox) loadEditor.findActor("cb_logo");

		loadingGroup = (Group) loadEditor.findActor("group_loading");
		waitingGroup = (Group) loadEditor.findActor("group_waiting");

		Image jindu = (Image) loadEditor.findActor("img_jindu");
		width = jindu.getWidth();
		// The bar image moves into a zero-width window at its own place. The window's width then
		// sets how much of the bar shows, up to the image's width.
		jinduWin = new Window("", new WindowStyle(Constent.windowFont, Color.BLACK, null));
		jinduWin.setSize(0, jindu.getHeight());
		jinduWin.setPosition(jindu.getX(), jindu.getY());
		jindu.remove();
		jindu.setPosition(0, 0);
		jinduWin.addActor(jindu);

		this.loadingGroup.addActor(jinduWin);
		Image waiting = (Image) loadEditor.findActor("img_quan");
		waiting.clearActions();
		waiting.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
		Image tao = (Image) loadEditor.findActor("img_tao");
		tao.addAction(Actions.forever(Actions.rotateBy(360, 2)));

		LabelStyle style = new LabelStyle(fontHint, Color.WHITE);
		Label labBrand = new Label(hintBrand, style);
		Label labWarn = new Label(hintWarn, style);
		// The warning sits 20 from the left and 5 below the top of the background group, and the
		// brand line sits 5 below it.
		labWarn.setPosition(20, gpBg.getHeight() - labWarn.getHeight() - 5);
		labBrand.setPosition(labWarn.getX(), labWarn.getY() - labBrand.getHeight() - 5);
		gpBg.addActor(labWarn);
		gpBg.addActor(labBrand);
	}

	public void showLoading(Stage stage) {

		// Each show restarts the bar from zero.
		jinduWin.setWidth(0f);

		isShowLoading = true;
		proTime = 0f;

		stage.addActor(this);
		this.toFront();
		loadingGroup.setVisible(true);

		// The overlay image is created once. If that throws, tiemo stays null and the next show
		// tries again.
		if (tiemo == null)
			try {
				tiemo = new Image(Constent.XueHuaTieMo);
				Group grp = (Group) loadEditor.findActor("grp_bg");
				grp.addActor(tiemo);
			} catch (Exception e) {

			}

	}

	LoadingComplete complete;

	boolean isShowComple = false;

	public void completeLoading(LoadingComplete complete, LoadAssets type) {
		this.complete = complete;
		switch (type) {
		case loadLogin:
			Constent.loadLoginAssets();
			this.isEnterRoom = true;
			break;
		case loadHall:
			Constent.loadHallAssets();
			this.isEnterRoom = true;
			break;
		case loadRoom:
			Constent.loadRoomAssets();
			this.isEnterRoom = true;
			break;
		case onlyLoading:
			complete();
			break;
		default:
			break;
		}
	}

	@Override
	public void act(float delta) {

		super.act(delta);

		if (isEnterRoom) {
			// assetManager.update() is polled each frame until it reports everything loaded, and
			// then the fill-up phase starts.
			if (Constent.assetManager.update()) {

				isEnterRoom = false;
				complete();
			}
		}

		if (this.isShowLoading) {
			// The width is proTime/5 of the full width, e.g. 250 after 2.5 s for a 500 bar. It
			// stops growing at the first frame that reaches full width.
			if (this.jinduWin.getWidth() < width) {
				proTime += delta;
				jinduWin.setWidth(proTime / 5f * width);
			}
		}

		if (this.isShowComple) {

			// With a 500 bar, the width is proTime/5·500+10. From proTime 2.5 (260 wide) it needs
			// proTime 5, about 0.83 s at triple rate. It then snaps back to 500 and fires the
			// callback once.
			if (this.jinduWin.getWidth() <= width + 10) {
				proTime += delta * 3;
				jinduWin.setWidth(proTime / 5f * width + 10);
				if (this.jinduWin.getWidth() >= width + 10) {
					this.jinduWin.setWidth(width);

					isShowComple = false;

					if (this.complete != null) {
						this.complete.complete();

					}
				}
			}

		}
	}

	private void complete() {
		this.isShowLoading = false;
		this.isShowComple = true;
	}

	public void hideLoading() {
		// Removes the whole group from the stage, whichever panel is visible, and hides the
		// loading panel.
		this.remove();
		this.loadingGroup.setVisible(false);
		LogFast.info("hideLoading");
	}

	public void changeCb() {

		// The box is checked when the current language is at index 0 or 1 of langMapArray and
		// unchecked for a later index. An unlisted language leaves it as is.
		for (int i = 0; i < Translator.langMapArray.length; i++) {
			String string = Translator.langMapArray[i];
			if (Translator.currLang.equals(string)) {
				cb_logo.setChecked(i < 2 ? true : false);
				break;
			}
		}

	}

	public void showWaiting(Stage stage) {
		stage.addActor(this);
		this.toFront();
		waitingGroup.setVisible(true);
	}

	public void hideWaiting() {
		this.waitingGroup.setVisible(false);
		this.remove();
	}

}
