/*
 * Runs the libGDX game and its link to the game server. Socket frames are parsed into JSON command
 * arrays and queued in vector. render then takes one command per frame and dispatches it to the
 * current screen by the integer code at index 0. connetSever replaces the socket client and, when
 * there is no login screen, tears down the current screen and moves to a new LoginScreen. Dispatch
 * and notifications cast getScreen() to ServerCmd, and several paths cast it to GameScreen, so
 * screens set here must implement those types.
 */
package in.dalvino.dz;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import in.dalvino.dz.actor.common.Loading;
import in.dalvino.dz.actor.comwindow.Shop;
import in.dalvino.dz.actor.room.OneRoomScreen;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.io.socket.IOAcknowledge;
import in.dalvino.dz.io.socket.IOCallback;
import in.dalvino.dz.io.socket.SocketIO;
import in.dalvino.dz.io.socket.SocketIOException;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.screen.HallScreen;
import in.dalvino.dz.screen.LoadingScreen;
import in.dalvino.dz.screen.LoginScreen;
import in.dalvino.dz.screen.StartScreen;
import in.dalvino.dz.tool.AndroidToIos;
import in.dalvino.dz.tool.LoadingComplete;
import in.dalvino.dz.tool.ServerCmd;
import in.dalvino.dz.tool.ServerInfoVector;
import in.dalvino.dz.tool.Task;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*** 游戏核心处理类 ***/


public class GameMain extends Game {

    /**
     * Null until connetSever first runs, and emit sends through it.
     */
    public SocketIO sokcetIoClient;//socket连接

    public QhGame gameActivity;

    /**
     * When false, render stops dispatching and commands pile up in vector until it is set back.
     */
    public boolean isReadCmd = true;//是否正在读取指令

    /**
     * Filled by parseCmd from socket callbacks and drained by render, at most one command per
     * frame.
     */
    public ServerInfoVector vector;//收到的协议队列
    //登录界面
    public LoginScreen loginScreen;
    //游戏主页界面
    public HallScreen hallScreen;//大厅
    public LoadingScreen loadingScreen;
    public StartScreen startScreen;//房间
    public Shop shop;
    //商店
    public static String filePath;
    //安卓传向ios类
    public AndroidToIos androidToIos;

    /**
     * filePath is static, so each construction overwrites it with this activity's internal files
     * directory path.
     */
    public GameMain(QhGame gameActivity) {
        super();
        this.gameActivity = gameActivity;
        filePath = gameActivity.getApplicationContext().getFilesDir()
                .getAbsolutePath();
        vector = new ServerInfoVector();
        androidToIos = new AndroidToIos(this);

    }

    @Override
    public void create() {
        loadingScreen = new LoadingScreen(this);
        setScreen(loadingScreen);
    }


    /**
     * Builds a new Shop on every call and adds it to the current screen's stage, so the current
     * screen must be a GameScreen.
     */
    public void showMall() {
        shop = new Shop(this);
        ((GameScreen) getScreen()).getStage().addActor(shop);
    }

    /**
     * super.render draws the current screen first, then one queued command is dispatched, then the
     * frame is padded to about 30 frames per second.
     */
    @Override
    public void render() {
        super.render();
        if (!vector.isEmpty() && isReadCmd) {
            reCmd((JSONArray) vector.pop());
        }
        // The padding only applies to frames faster than 1/30 s. For example, a delta of 0.02 s
        // sleeps (0.0333 - 0.02) * 1000 = 13.33, truncated to 13 ms. Slower frames are not
        // delayed.
        if (Gdx.graphics.getDeltaTime() < 0.033333335f) {
            try {
                Thread.sleep((long) ((0.033333335f - Gdx.graphics.getDeltaTime()) * 1000));//延时
            } catch (InterruptedException e) {
                System.out.print("Error...");
                e.printStackTrace();
            }

        }

    }

    //发送命令
    public void emit(String cmd) {
        // The raw string goes out over the socket, then the current screen is told through
        // sendCmd. The screen must implement ServerCmd or the cast throws after the send.
        System.out.println("发送的命令为:" + cmd);
        sokcetIoClient.send(cmd);
        ((ServerCmd) getScreen()).sendCmd();
    }

