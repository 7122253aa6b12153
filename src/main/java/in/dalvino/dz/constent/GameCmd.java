package in.dalvino.dz.constent;

/**
 * 发送通讯命令词
 * 
 */
public class GameCmd {

	/**
	 * These codes are not unique: several names share a value (10, 15, 19, 23, 24, 29, 31, 35, 36,
	 * 39, 300), CHECK and COMPARECARD are both 8, and LOGIN and TIP are both 0. A received code
	 * therefore cannot be told apart by value alone. Two names with the same value cannot both be
	 * case labels in one switch, because that will not compile.
	 */
	public static final int LOGIN = 0;// 登录
	public static final int JOINROOM = 1;// 在大厅加入房间;

	public static final int SIT = 2;// 坐下
	public static final int UP = 3;// 站起

	public static final int GETTIMESCORE = 4;// 请求时间购买筹码
	public static final int SYSMSG = 5; // 系统消息
	public static final int RAISE = 6; // 加注
	public static final int FOLD = 7;// 弃牌
	public static final int CHECK = 8;// 过牌
	public static final int BEBOSS = 9;// 庄
	public static final int BIGBLINDS = 10;// 大盲注
	public static final int GAMEROUND = 10;// 游戏回合
	public static final int GAMESTATE = 11;// 游戏状态
	public static final int PUTCARD = 12; // 发牌--通知某人下注
	public static final int TURN = 13; // 下单--开始下单
	public static final int GAMEOVER = 14; // 结束
	public static final int ADDPLAYER = 15;// 下注
	public static final int ADDUSER = 15;// 下注
	public static final int SMALLBLINDS = 16;// 小盲注
	public static final int REMOVEPLAYER = 17;// 弃牌
	public static final int UPDATEUSERSCORE = 18;// 更新datauigroup模块
	public static final int UPDATEUSERINFO = 19;// 更新整个信息
	public static final int REFSCORE = 19;// 更新整个信息
	public static final int REGISTER = 20;// 注册
	public static final int CARDTYPE = 21;// 牌型
	public static final int POT = 22;// 押注信息
	public static final int ALLIN = 23;// allin
	public static final int CHANGETABLE = 23;// 成功换桌
	public static final int GAMEROOMMSG = 24;
	public static final int OUT = 24;// out
	public static final int RANDUSER = 25;
	public static final int PUTDECKCARD = 26;
	public static final int POPULATION = 27;
	public static final int EXITWORLD = 29;// 退出游戏
	public static final int LOGOUT = 29;// 退出游戏
	public static final int EXITROOM = 30;// 退出房间
	public static final int RFSCORE = 31;// 在房间刷新金币
	public static final int ROOMREFESHSCORE = 31;// 在房间刷新金币
	public static final int ROOMCHAT = 33;// 房间内容交谈
	public static final int QUICKGAME = 34;// 快速开始
	public static final int RACERANKING = 35; // 比赛排名
	public static final int JJROOM = 35;// 加入房间
	public static final int RACESTEP = 36; // 比赛盲注
	public static final int RACESETP = 36; // 比赛盲注
	public static final int ROOMLIST = 37;// 房间列表
	public static final int RACEINFO = 39;// 比赛信息
	public static final int WINMSG = 39; // 输赢信息
	public static final int QuickStart = 40;// 快速开始
	public static final int COMPARECARD = 8;//  亮牌,发牌后牌的顺序
	public static final int CGameResult = 35;//  比赛结果
	public static final int ANTIBET = 32;//   安牌
	/**
	 * Defined through ANTIBET, so the two always carry the same value.
	 */
	public static final int ANTE = ANTIBET;//   安牌
	/**
	 * These are compile-time constants and are inlined into every class that uses them, so a
	 * changed value only takes effect once the callers are recompiled.
	 */
	public static final int WATCHTABLE = 54;    // 进入房间
	public static final int STARTTIME = 55;    // 游戏开始时间
	public static final int FOAMTTIME = 56;    // 游戏开始时间
	public static final int TIMEOUT = 41;    // 超时
	public static final int TIP = 0;  //  服务器到客户端提示
	public static final int GETODDS = 43; // 得到赔率
	public static final int GETCHENGPAI = 45; // 成牌
	public static final int GETBUYSCORE = 42; // 购买筹码
	public static final int GETJOINS = 44;// 报名参赛
	public static final int QUXIAOBISAI = 52;// 取消比赛
	public static final int JOINJJ = 48;// 加入退出锦标赛
	public static final int JOINJJINFO = 50;// 加入锦标赛命令
	public static final int UPDATECOUNT = 49;// 比赛人数命令
	public static final int ISRANDUSER = 503;// 是否修改了匿名用户昵称
	public static final int ISFIRSTLOGIN = 203;// 是否第一次登录
	public static final int ISEXITNICKNAME = 205;// 别名是否存在
	public static final int ISEXISTUSERNAME = 501;// 用户名是否存在
	public static final int UPDATELEVEL = 64;// 更新level
	public static final int  FACEBOOKLOGIN = 62;// facebook 登录
	public static final int GetBackpackInfo = 101;// 背包信息
	public static final int GETLOGINAWARD = 201;// 得到登录奖品信息
	public static final int TIMEOUTEXITJJ = 57;// 锦标赛自动退出
	public static final int SHOWRECONNECT = 300;
	public static final int ASKREJOIN = 300;
	public static final int UpDateTask = 512;// 16个任务状态
	public static final int CompleteTask = 513;// 完成任务
	public static final int TaskList = 514;// 任务列表
	public static final int UpDateUrl = 511;// 资源文件版本
	public static final int ModifyTimeZoneOrLan = 510;//更新时区和语言
	public static final int ModifyUser = 509;//更新用户名
	public static final int ModifyPwd = 508;//更新密码
	public static final int ModifySex = 507;//更新性别
	public static final int ModifyNickName = 506;//更新昵称
	public static final int ModifyAvatar = 505;//更新头像
	public static final int SYSTEMMSG = 999;


}
