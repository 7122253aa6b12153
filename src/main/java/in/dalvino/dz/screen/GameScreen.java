package in.dalvino.dz.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.common.Loading;
import in.dalvino.dz.actor.common.TiShi;
import in.dalvino.dz.actor.common.Tip;
import in.dalvino.dz.actor.comwindow.Award;
import in.dalvino.dz.actor.hall.OneJoinInfo;
import in.dalvino.dz.actor.hall.RoomList;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.GameCmd;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.model.OneRoomData;
import in.dalvino.dz.model.RaceInfo;
import in.dalvino.dz.tool.LoadingComplete;
import in.dalvino.dz.tool.ServerCmd;
import in.dalvino.dz.tool.Timer;
import in.dalvino.dz.tool.TipEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every screen: a scene2d stage that gets the input, the shared loading/waiting overlay,
 * the tip dialog and the sliding message, pop-up windows over a dimmed backdrop, the Back key, a
 * once-a-second tick, and the default handling of every server command (GameMain.reCmd sends each
 * command to the current screen; screens override what they show themselves).
 */
public class GameScreen<T extends GameMain> implements Screen, ServerCmd {

    /** Shared timer of delayed tasks; run once per frame by the current screen. */
    public static Timer timer = new Timer();
    /** The one loading bar / waiting spinner, moved to whichever stage shows it. */
    public static Loading loading;

    /** Opacity of the backdrop behind a pop-up window. */
    private static final float BACKDROP_ALPHA = 0.6f;

    /** The sliding message, shared so a message outlives a screen change. */
    private static TiShi tiShi;
    private static Texture whiteTexture;
    private static volatile Thread renderThread;
    /** The application the shared objects above belong to. */
    private static Application sharedFor;

    public T GAME;
    protected Stage stage;
    /** The hall's room list panel (also inside the room list window of the tables screen). */
    public RoomList roomList;
    /** The open race info window, if any. */
    public OneJoinInfo oneJoinInfo;

    private Tip tip;
    private float secondTime;
    private boolean disposed;

    public GameScreen(T game) {
        this.GAME = game;
        // A new application (the activity was created again) cannot use the old one's GL objects or tasks.
        if (Gdx.app != sharedFor) {
            sharedFor = Gdx.app;
            loading = null;
            tiShi = null;
            whiteTexture = null;
            renderThread = null;
            timer.clear();
        }
        stage = new Stage(new StretchViewport(Constent.WIDTH, Constent.HEIGTH));
    }

