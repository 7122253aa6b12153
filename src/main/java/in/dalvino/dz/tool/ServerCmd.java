/*
 * Declares the callbacks that receive server replies and drive the client UI. Most methods are
 * named after one command and take that reply's JSONArray payload. They cover login and account
 * edits, rooms and seats, betting steps and tournament entry and results. A smaller group takes no
 * payload or takes plain arguments: the waiting indicator, tip dialog, hint text, back key and
 * room lookup. The interface holds no state and fixes no call order, so each implementation
 * decides how to read the arrays it is given.
 */
package in.dalvino.dz.tool;

import in.dalvino.dz.model.OneRoomData;

import org.json.JSONArray;

/**
 * Every method is abstract, so an implementation must supply all of them, even for commands it
 * ignores.
 */
public interface ServerCmd {

    /**
     * isMd5 tells the handler whether the password in the reply is already an MD5 hash; if not,
     * the handler hashes it before keeping it.
     */
    public void login(JSONArray json, boolean isMd5);
    public void logout(JSONArray json);
    public void register(JSONArray json);
    public void showRoonList(JSONArray json);
    public void sit(JSONArray json);
    public void up(JSONArray json);
    public void updateuserinfo(JSONArray json);
    public void modifyNickname(JSONArray json);
    public void modifyuser(JSONArray json);
    public void modifySex(JSONArray json);
    public void modifyPwd(JSONArray json);
    public void timeout(JSONArray json);
    public void joinRoom(JSONArray json);
    public void exitRoom(JSONArray json);
    public void gameState(JSONArray json);
    public void addPlayer(JSONArray json);
    public void removePlayer(JSONArray json);
    public void getloginaward(JSONArray json);
    public void getScore(JSONArray json);
    public void getbuyscore(JSONArray json);
    public void smallblinds(JSONArray json);
    public void bigblinds(JSONArray json);
    public void comcard(JSONArray json);
    public void putcard(JSONArray json);
    public void turn(JSONArray json);
    public void getpl(JSONArray json);
    public void check(JSONArray json);
    public void fold(JSONArray json);
    public void call(JSONArray json);
    public void raise(JSONArray json);
    public void anteBet(JSONArray json);
    public void pot(JSONArray json);
    public void cardtype(JSONArray json);
    public void gameover(JSONArray json);
    /**
     * Takes no payload, unlike the command handlers around it; it pairs with showWaiting near the
     * end of the interface.
     */
    public void hideWaiting();
    public void getgl(JSONArray json);
    public void sysmsg(JSONArray json);
    public void isRander(JSONArray json);
    public void boss(JSONArray json);
    public void startTime(JSONArray json);
    public void allin(JSONArray json);
    public void locate(JSONArray json);
    public void population(JSONArray json);
    public void completeTask(JSONArray json);
    public void racestep(JSONArray json);
    public void updatelevel(JSONArray json);
    public void updateuserscore(JSONArray json);
    public void isexistusername(JSONArray json);
    public void JoinJJ(JSONArray json);
    /**
     * 加入金金
     * @param json
     */
    public void joinJJInfo(JSONArray json);
    /**
     * 离开金金
     * @param json
     */
    public void exitJJ(JSONArray json);
    /**
     * 更新金金所需人数
     * @param json
     */
    public void upDateCount(JSONArray json);
    /**
     * 获取到所有的参赛用户信息
     */
    public void getJoins(JSONArray json);
    /**
     * 金金结果查询
     * @param json
     */
    public void jjresult(JSONArray json);
    public void foamTime(JSONArray json);
    /**
     * 数据彻底更新错误时
     */
    public void showreconnect(JSONArray json);
    /**
     * These three take no arguments and return nothing, so anything they act on must come from the
     * implementing object itself.
     */
    public void keyBack();
    public void receiveCmd();
    public void sendCmd();
    /**
     * 获取对应房间信息
     */
    public OneRoomData getOneRoomData(String room);
    public void roomrefeshscore(JSONArray json);
    /**
     * 比赛房间信息
     * @param json
     */
    public void raceinfo(JSONArray json);


    /*
        更新用户游戏数据
     */
    public void updataUrl(JSONArray json);

    /*
        获取用户破产奖励包
     */
    public void getBackpackInfo(JSONArray json);
    /**
     * 更多任务接口
     * @param json
     */
    public void taskList(JSONArray json);
    /**
     * 超时退出
     * @param json
     */
    public void timeoutExitJJ(JSONArray json);

    /**
     * The two TipEvent arguments are the callbacks for the confirm and cancel choices; the two
     * booleans are plain flags whose effect is left to the implementation.
     */
    public void showTip(String tip, TipEvent confirmEvent, TipEvent cancelEvent, boolean isShowCloseButton, boolean repeatVisible);
    public void showWaiting();
    public void showTishi(String tishi);
    public void hideTishi();
}
