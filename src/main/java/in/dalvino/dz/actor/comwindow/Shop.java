package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import com.cybetec.ee.logic.LogicOrder;
import com.cybetec.ee.models.Config;
import com.cybetec.handler.PaymentHandler;
import com.cybetec.pay.Wechat;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.tool.AndroidToIos;
import in.dalvino.dz.tool.Util;

import java.util.ArrayList;
import java.util.List;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyTextButton;
import org.vellavia.ui.common.TitleTabs;

/**
 * The mall: two tabs (chips and diamonds) of six items each, built from one CocoStudio layout. A
 * chosen item becomes a LogicOrder for the logged-in user and is paid through the WeChat channel;
 * the channel reports the outcome to a PaymentHandler, shown as a sliding message.
 */
public class Shop extends Group implements Disposable {
	public static final int TYPE_CHIP = 0;
	public static final int TYPE_DIAMOND = 1;
	/** Slots per tab in Shop.json: grp_item0..5. */
	static final int SLOTS = 6;
	/** Manifest meta-data holding the WeChat app id (optional). */
	static final String APPID_KEY = "WX_APPID";
	/**
	 * The items on sale, one row each: service id, type, amount, price in yuan. The service id is
	 * what the payment server charges for.
	 */
	static final int[][] ITEMS = {
			{ 101, TYPE_CHIP, 60000, 6 }, { 102, TYPE_CHIP, 300000, 30 }, { 103, TYPE_CHIP, 680000, 68 },
			{ 104, TYPE_CHIP, 1280000, 128 }, { 105, TYPE_CHIP, 3280000, 328 }, { 106, TYPE_CHIP, 6480000, 648 },
			{ 201, TYPE_DIAMOND, 60, 6 }, { 202, TYPE_DIAMOND, 300, 30 }, { 203, TYPE_DIAMOND, 680, 68 },
			{ 204, TYPE_DIAMOND, 1280, 128 }, { 205, TYPE_DIAMOND, 3280, 328 }, { 206, TYPE_DIAMOND, 6480, 648 } };

	/** One item on sale; name is in the current language (initShopChangeLang). */
	public static class Item {
		public final int serviceId;
		public final int type;
		public final int amount;
		public final int price;
		public String name = "";

		Item(int serviceId, int type, int amount, int price) {
			this.serviceId = serviceId;
			this.type = type;
			this.amount = amount;
			this.price = price;
		}
	}

	static List<Item> items;
	/** The payment channel, set up once by initShop. */
	static Wechat wechat;

	GameMain game;
	CocoStudioUIEditor editor;
	Group grp_shop;
	ImageButton btn_close;
	MyTextButton btn_chip, btn_diamond;
	Label title, myScore, myDiamond;
	Group[] slots = new Group[SLOTS];
	Label[] names = new Label[SLOTS];
	Image[] icons = new Image[SLOTS];
	MyTextButton[] buys = new MyTextButton[SLOTS];
	/** The items shown in the slots, by slot index (null for an empty slot). */
	Item[] shown = new Item[SLOTS];
	int nowType = TYPE_CHIP;
	int lastScore = -1, lastDiamond = -1;
	boolean disposed = false;

	public Shop(GameMain game) {
		this.game = game;
		if (items == null || wechat == null) {
			initShop(game);
		}
		editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/shop/Shop.json"), null, null, null, null, true);
		Group group = editor.createGroup();
		setSize(group.getWidth(), group.getHeight());
		addActor(group);
		init();
		changeLanText();
		addListener();
		// The chips shown follow the server's answer (reply 19); at a table nothing else updates them.
		game.emit("[19]");
		Screen screen = game.getScreen();
		if (screen instanceof GameScreen) {
			((GameScreen<?>) screen).blurAddWindow(this);
		}
		Constent.showGroup(grp_shop);
	}

	/**
	 * Builds the item list in the current language and sets up the payment channel once. Called
	 * after login, and again by the constructor if that has not happened.
	 */
	public static void initShop(GameMain game) {
		initShopChangeLang(game);
		if (wechat == null) {
			String appId = AndroidToIos.getMetaValue(game.gameActivity, APPID_KEY);
			wechat = new Wechat();
			wechat.init(game.gameActivity, new Config(appId == null || appId.length() == 0 ? null : appId), null);
		}
	}

	/** Renames the items in the current language and refreshes an open shop. */
	public static void initShopChangeLang(GameMain game) {
		if (items == null) {
			items = new ArrayList<Item>();
			for (int[] row : ITEMS) {
				items.add(new Item(row[0], row[1], row[2], row[3]));
			}
		}
		for (Item item : items) {
			item.name = Util.getStringForScore(item.amount) + " "
					+ (item.type == TYPE_CHIP ? Constent.__("jinbi") : Constent.__("diamond"));
		}
		if (game != null && game.shop != null && !game.shop.disposed) {
			game.shop.changeLanText();
		}
	}

	/** The items of one type, in list order. */
	public static List<Item> getItems(int type) {
		List<Item> list = new ArrayList<Item>();
		if (items != null) {
			for (Item item : items) {
				if (item.type == type) {
					list.add(item);
				}
			}
		}
		return list;
	}