    //接收服务器传过来的命令
    public void reCmd(JSONArray cmdInfo) {

        // The last element of each command is read as a room id. If that room has data and it is
        // not reading commands, the command is pushed onto that room's own queue and not
        // dispatched now.
        if (((ServerCmd) getScreen()).getOneRoomData(cmdInfo.optString(cmdInfo.length() - 1)) != null &&
                !((ServerCmd) getScreen()).getOneRoomData(cmdInfo.optString(cmdInfo.length() - 1)).isReadCmd()) {
            ((ServerCmd) getScreen()).getOneRoomData(cmdInfo.optString(cmdInfo.length() - 1)).getVector().push(cmdInfo);
            return;
        }
        try {
            // Codes 0 and 25 both go to login with true. Codes with no case, such as 24 or 28, are
            // dropped silently. A first element that cannot be read as an int raises
            // JSONException, which is printed, and the command is lost.
            switch (cmdInfo.getInt(0)) {//得到返回指令的类型
                case 0:
                    ((ServerCmd) getScreen()).login(cmdInfo, true);
                    break;
                case 1:
                    ((ServerCmd) getScreen()).joinRoom(cmdInfo);
                    break;
                case 2:
                    ((ServerCmd) getScreen()).sit(cmdInfo);
                    break;
                case 3:
                    ((ServerCmd) getScreen()).up(cmdInfo);
                    break;
                case 4:
                    ((ServerCmd) getScreen()).getScore(cmdInfo);
                    break;
                case 5:
                    ((ServerCmd) getScreen()).sysmsg(cmdInfo);
                    break;
                case 6:
                    ((ServerCmd) getScreen()).raise(cmdInfo);
                    break;
                case 7:
                    ((ServerCmd) getScreen()).fold(cmdInfo);
                    break;
                case 8:
                    ((ServerCmd) getScreen()).check(cmdInfo);
                    break;
                case 9:
                    ((ServerCmd) getScreen()).boss(cmdInfo);
                    break;
                case 10:
                    ((ServerCmd) getScreen()).bigblinds(cmdInfo);
                    break;
                case 11:
                    ((ServerCmd) getScreen()).gameState(cmdInfo);
                    break;
                case 12:
                    ((ServerCmd) getScreen()).putcard(cmdInfo);
                    break;
                case 13:
                    ((ServerCmd) getScreen()).turn(cmdInfo);
                    break;
                case 14:
                    ((ServerCmd) getScreen()).gameover(cmdInfo);
                    break;
                case 15:
                    ((ServerCmd) getScreen()).addPlayer(cmdInfo);
                    break;
                case 16:
                    ((ServerCmd) getScreen()).smallblinds(cmdInfo);
                    break;
                case 17:
                    ((ServerCmd) getScreen()).removePlayer(cmdInfo);
                    break;
                case 18:
                    ((ServerCmd) getScreen()).updateuserscore(cmdInfo);
                    break;
                case 19:
                    ((ServerCmd) getScreen()).updateuserinfo(cmdInfo);
                    break;
                case 20:
                    ((ServerCmd) getScreen()).register(cmdInfo);
                    break;
                case 21:
                    ((ServerCmd) getScreen()).cardtype(cmdInfo);
                    break;
                case 22:
                    ((ServerCmd) getScreen()).pot(cmdInfo);
                    break;
                case 23:
                    ((ServerCmd) getScreen()).allin(cmdInfo);
                    break;
                case 25:
                    ((ServerCmd) getScreen()).login(cmdInfo, true);
                    break;
                case 26:
                    ((ServerCmd) getScreen()).comcard(cmdInfo);
                    break;
                case 27:
                    ((ServerCmd) getScreen()).population(cmdInfo);
                    break;
                case 29:
                    ((ServerCmd) getScreen()).logout(cmdInfo);
                    break;
                case 30:
                    ((ServerCmd) getScreen()).exitRoom(cmdInfo);
                    break;
                case 31:
                    ((ServerCmd) getScreen()).roomrefeshscore(cmdInfo);
                    break;
                case 32:
                    ((ServerCmd) getScreen()).anteBet(cmdInfo);
                    break;
                case 34:
                    ((ServerCmd) getScreen()).call(cmdInfo);
                    break;
                case 35:
                    ((ServerCmd) getScreen()).jjresult(cmdInfo);
                    break;
                case 36:
                    ((ServerCmd) getScreen()).racestep(cmdInfo);
                    break;
                case 37:
                    ((ServerCmd) getScreen()).showRoonList(cmdInfo);
                    break;
                case 39:
                    ((ServerCmd) getScreen()).raceinfo(cmdInfo);
                    break;
                case 41:
                    ((ServerCmd) getScreen()).timeout(cmdInfo);
                    break;
                case 42:
                    ((ServerCmd) getScreen()).getbuyscore(cmdInfo);
                    break;
                //########################----竞技场-----##############################
                case 43:/***排行榜**/
                    ((ServerCmd) getScreen()).getpl(cmdInfo);
                    break;
                case 44:
                    ((ServerCmd) getScreen()).getJoins(cmdInfo);
                    break;
                case 45:
                    ((ServerCmd) getScreen()).getgl(cmdInfo);
                    break;
                case 50:
                    ((ServerCmd) getScreen()).joinJJInfo(cmdInfo);
                    break;
                case 48:
                    ((ServerCmd) getScreen()).JoinJJ(cmdInfo);
                    break;
                case 49:
                    ((ServerCmd) getScreen()).upDateCount(cmdInfo);
                    break;
                //#########################结束#######################################
                case 300:
                    ((ServerCmd) getScreen()).showreconnect(cmdInfo);
                    break;
                case 52:
                    ((ServerCmd) getScreen()).exitJJ(cmdInfo);
                    break;

                case 55:
                    ((ServerCmd) getScreen()).startTime(cmdInfo);
                    break;
                case 56:
                    ((ServerCmd) getScreen()).foamTime(cmdInfo);
                    break;
                case 57:
                    ((ServerCmd) getScreen()).timeoutExitJJ(cmdInfo);
                    break;
                case 501:
                    ((ServerCmd) getScreen()).isexistusername(cmdInfo);
                    break;
                case 503:
                    ((ServerCmd) getScreen()).isRander(cmdInfo);
                    break;
                case 509:
                    ((ServerCmd) getScreen()).modifyuser(cmdInfo);
                    break;

                case 506:
                    ((ServerCmd) getScreen()).modifyNickname(cmdInfo);
                    break;

                case 507:
                    ((ServerCmd) getScreen()).modifySex(cmdInfo);
                    break;

                case 508:
                    ((ServerCmd) getScreen()).modifyPwd(cmdInfo);
                    break;

                case 511:
                    ((ServerCmd) getScreen()).updataUrl(cmdInfo);
                    break;

                case 64:
                    ((ServerCmd) getScreen()).updatelevel(cmdInfo);
                    break;
                case 201:
                    ((ServerCmd) getScreen()).getloginaward(cmdInfo);
                    break;
                case 101:
                    ((ServerCmd) getScreen()).getBackpackInfo(cmdInfo);
                    break;
                case 514:
                    ((ServerCmd) getScreen()).taskList(cmdInfo);
                    break;
                case 513:
                    ((ServerCmd) getScreen()).completeTask(cmdInfo);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set just before a deliberate disconnect so that the resulting onDisconnect is not reported
     * as a lost connection. The next onDisconnect clears it again.
     */
    boolean isConnetAgain = false;//是否重新连接

    //连接服务器
    public void connetSever(String server) {
        // An existing client is being replaced, so its disconnect is marked as deliberate first.
        if (sokcetIoClient != null) {
            isConnetAgain = true;
            sokcetIoClient.disconnect();
        }
        // The target server is stored globally before connecting.
        ComInterFace.SERVER = server;
        //显示loading
        System.out.println("尝试连接服务器:" + server);

        // If a login screen exists, it handles the visual side of connecting. Otherwise the
        // current GameScreen shows loading, and a task 0.1 s later loads the login assets and
        // returns to the login screen.
        if (loginScreen != null) {
            loginScreen.connectSever();
        } else {
            ((GameScreen) getScreen()).showLoading();
            GameScreen.timer.addTask(new Task(0.1f) {

                @Override
                public void doTask() {
                    ((GameScreen) getScreen()).completeLoading(new LoadingComplete() {
                        @Override
                        public void complete() {
                            // This runs once the login assets are loaded. The old screen is
                            // disposed and the hall and start screens are dropped, so later entry
                            // rebuilds them, and loginScreen is only created if still null.
                            Setting.isBackToIndex = true;
                            getScreen().dispose();
                            hallScreen = null;
                            startScreen = null;
                            System.gc();
                            Constent.initLoginAtlasList();
                            if (loginScreen == null) {
                                loginScreen = new LoginScreen(GameMain.this);
                            }
                            setScreen(loginScreen);
                            ((GameScreen) getScreen()).hideLoading();
                        }
                    }, Loading.LoadAssets.loadLogin);
                    super.doTask();
                }
            });
        }


        try {
            // A new client is created on every call, whichever screen path was taken above.
            sokcetIoClient = new SocketIO(server);
            //连接服务器
            sokcetIoClient.connect(new IOCallback() {

                @Override
                public void on(String event, IOAcknowledge ack, Object... args) {

                }

                @Override
                public void onDisconnect() {

                    //断开连接事件

                    if (isConnetAgain) {
                        // The disconnect was deliberate, from connetSever, so the flag is consumed
                        // and nothing is reported.
                        isConnetAgain = false;
                    } else {
                        // Unexpected disconnects are reported to the platform side.
                        androidToIos.sendMessage("disconnect");
                    }
                }

                @Override
                public void onConnect() {
                    //连接成功事件
                    System.out.println("服务器连接成功");
                    // Only the login screen hears of success, and other screens get no notice
                    // here.
                    if (loginScreen != null) {
                        loginScreen.connetSuccess(server);
                    }
                }

                // String frames are the only data path here. The JSONObject overload below ignores
                // its input.
                @Override
                public void onMessage(String data, IOAcknowledge ack) {
                    //已字符串的方式接收数据
                    parseCmd(data);
                }

                @Override
                public void onMessage(JSONObject json, IOAcknowledge ack) {


                }

                @Override
                public void onError(SocketIOException socketIOException) {
                    // An error callback with a null exception is ignored. Otherwise the platform
                    // side gets "connectErr" and the current screen's waiting indicator is hidden.
                    if (socketIOException != null) {
                        socketIOException.printStackTrace();
                        androidToIos.sendMessage("connectErr");
                        ((ServerCmd) getScreen()).hideWaiting();

                    }
                }
            });
        } catch (MalformedURLException e) {
            //连接失败事件
            androidToIos.sendMessage("connectErr");
            ((ServerCmd) getScreen()).hideWaiting();
            e.printStackTrace();
        }
    }

    //收拢的消息先进入这里，处理后在判断指令，发送指令到客户端
    private void parseCmd(String data) {
        try {
            JSONArray ja = new JSONArray(data);
            // If the first element is itself an array, the frame is a batch and each element is
            // parsed again recursively. For example, [[5,...],[7,...]] queues two commands in that
            // order.
            if (ja.get(0).getClass() == JSONArray.class) {
                for (int i = 0; i < ja.length(); i++) {
                    parseCmd(ja.get(i).toString());
                }
                return;
            }
            System.err.println("从服务器接收到的数据" + ja.toString());
            // The command is only queued here, and render dispatches it later. receiveCmd lets the
            // screen react to the arrival.
            vector.push(ja);
            ((ServerCmd) getScreen()).receiveCmd();
            // While the app is paused, a command for a room where element 1 equals the local
            // player's id shows a toast once and clears the pause flag.
            if (QhGame.isPause && startScreen != null) {
                OneRoomScreen one = startScreen.findRoomScreenForId(ja.optString(ja.length() - 1));
                if (one != null && ja.optString(1).equals(one.oneRoomData.getMyself().getId())) {
                    androidToIos.showToast();
                    QhGame.isPause = false;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, an empty array (ja.get(0) throws) or a screen that is not a
            // ServerCmd all end here, and the message is dropped.
            e.printStackTrace();
        }
    }

    //java调用ios完成
    public void showMessage(String message){
        // Forwards text to the platform side through the same bridge used for connection notices.
        androidToIos.sendMessage(message);
    }

    @Override
    public void resume() {
        // Lifecycle events are forwarded only when a screen is set.
        if (getScreen() != null) getScreen().resume();
    }

    @Override
    public void pause() {
        if (getScreen() != null) getScreen().pause();
    }
}