    // ---------------------------------------------------------------- Screen

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        if (this == GAME.loginScreen) {
            // Back at the login screen (log out, reconnect): the tables of the old session are gone.
            StartScreen.roomScreenMap.clear();
            StartScreen.buttonMap.clear();
            StartScreen.nowRoomId = "";
            RoomList.joinMtts.clear();
        }
        // A message still sliding on the previous screen goes on here.
        if (tiShi != null && tiShi.hasActions() && tiShi.getStage() == null) {
            stage.addActor(tiShi);
        }
    }

    @Override
    public void render(float delta) {
        renderThread = Thread.currentThread();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        timer.run(delta);
        if (disposed) {
            return;
        }
        stage.act(delta);
        if (disposed) {
            return;
        }
        stage.draw();
        secondTime += delta;
        if (secondTime >= 1f) {
            secondTime = secondTime >= 2f ? 0 : secondTime - 1f;
            oneSecAction();
        }
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
        if (Setting.settingsPre != null) {
            Setting.settingsPre.flush();
        }
    }

    @Override
    public void resume() {
        if (!disposed) {
            Gdx.input.setInputProcessor(stage);
        }
    }

    @Override
    public void hide() {
        if (Gdx.input.getInputProcessor() == stage) {
            Gdx.input.setInputProcessor(null);
        }
    }

    /** Marks the screen gone; subclasses clear and dispose their stage themselves. */
    @Override
    public void dispose() {
        disposed = true;
        if (Gdx.input.getInputProcessor() == stage) {
            Gdx.input.setInputProcessor(null);
        }
    }

    public Stage getStage() {
        return stage;
    }

    /** Once a second: counts down the time to the next online award. */
    public void oneSecAction() {
        if (Setting.isLogin && Setting.onlineTime > 0) {
            Setting.onlineTime--;
        }
    }

    /** Re-reads the texts of the parts the base owns after a language change. */
    public void changeLanText() {
        if (loading != null) {
            loading.changeCb();
        }
        if (tip != null) {
            tip.changeLanText();
        }
    }

    // ---------------------------------------------------------------- loading and waiting

    private static Loading getLoading() {
        if (loading == null) {
            loading = new Loading();
        }
        return loading;
    }

    public void showLoading() {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                getLoading().showLoading(stage);
            }
        });
    }

    public void hideLoading() {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.hideLoading();
                }
            }
        });
    }

    /** Loads the assets of type, then finishes the bar and calls complete. */
    public void completeLoading(final LoadingComplete complete, final Loading.LoadAssets type) {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                // The bar acts only on this stage; one hidden meanwhile (a login sent by LoginScreen.show) never completes.
                if (getLoading().getStage() != stage) {
                    loading.showLoading(stage);
                }
                loading.completeLoading(complete, type);
            }
        });
    }

    /** Finishes the bar without loading anything, then calls complete. */
    public void completeLoading(LoadingComplete complete) {
        completeLoading(complete, Loading.LoadAssets.onlyLoading);
    }

    @Override
    public void showWaiting() {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                getLoading().showWaiting(stage);
            }
        });
    }

    /** The spinner while the socket connects (a failed connection is reported by the socket). */
    public void showConnectWaiting() {
        showWaiting();
    }

    @Override
    public void hideWaiting() {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.hideWaiting();
                }
            }
        });
    }

    // ---------------------------------------------------------------- tips and messages

    @Override
    public void showTip(final String text, final TipEvent confirmEvent, final TipEvent cancelEvent,
            final boolean isShowCancel, final boolean isShowClose) {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                // A tip that opens while none is showing starts fresh: no earlier tip's handlers.
                if (tip == null || tip.getStage() == null) {
                    tip = new Tip();
                }
                stage.addActor(tip);
                tip.toFront();
                tip.showTip(text, confirmEvent, cancelEvent, isShowCancel, isShowClose);
            }
        });
    }

    @Override
    public void showTishi(final String text) {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                if (tiShi == null) {
                    tiShi = new TiShi();
                }
                // A new message replaces the one still on its way.
                tiShi.clearActions();
                stage.addActor(tiShi);
                tiShi.toFront();
                tiShi.showMsg(text);
            }
        });
    }

    @Override
    public void hideTishi() {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                if (tiShi != null) {
                    tiShi.clearActions();
                    tiShi.remove();
                    // Back above the screen, where the next message slides in from.
                    tiShi.setY(Constent.HEIGTH + 200);
                }
            }
        });
    }

    // ---------------------------------------------------------------- windows

    /**
     * Shows a pop-up window on top of the stage over a dimmed backdrop that also stops touches
     * reaching the screen below. The backdrop goes away when the window is removed or hidden. A
     * window smaller than the stage and not placed yet is centred.
     */
    public void blurAddWindow(Actor window) {
        if (window == null) {
            return;
        }
        for (Actor actor : stage.getActors()) {
            if (actor instanceof Backdrop && ((Backdrop) actor).window == window) {
                actor.remove();
                break;
            }
        }
        if (window.getX() == 0 && window.getY() == 0 && window.getWidth() > 0 && window.getHeight() > 0
                && (window.getWidth() < stage.getWidth() || window.getHeight() < stage.getHeight())) {
            window.setPosition((stage.getWidth() - window.getWidth()) / 2,
                    (stage.getHeight() - window.getHeight()) / 2);
        }
        window.setVisible(true);
        stage.addActor(new Backdrop(window));
        stage.addActor(window);
        // The loading overlay stays above everything.
        if (loading != null && loading.getStage() == stage) {
            loading.toFront();
        }
    }

    /** The dimmed layer under one pop-up window. */
    private static class Backdrop extends Actor {
        final Actor window;

        Backdrop(Actor window) {
            this.window = window;
            setBounds(0, 0, Constent.WIDTH, Constent.HEIGTH);
            setColor(0, 0, 0, BACKDROP_ALPHA);
            setTouchable(Touchable.enabled);
        }

        private boolean windowShown() {
            return window.getStage() != null && window.getStage() == getStage() && window.isVisible();
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (window.getStage() == null || (getStage() != null && window.getStage() != getStage())) {
                remove();
            }
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            return windowShown() ? super.hit(x, y, touchable) : null;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (!windowShown()) {
                return;
            }
            if (whiteTexture == null) {
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                whiteTexture = new Texture(pixmap);
                pixmap.dispose();
            }
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            batch.draw(whiteTexture, getX(), getY(), getWidth(), getHeight());
            batch.setColor(Color.WHITE);
        }
    }

    /**
     * The Back key (called from the UI thread): closes the tip or the top window as its own
     * cancel/close button would; with nothing open it asks before leaving the game. Ignored while
     * the loading bar or the spinner is up.
     */
    @Override
    public void keyBack() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (disposed || (loading != null && loading.getStage() == stage)) {
                    return;
                }
                Actor top = topWindow();
                if (top == null) {
                    showTip(Constent.__("exitGame"), new TipEvent() {
                        @Override
                        public void queding() {
                            Gdx.app.exit();
                        }
                    }, null, true, false);
                } else if (top == tip) {
                    // A tip without cancel or close waits for its answer.
                    if (!clickChild(tip, "btn_quxiao")) {
                        clickChild(tip, "btn_close");
                    }
                } else if (top instanceof OneJoinInfo) {
                    ((OneJoinInfo) top).close();
                } else if (!(top instanceof Group) || !clickChild((Group) top, "btn_close")) {
                    top.remove();
                }
            }
        });
    }

    /** The topmost tip or window; the screen's own layout (the first actor) is never one. */
    private Actor topWindow() {
        Array<Actor> actors = stage.getActors();
        for (int i = actors.size - 1; i > 0; i--) {
            Actor actor = actors.get(i);
            if (!actor.isVisible() || actor == loading || actor == tiShi) {
                continue;
            }
            if (actor == tip) {
                return tip;
            }
            if (actor instanceof Backdrop) {
                Actor window = ((Backdrop) actor).window;
                if (((Backdrop) actor).windowShown()) {
                    return window;
                }
                continue;
            }
            if (actor instanceof Group && ((Group) actor).findActor("btn_close") != null) {
                return actor;
            }
        }
        return null;
    }

    /** Runs the click listeners of the named, shown and touchable child. */
    private boolean clickChild(Group group, String name) {
        Actor button = group.findActor(name);
        if (button == null || !button.isVisible() || !button.ascendantsVisible()
                || button.getTouchable() == Touchable.disabled) {
            return false;
        }
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchUp);
        event.setStage(stage);
        event.setTarget(button);
        event.setListenerActor(button);
        boolean clicked = false;
        for (EventListener listener : new Array<EventListener>(button.getListeners())) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(event, 0, 0);
                clicked = true;
            }
        }
        return clicked;
    }

    // ---------------------------------------------------------------- connection

    /** Called for every command received, on the socket's thread. */
    @Override
    public void receiveCmd() {
    }

    /** Called after every command sent. */
    @Override
    public void sendCmd() {
    }

    @Override
    public OneRoomData getOneRoomData(String room) {
        return null;
    }

    /** The text of a translated message: the key at index first, {0}, {1}... from the rest. */
    private static String messageText(JSONArray json, int first) {
        String s = Constent.__(json.optString(first));
        for (int m = first + 1; m < json.length(); m++) {
            s = s.replace("{" + (m - first - 1) + "}", json.optString(m));
        }
        return s;
    }

    // ---------------------------------------------------------------- account and hall commands

    /**
     * 0/25: the login screen handles the login reply itself. Elsewhere code 0 is a server tip,
     * [0, "key", arg0, ...], shown as a message.
     */
    @Override
    public void login(JSONArray json, boolean isMd5) {
        if (json.opt(1) instanceof String && !(json.opt(2) instanceof JSONObject)) {
            // The login screen stopped reading commands for a login reply; this was none.
            GAME.isReadCmd = true;
            showTishi(messageText(json, 1));
        }
    }

    /** 29: the server ended this session (e.g. a login elsewhere): back to the login screen, as GameMain reconnects. */
    @Override
    public void logout(JSONArray json) {
        if (!Setting.isLogin || this == GAME.loginScreen || this instanceof LoadingScreen) {
            return;
        }
        GAME.connetSever(ComInterFace.SERVER);
    }

    /** 20: a register reply is only expected on the login screen; elsewhere it must not block. */
    @Override
    public void register(JSONArray json) {
        hideLoading();
        GAME.isReadCmd = true;
    }

    /** 19 [19, score, diamond]. */
    @Override
    public void updateuserinfo(JSONArray json) {
        if (json.length() > 1) {
            Constent.selfInfo.setScore(json.optInt(1, Constent.selfInfo.getScore()));
        }
        if (json.length() > 2) {
            Constent.selfInfo.setDiamond(json.optInt(2));
        }
    }

    /** 18 [18, score]. */
    @Override
    public void updateuserscore(JSONArray json) {
        if (json.length() > 1) {
            Constent.selfInfo.setScore(json.optInt(1, Constent.selfInfo.getScore()));
        }
    }

    /** 64 [64, level]. */
    @Override
    public void updatelevel(JSONArray json) {
        if (json.length() > 1) {
            Constent.selfInfo.setLevel(json.optInt(1, Constent.selfInfo.getLevel()));
        }
    }

    /** 31 [31, score, "roomId"]: my account chips changed while at a table. */
    @Override
    public void roomrefeshscore(JSONArray json) {
        if (json.length() > 2) {
            Constent.selfInfo.setScore(json.optInt(1, Constent.selfInfo.getScore()));
        }
    }

    /** [?, "code"]: my country or region code. */
    @Override
    public void locate(JSONArray json) {
        String code = json.optString(1);
        if (!code.equals("")) {
            Constent.selfInfo.setLocate(code);
        }
    }

    /** 5 [5, key, arg0, ...]: the hall shows it in its broadcast bar, other screens as a message. */
    @Override
    public void sysmsg(JSONArray json) {
        if (!(this instanceof HallScreen)) {
            showTishi(messageText(json, 1));
        }
    }

    /** 27 [27, onlineText]: shown by the hall only. */
    @Override
    public void population(JSONArray json) {
    }

    /** 4 [4, award, nextSeconds]: online award claimed; the chips are refreshed. */
    @Override
    public void getScore(JSONArray json) {
        if (json.length() > 2) {
            Setting.onlineTime = json.optInt(2);
            Setting.onlineCount++;
            GAME.emit("[19]");
        }
    }

    /** 201 [201, canGet, day]: the login award state, as the HTTP query gives it. */
    @Override
    public void getloginaward(JSONArray json) {
        Award.canGet = json.optInt(1) == 1;
        Award.index = Math.max(0, json.optInt(2) - 1);
    }

    /** 506 reply: shown by the hall; here only the spinner goes. */
    @Override
    public void modifyNickname(JSONArray json) {
        hideWaiting();
    }

    /** 507 reply. */
    @Override
    public void modifySex(JSONArray json) {
        hideWaiting();
    }

    /** 508 reply. */
    @Override
    public void modifyPwd(JSONArray json) {
        hideWaiting();
    }

    /** 509 [509, {"status", "name", "msg"}]: user name changed. */
    @Override
    public void modifyuser(JSONArray json) {
        hideWaiting();
        JSONObject obj = json.optJSONObject(1);
        if (obj == null) {
            return;
        }
        if (obj.optInt("status") == 1) {
            if (obj.has("name")) {
                Constent.selfInfo.setUserName(obj.optString("name"));
            }
            showTishi(Constent.__("modifySuccessed"));
        } else {
            showTishi(obj.has("msg") ? obj.optString("msg") : Constent.__("modifyFaild"));
        }
    }

    /** 501 [501, exists]: whether a user name is taken. */
    @Override
    public void isexistusername(JSONArray json) {
        if (json.optInt(1) == 1) {
            showTishi(Constent.__("usernameExist"));
        }
    }

    /** 503 [503, flag]: 1 = this guest account still has its generated nickname. */
    @Override
    public void isRander(JSONArray json) {
        if (json.optInt(1) == 1) {
            showTishi(Constent.__("inputNickname"));
        }
    }

    /** 101 reply: the hall fills the backpack. */
    @Override
    public void getBackpackInfo(JSONArray json) {
        hideWaiting();
    }

    /** 514 reply: the hall fills the task window. */
    @Override
    public void taskList(JSONArray json) {
        hideWaiting();
    }

    /** 513 reply: the hall updates the task window. */
    @Override
    public void completeTask(JSONArray json) {
        hideWaiting();
    }

    /** 511: the login screen reads the server list. */
    @Override
    public void updataUrl(JSONArray json) {
    }

    /** 300: the server could not bring this client up to date; offer to reconnect. */
    @Override
    public void showreconnect(JSONArray json) {
        GAME.androidToIos.sendMessage("showreconnect");
    }

    // ---------------------------------------------------------------- room list and races

    /** 37: the room list panel shows it. */
    @Override
    public void showRoonList(JSONArray json) {
        if (roomList != null) {
            roomList.showRoonList(json);
        } else {
            hideWaiting();
        }
    }

    /** 49: player counts of the listed rooms. */
    @Override
    public void upDateCount(JSONArray json) {
        if (roomList != null) {
            roomList.upDateCount(json);
        }
    }

    /** 48 [48, result, msg, "raceId"]: tournament registration result. */
    @Override
    public void JoinJJ(JSONArray json) {
        if (roomList != null) {
            roomList.JoinJJ(json);
            return;
        }
        int result = json.optInt(1);
        if (result == 0) {
            showTip(json.optString(2, Constent.__("NotEnoughGold")), new TipEvent() {
                @Override
                public void queding() {
                    GAME.showMall();
                }
            }, null, true, false);
        } else if (result == 2) {
            showTishi(json.optString(2, Constent.__("playing")));
        } else {
            String id = json.optString(3);
            RaceInfo race = race(id);
            race.setJoin(true);
            race.setBtnState(result);
            if (isShown(id)) {
                oneJoinInfo.setBtnState(1);
                oneJoinInfo.isShowYingZhang(true);
            }
            if (RoomList.joinMtts.containsKey(id)) {
                RoomList.joinMtts.put(id, race);
            }
            if (GAME.startScreen != null) {
                GAME.startScreen.initButton();
            }
            GAME.emit("[19]");
        }
    }

    /** 52 [52, "raceId"]: registration cancelled. */
    @Override
    public void exitJJ(JSONArray json) {
        if (roomList != null) {
            roomList.exitJJ(json);
            return;
        }
        leaveRace(json.optString(1));
        GAME.emit("[19]");
    }

    /** 57 [57, "raceId"]: the server took me out of a tournament (not there when it started). */
    @Override
    public void timeoutExitJJ(JSONArray json) {
        leaveRace(json.optString(1));
        if (roomList != null) {
            roomList.flush();
        }
    }

    private void leaveRace(String id) {
        RaceInfo race = OneJoinInfo.races.get(id);
        if (race != null) {
            race.setJoin(false);
            race.setBtnState(0);
        }
        if (isShown(id)) {
            oneJoinInfo.setBtnState(0);
            oneJoinInfo.isShowYingZhang(false);
        }
        RoomList.joinMtts.remove(id);
        if (GAME.startScreen != null) {
            GAME.startScreen.initButton();
        }
    }

    /**
     * 50 [50, "raceId", {race}]: a race's details. race keys (all optional but "info"): "info" (the
     * object OneJoinInfo.initInfo reads), "start", "time", "myPlay", "join", "btnState", "users"
     * (as 44), "score" ({max,min,avg,ranking}), "blinds" (as 36).
     */
    @Override
    public void joinJJInfo(JSONArray json) {
        String id = json.optString(1);
        JSONObject data = json.optJSONObject(2);
        if (id.equals("") || data == null) {
            return;
        }
        RaceInfo race = race(id);
        if (data.has("info")) {
            race.setRaceInfoObj(data.optJSONObject("info"));
        }
        if (data.has("start")) {
            race.setStart(data.optBoolean("start"));
        }
        if (data.has("time")) {
            race.setTime(data.optInt("time"));
        }
        if (data.has("myPlay")) {
            race.setMyPlay(data.optBoolean("myPlay"));
        }
        if (data.has("join")) {
            race.setJoin(data.optBoolean("join"));
        }
        if (data.has("btnState")) {
            race.setBtnState(data.optInt("btnState"));
        }
        if (data.has("users")) {
            race.setUserArray(data.optJSONArray("users"));
        }
        if (data.has("score")) {
            race.setScoreObj(data.optJSONObject("score"));
        }
        if (data.has("blinds")) {
            race.setBliendArray(data.optJSONArray("blinds"));
        }
        // A registered race asked for by the room list now has its data for the tables' tabs.
        if (RoomList.joinMtts.containsKey(id)) {
            RoomList.joinMtts.put(id, race);
            if (GAME.startScreen != null) {
                GAME.startScreen.initButton();
            }
        }
        if (isShown(id)) {
            oneJoinInfo.flushData();
        }
    }

    /** 44 [44, [players], "raceId"]. */
    @Override
    public void getJoins(JSONArray json) {
        String id = json.optString(json.length() - 1);
        JSONArray users = json.optJSONArray(1);
        if (users == null) {
            return;
        }
        race(id).setUserArray(users);
        if (isShown(id)) {
            try {
                oneJoinInfo.initAllPlayer(users, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 36 [36, bigBlind, ante, level, "timeText", nextBigBlind, "raceId"]: next blind level. */
    @Override
    public void racestep(JSONArray json) {
        String id = json.optString(json.length() - 1);
        RaceInfo race = OneJoinInfo.races.get(id);
        if (race == null) {
            return;
        }
        race.setBliendArray(json);
        if (isShown(id)) {
            oneJoinInfo.initBlinds(json, id);
        }
    }

    /** 55 [55, seconds, "raceId"]: the race is running since seconds. */
    @Override
    public void startTime(JSONArray json) {
        if (json.optInt(0) != GameCmd.STARTTIME) {
            return;
        }
        String id = json.optString(json.length() - 1);
        RaceInfo race = OneJoinInfo.races.get(id);
        if (race == null) {
            return;
        }
        race.setStart(true);
        race.setTime(json.optInt(1));
        if (isShown(id)) {
            oneJoinInfo.setStart(true);
        }
    }

    /** 56 [56, flag, "raceId"]: bubble on or off; shown by the tables. */
    @Override
    public void foamTime(JSONArray json) {
    }

    /** The cached race, created on first sight (as the race window does). */
    private static RaceInfo race(String id) {
        RaceInfo race = OneJoinInfo.races.get(id);
        if (race == null) {
            race = new RaceInfo(id);
            race.setRaceId(id);
            OneJoinInfo.races.put(id, race);
        }
        return race;
    }

    /** Whether the open race window shows race id. */
    private boolean isShown(String id) {
        return oneJoinInfo != null && oneJoinInfo.nowRaceInfo != null
                && id.equals(oneJoinInfo.nowRaceInfo.getRaceId());
    }

    // ---------------------------------------------------------------- table commands

    // Handled by the tables screen; anywhere else they are late messages of a table already left.

    /** 1: the hall and the tables screen open the table. */
    @Override
    public void joinRoom(JSONArray json) {
    }

    @Override
    public void sit(JSONArray json) {
    }

    @Override
    public void up(JSONArray json) {
    }

    @Override
    public void timeout(JSONArray json) {
    }

    @Override
    public void exitRoom(JSONArray json) {
    }

    @Override
    public void gameState(JSONArray json) {
    }

    @Override
    public void addPlayer(JSONArray json) {
    }

    @Override
    public void removePlayer(JSONArray json) {
    }

    @Override
    public void getbuyscore(JSONArray json) {
    }

    @Override
    public void smallblinds(JSONArray json) {
    }

    @Override
    public void bigblinds(JSONArray json) {
    }

    @Override
    public void comcard(JSONArray json) {
    }

    @Override
    public void putcard(JSONArray json) {
    }

    @Override
    public void turn(JSONArray json) {
    }

    @Override
    public void getpl(JSONArray json) {
    }

    @Override
    public void check(JSONArray json) {
    }

    @Override
    public void fold(JSONArray json) {
    }

    @Override
    public void call(JSONArray json) {
    }

    @Override
    public void raise(JSONArray json) {
    }

    @Override
    public void anteBet(JSONArray json) {
    }

    @Override
    public void pot(JSONArray json) {
    }

    @Override
    public void cardtype(JSONArray json) {
    }

    @Override
    public void gameover(JSONArray json) {
    }

    @Override
    public void getgl(JSONArray json) {
    }

    @Override
    public void boss(JSONArray json) {
    }

    @Override
    public void allin(JSONArray json) {
    }

    @Override
    public void jjresult(JSONArray json) {
    }

    @Override
    public void raceinfo(JSONArray json) {
    }

    // ---------------------------------------------------------------- threads

    /** Runs now on the render thread, or posts it there from any other thread. */
    private void onRenderThread(Runnable runnable) {
        Thread render = renderThread;
        if (render == null || render == Thread.currentThread()) {
            runnable.run();
        } else {
            Gdx.app.postRunnable(runnable);
        }
    }
}