	private void init() {
		grp_shop = (Group) editor.findActor("grp_shop");
		btn_close = (ImageButton) editor.findActor("btn_close");
		btn_chip = (MyTextButton) editor.findActor("btn_chip");
		btn_diamond = (MyTextButton) editor.findActor("btn_diamond");
		title = (Label) editor.findActor("txt_title");
		myScore = (Label) editor.findActor("txt_myscore");
		myDiamond = (Label) editor.findActor("txt_mydiamond");
		for (int i = 0; i < SLOTS; i++) {
			slots[i] = (Group) editor.findActor("grp_item" + i);
			names[i] = (Label) editor.findActor("txt_name" + i);
			icons[i] = (Image) editor.findActor("img_icon" + i);
			buys[i] = (MyTextButton) editor.findActor("btn_buy" + i);
		}
	}

	public void changeLanText() {
		title.setText(Constent.__("shop"));
		btn_chip.getLabel().setText(Constent.__("jinbi"));
		btn_diamond.getLabel().setText(Constent.__("diamond"));
		// Forces the balance labels to be rewritten with the new words.
		lastScore = -1;
		lastDiamond = -1;
		showBalance();
		showType(nowType);
	}

	private void addListener() {
		btn_close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.playClickSound();
				close();
				super.clicked(event, x, y);
			}
		});
		// The tabs, in type order: the first is shown at once.
		TitleTabs tabs = new TitleTabs();
		tabs.setOnTabReselectedListener(new TitleTabs.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position, boolean fromUser, Actor item) {
				if (fromUser) {
					Util.playClickSound();
				}
				showType(position);
			}
		});
		tabs.getShow().setBounds(btn_chip.getX(), btn_chip.getY(), btn_diamond.getRight() - btn_chip.getX(), btn_chip.getHeight());
		for (MyTextButton button : new MyTextButton[] { btn_chip, btn_diamond }) {
			// In a plain group of its size, so the tab row keeps the layout's button size.
			Group tab = new Group();
			tab.setSize(button.getWidth(), button.getHeight());
			button.setPosition(0, 0);
			tab.addActor(button);
			tabs.addItem(tab);
		}
		grp_shop.addActor(tabs.getShow());
		for (int i = 0; i < SLOTS; i++) {
			final int m = i;
			buys[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Util.playClickSound();
					if (shown[m] != null) {
						buy(shown[m]);
					}
					super.clicked(event, x, y);
				}
			});
		}
	}

	/** Fills the slots with the items of type; slots past the last item are hidden. */
	private void showType(int type) {
		nowType = type;
		List<Item> list = getItems(type);
		for (int i = 0; i < SLOTS; i++) {
			Item item = i < list.size() ? list.get(i) : null;
			shown[i] = item;
			slots[i].setVisible(item != null);
			if (item != null) {
				names[i].setText(item.name);
				buys[i].getLabel().setText(Constent.__("price").replace("{0}", String.valueOf(item.price)));
				// The icon is a plain shape tinted gold for chips and light blue for diamonds.
				icons[i].setColor(type == TYPE_CHIP ? new Color(0.95f, 0.75f, 0.2f, 1) : new Color(0.45f, 0.85f, 1f, 1));
			}
		}
	}

	/** Shows the logged-in user's chips and diamonds when they have changed. */
	private void showBalance() {
		if (Constent.selfInfo == null) {
			return;
		}
		int score = Constent.selfInfo.getScore();
		int diamond = Constent.selfInfo.getDiamond();
		if (score != lastScore) {
			lastScore = score;
			myScore.setText(Constent.__("ownscore") + " " + Util.getStringForScore(score));
		}
		if (diamond != lastDiamond) {
			lastDiamond = diamond;
			myDiamond.setText(Constent.__("diamond") + " " + Util.getStringForScore(diamond));
		}
	}

	/**
	 * Orders one item for the logged-in user through the WeChat channel. The channel answers on
	 * its own thread, so the handler moves to the render thread before touching the stage.
	 */
	void buy(Item item) {
		if (wechat == null) {
			initShop(game);
		}
		String userName = Constent.selfInfo == null ? "" : Constent.selfInfo.getUserName();
		LogicOrder order = new LogicOrder(item.serviceId, userName, item.name, item.price);
		wechat.buyOne(game.gameActivity, order, new PaymentHandler() {
			@Override
			public void onPaymentSuccess(final String msg) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						showTishi(Constent.__("paySuccess"));
						// Asks the server for the new balance (reply 19).
						game.emit("[19]");
					}
				});
			}

			@Override
			public void onPaymentFail(final String msg) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						showTishi(msg == null || msg.length() == 0 ? Constent.__("payFail") : msg);
					}
				});
			}
		});
	}

	private void showTishi(String text) {
		Screen screen = game.getScreen();
		if (screen instanceof GameScreen) {
			((GameScreen<?>) screen).showTishi(text);
		}
	}

	@Override
	public void act(float delta) {
		showBalance();
		super.act(delta);
	}

	/** Closes the window for good; GameMain.showMall builds a new one next time. */
	public void close() {
		remove();
		dispose();
		if (game.shop == this) {
			game.shop = null;
		}
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		editor.dispose();
	}
}
