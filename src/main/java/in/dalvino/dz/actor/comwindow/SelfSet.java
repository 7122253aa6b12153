/*
 * Builds the player's own settings panel inside the hall screen from a CocoStudio layout, with
 * three tabs (profile, match record, backpack) that showSelf switches between. The constructor
 * loads the layout, finds actors in init, sets texts, fills the profile from Constent.selfInfo
 * (which also starts the match-record HTTP fetch), wires the listeners and opens the profile tab.
 * Profile edits and password inputs are staged in fields (msgStr, oldpwd, newpwd, renewpwd) and
 * sent with screen.GAME.emit. Replies arrive later through the public callbacks such as
 * modifyPwdSuccess, modifyNicknameSuccess, updateSuceess and updateBackpackInfo. Avatar upload
 * runs on a worker thread and hands texture work back to the render thread, and dispose frees the
 * layout, textures and fonts after close or logout removes the panel.
 */
package in.dalvino.dz.actor.comwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.actor.items.OneSelfJJItem;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.Player;
import in.dalvino.dz.screen.HallScreen;
import in.dalvino.dz.screen.LoginScreen;
import in.dalvino.dz.tool.AndroidToIos;
import in.dalvino.dz.tool.MD5;
import in.dalvino.dz.tool.TipEvent;
import in.dalvino.dz.tool.Util;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.vellavia.ui.CocoStudioUIEditor;
import org.vellavia.ui.common.MyScrollPane;
import org.vellavia.ui.common.MyTextButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scene2d Group that owns GPU resources (layout, textures, fonts), hence Disposable; every path
 * that closes the panel calls remove() and then dispose().
 */
public class SelfSet extends Group implements Disposable {

    HallScreen screen;
    CocoStudioUIEditor editor;
    /**
     * grp_changeInfo and grp_ChangePwd are edit overlays: opening either hides grp_buttons, and
     * closing it shows grp_buttons again.
     */
    Group grp_selfInfo, grp_record, grp_backpack,
            grp_changeInfo, grp_ChangePwd, grp_buttons;
    MyTextButton btn_selfInfo, btn_record, btn_backpack, btn_qiehuanzhanghao,
            btn_changeInfo, btn_changePwd, btn_baocunxiugai, btn_ok, btn_reset, btn_changeAvatar,
            btn_chongzhixinxi;
    Image img_man_di, img_woman_di, img_man_check, img_woman_check, nichengdi, avatar;
    Label userName, id, nickName, score, level, sex, locate;
    ImageButton btn_close, btn_fanhui;
    Label oldPwd, newPwd, reNewPwd;
    MyScrollPane scr_jjinfo, scr_bpinfo;
    Label none, labBpNone;
    /**
     * msgStr holds the nickname typed but not yet saved; an empty string means there is no pending
     * nickname change, and cancel clears it.
     */
    String postStr = "", msgStr = "";
    /**
     * jsobj starts empty in init; updateSuceess passes it to updateMsg and then removes the key
     * named by its modify argument.
     */
    JSONObject jsobj;
    /**
     * These hold the lowercase MD5 digests of the three password inputs, not the typed text; ""
     * means not yet accepted, and postTo refuses to send while any is "".
     */
    String oldpwd = "", newpwd = "", renewpwd = "";
    /**
     * Captured in init, which runs before changeLanText, so they keep the placeholder text from
     * the layout file; reset and empty input restore these values.
     */
    String default1, default2, default3;
    /**
     * The avatar drawable defined by the layout, used when Constent.selfInfo has no avatar image.
     */
    Drawable defaultDrawable;
    /**
     * Created on the first refresh and then reused: each refresh clears and refills them rather
     * than allocating new groups.
     */
    Group jjInfoGroup, bpInfoGroup;
    /**
     * Each font is rebuilt on every refresh of its list; the old one is disposed first, and
     * dispose frees whatever is left.
     */
    BitmapFont font, fontBackpacks;
    /**
     * Loaded once in init and shared by every row of both lists; only dispose frees it.
     */
    Texture fengexian;

    /**
     * Call order matters: init must run first because the other methods use the actors it finds;
     * initInfo starts an asynchronous request; showSelf last leaves the profile tab selected.
     */
    public SelfSet(HallScreen screen) {
        this.screen = screen;
        // The editor stays referenced after building the group because dispose calls
        // editor.dispose().
        editor = new CocoStudioUIEditor(Gdx.files.internal("data/comWindow/selfset/SelfSet.json"), null, null, null, null, true);
        addActor(editor.createGroup());
        init();
        changeLanText();
        initInfo();
        addListener();
        showSelf(btn_selfInfo);
    }

    /**
     * Looks up each named actor in the layout and casts it; the casts hold only while the layout's
     * actor types match these declarations.
     */
    private void init() {
        jsobj = new JSONObject();
        grp_selfInfo = (Group) editor.findActor("grp_selfset");
        grp_record = (Group) editor.findActor("grp_record");
        grp_backpack = (Group) editor.findActor("grp_backpack");
        grp_changeInfo = (Group) editor.findActor("grp_xiugaixinxi");
        grp_ChangePwd = (Group) editor.findActor("grp_xiugaimima");
        grp_buttons = (Group) editor.findActor("grp_buttons");

        btn_selfInfo = (MyTextButton) editor.findActor("btn_selfinfo");
        btn_record = (MyTextButton) editor.findActor("btn_record");
        btn_backpack = (MyTextButton) editor.findActor("btn_backpack");
        btn_close = (ImageButton) editor.findActor("btn_close");

        avatar = (Image) editor.findActor("img_avatar");
        // Keeps the layout's drawable before overwriting it, so that a missing cached avatar can
        // fall back to it.
        defaultDrawable = avatar.getDrawable();
        avatar.setDrawable(Constent.selfInfo.getAvatarImg() == null ? defaultDrawable : Constent.selfInfo.getAvatarImg().getDrawable());
        btn_changeAvatar = (MyTextButton) editor.findActor("btn_xiugaitouxiang");
        nichengdi = (Image) editor.findActor("img_xiugainichengdi");
        // nichengdi stays visible only while the nickname still equals the username. For example,
        // with username "abc" and nickname "abc" it stays visible; after a change to "xyz" it is
        // hidden, and the nickname input listener refuses further edits.
        if (!Constent.selfInfo.getUserName().equals(Constent.selfInfo.getNickName()))
            nichengdi.setVisible(false);
        img_man_di = (Image) editor.findActor("img_man_di");
        img_woman_di = (Image) editor.findActor("img_woman_di");
        img_man_check = (Image) editor.findActor("img_man_check");
        img_woman_check = (Image) editor.findActor("img_woman_check");
        userName = (Label) editor.findActor("txt_username");
        id = (Label) editor.findActor("txt_id");
        nickName = (Label) editor.findActor("txt_nickname");
        score = (Label) editor.findActor("txt_score");
        level = (Label) editor.findActor("txt_level");
        sex = (Label) editor.findActor("txt_sex");
        locate = (Label) editor.findActor("txt_locate");

        btn_qiehuanzhanghao = (MyTextButton) editor.findActor("btn_qiehuanzhanghao");
        btn_changeInfo = (MyTextButton) editor.findActor("btn_xiugaixinxi");
        btn_changePwd = (MyTextButton) editor.findActor("btn_xiugaimima");
        // Both the password and info buttons show only when LoginScreen.loginWay is 0; the two
        // expressions are written differently but are equivalent.
        btn_changePwd.setVisible(LoginScreen.loginWay == 0);
        btn_changeInfo.setVisible(LoginScreen.loginWay != 0 ? false : true);

        btn_baocunxiugai = (MyTextButton) editor.findActor("btn_baocunxiugai");
        btn_chongzhixinxi = (MyTextButton) editor.findActor("btn_chongzhixinxi");
        btn_fanhui = (ImageButton) editor.findActor("btn_fanhui");
        btn_reset = (MyTextButton) editor.findActor("btn_chongzhi");
        btn_ok = (MyTextButton) editor.findActor("btn_queren");
        oldPwd = (Label) editor.findActor("txt_jiumima");
        newPwd = (Label) editor.findActor("txt_xinmima");
        reNewPwd = (Label) editor.findActor("txt_querenmima");
        // Read before changeLanText replaces these label texts.
        default1 = oldPwd.getText().toString();
        default2 = newPwd.getText().toString();
        default3 = reNewPwd.getText().toString();
        none = (Label) editor.findActor("txt_none");
        labBpNone = (Label) editor.findActor("txt_bpnone");
        scr_jjinfo = (MyScrollPane) editor.findActor("scr_jjinfo");
        scr_bpinfo = (MyScrollPane) editor.findActor("scr_bpinfo");
        fengexian = new Texture(Gdx.files.internal("data/comWindow/userinfo/img_baisefengexian.png"));
    }

    //语言切换
    public void changeLanText() {
        btn_selfInfo.getLabel().setText(Constent.__("myInfo"));
        btn_record.getLabel().setText(Constent.__("jjinfo"));
        btn_backpack.getLabel().setText(Constent.__("backpack"));
        btn_changeAvatar.getLabel().setText(Constent.__("exchangTX"));
        btn_qiehuanzhanghao.getLabel().setText(Constent.__("btnLogout"));
        // The button text is two separate texts joined with nothing between them.
        btn_changeInfo.getLabel().setText(Constent.__("modify") + Constent.__("information"));
        btn_changePwd.getLabel().setText(Constent.__("changpassword"));
        btn_baocunxiugai.getLabel().setText(Constent.__("sure"));
        btn_chongzhixinxi.getLabel().setText(Constent.__("cancel"));
        btn_reset.getLabel().setText(Constent.__("cancel"));
        btn_ok.getLabel().setText(Constent.__("sure"));
        oldPwd.setText(Constent.__("putOldPassword"));
        newPwd.setText(Constent.__("newPassword"));
        reNewPwd.setText(Constent.__("sureNewPassword"));
        ((Label) editor.findActor("font_man")).setText(Constent.__("male"));
        ((Label) editor.findActor("font_woman")).setText(Constent.__("female"));
        ((Label) editor.findActor("txt_changepwd")).setText(Constent.__("changpassword"));
        ((Label) editor.findActor("txt_zhushi")).setText(Constent.__("remind") + ":" + Constent.__("onlyonce"));

        ((Label) editor.findActor("txt_title")).setText(Constent.__("matchtype"));
        ((Label) editor.findActor("txt_time")).setText(Constent.__("racetime"));
        ((Label) editor.findActor("txt_renshu")).setText(Constent.__("registers"));
        ((Label) editor.findActor("txt_mingci")).setText(Constent.__("ranking"));
        ((Label) editor.findActor("txt_bpname")).setText(Constent.__("bpName"));
        ((Label) editor.findActor("txt_bpcount")).setText(Constent.__("bpCount"));
        labBpNone.setText(Constent.__("bpNone"));
        none.setText(Constent.__("nohavejjino"));
    }

    //更新个人信息
    public void initInfo() {
        userName.setText(Constent.selfInfo.getUserName());
        id.setText(Constent.selfInfo.getGameId());
        nickName.setText(Constent.selfInfo.getNickName());
        score.setText(Util.getStringForScore(Constent.selfInfo.getScore()));
        // The empty string concatenation turns the numeric level into label text.
        level.setText(Constent.selfInfo.getLevel() + "");
        sex.setText(Constent.selfInfo.getSex().equals("woman") ? Constent.__("female") : Constent.__("male"));
        locate.setText(Constent.__(Constent.selfInfo.getLocate()));
        img_man_check.setVisible(Constent.selfInfo.getSex().equals("woman") ? false : true);
        img_woman_check.setVisible(Constent.selfInfo.getSex().equals("woman") ? true : false);
        // Returns at once; the record list is filled later, when the HTTP response arrives.
        getSaiji(Constent.selfInfo);
    }

    /**
     * Most handlers play the click sound first and end with super.clicked. The text-input handlers
     * on the password labels and on nichengdi do not play a sound.
     */
    private void addListener() {
        btn_selfInfo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                showSelf(btn_selfInfo);
                super.clicked(event, x, y);
            }
        });

        btn_record.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                showSelf(btn_record);
                super.clicked(event, x, y);
            }
        });

        btn_backpack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                showSelf(btn_backpack);
                super.clicked(event, x, y);
            }

        });

        btn_close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                // Detaches the panel before freeing its textures and fonts, so the stage never
                // draws it after dispose.
                remove();
                dispose();
                super.clicked(event, x, y);
            }
        });

        btn_changeAvatar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                // Hands image selection to screen.GAME.gameActivity and returns without waiting
                // for the result.
                screen.GAME.gameActivity.selectImage();
                super.clicked(event, x, y);
            }
        });

        nichengdi.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // getTextInput returns at once; input() runs later with the player's text, and the
                // dialog starts from the nickname currently shown.
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String arg0) {
                        //屏蔽空格
                        arg0 = arg0.replaceAll(" ","");

                        // Checked again at input time because the nickname may have changed since
                        // the dialog opened.
                        if (!Constent.selfInfo.getUserName().equals(Constent.selfInfo.getNickName())) {
                            screen.showTishi(Constent.__("onlyonce"));
                            return;
                        }
                        // Empty input is ignored, and so is input that arrives after the edit
                        // overlay was closed.
                        if (arg0.equals("") || !grp_changeInfo.isVisible())
                            return;
                        // Input is cut to 10 units as measured by Util.length. Only the label and
                        // msgStr change here; nothing is sent until the save button is pressed.
                        if (Util.length(arg0) > 10)
                            msgStr = Util.substring(arg0, 10);
                        else
                            msgStr = arg0;
                        nickName.setText(msgStr);
                    }

                    @Override
                    public void canceled() {

                    }
                }, Constent.__("inputNickname"), nickName.getText().toString(), "");

                super.clicked(event, x, y);
            }
        });

        // The two check images act as a radio pair. Only their visibility changes here, and the
        // save handler reads them later to decide the sex.
        img_man_di.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                img_man_check.setVisible(true);
                img_woman_check.setVisible(false);
                super.clicked(event, x, y);
            }
        });

        img_woman_di.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                img_woman_check.setVisible(true);
                img_man_check.setVisible(false);
                super.clicked(event, x, y);
            }
        });

        // Cancel closes the edit overlay, drops the pending nickname and restores both labels from
        // Constent.selfInfo.
        btn_chongzhixinxi.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                grp_changeInfo.setVisible(false);
                nickName.setColor(Color.WHITE);
                grp_buttons.setVisible(true);
                sex.setVisible(true);
                msgStr = "";
                nickName.setText(Constent.selfInfo.getNickName());
                sex.setText(Constent.selfInfo.getSex().equals("woman") ? Constent.__("female") : Constent.__("male"));
                super.clicked(event, x, y);
            }
        });

        // Logout happens only after the player confirms in the tip dialog; the panel is removed
        // and disposed before screen.logout().
        btn_qiehuanzhanghao.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                screen.showTip(Constent.__("tishi10") + "?", new TipEvent() {
                    @Override
                    public void queding() {
                        remove();
                        dispose();
                        if (screen != null)
                            screen.logout();
                    }
                }, null, true, false);
                super.clicked(event, x, y);
            }
        });

        btn_baocunxiugai.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                grp_changeInfo.setVisible(false);
                nickName.setColor(Color.WHITE);
                grp_buttons.setVisible(true);
                sex.setVisible(true);
                // A message is sent only when the choice differs from the stored sex. For example,
                // stored "woman" with the man check visible sets "man" locally and emits
                // [507,"man"]; stored "man" with the man check visible sends nothing. The local
                // value changes before any server reply.
                if (img_man_check.isVisible() && Constent.selfInfo.getSex().equals("woman")) {
                    Constent.selfInfo.setSex("man");
                    screen.GAME.emit("[507,\"man\"]");
                } else if (img_woman_check.isVisible() && !Constent.selfInfo.getSex().equals("woman")) {
                    Constent.selfInfo.setSex("woman");
                    screen.GAME.emit("[507,\"woman\"]");
                }
                sex.setText(Constent.selfInfo.getSex().equals("woman") ? Constent.__("female") : Constent.__("male"));
                // The nickname is sent only when it is non-empty and differs from the stored one.
                // JSONObject.quote escapes quotes and backslashes, so a"b is sent as "a\"b".
                // selfInfo's nickname is updated later, in modifyNicknameSuccess.
                if (!msgStr.equals("") && !msgStr.equals(Constent.selfInfo.getNickName())) {
                    // 昵称转义后再拼入消息
                    screen.GAME.emit("[506," + JSONObject.quote(msgStr) + "]");

                    nichengdi.setVisible(false);
                    nickName.setColor(Color.WHITE);
                }
                super.clicked(event, x, y);
            }
        });

        // The nickname label is darkened (RGB 50/255, about 0.196) only while the nickname is
        // still editable, as a cue for the tap target.
        btn_changeInfo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                grp_changeInfo.setVisible(true);
                if (nichengdi.isVisible())
                    nickName.setColor(new Color(50f / 255, 50f / 255, 50f / 255, 1));
                grp_buttons.setVisible(false);
                sex.setVisible(false);
                super.clicked(event, x, y);
            }
        });

        // btn_fanhui reverses this view change without clearing the password digests already
        // entered.
        btn_changePwd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                grp_ChangePwd.setVisible(true);
                grp_buttons.setVisible(false);
                super.clicked(event, x, y);
            }
        });

        oldPwd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String arg0) {
                        //屏蔽空格
                        arg0 = arg0.replaceAll(" ","");
                        // After the spaces are removed, Util.StringFilter's result is what gets
                        // validated and hashed. A filtered-empty input puts the placeholder back;
                        // fewer than 6 characters is rejected, and this field has no upper limit.
                        String old = Util.StringFilter(arg0);
                        if (old.equals(""))
                        {
                            oldPwd.setText(default1);
                            screen.showTishi(Constent.__("passwordLength"));
                            return;
                        }
                        if(old.length() < 6)
                        {
                            screen.showTishi(Constent.__("passwordLength"));
                            return;
                        }
                        // The match succeeds only if selfInfo stores the password as this same
                        // lowercase MD5 digest. On a mismatch oldpwd keeps any earlier accepted
                        // value.
                        String md5Str = MD5.md5(old).toLowerCase();
                        if (md5Str.toLowerCase().equals(Constent.selfInfo.getUserPwd())) {
                            oldPwd.setText("******");
                            oldpwd = MD5.md5(old).toLowerCase();

                        } else {
                            screen.showTishi(Constent.__("errorPassword"));
                        }
                    }

                    @Override
                    public void canceled() {

                    }
                }, Constent.__("onlyEandD"), "", "");

                super.clicked(event, x, y);
            }
        });

        newPwd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String arg0) {
                        //屏蔽空格
                        arg0 = arg0.replaceAll(" ","");

                        String old = Util.StringFilter(arg0);
                        if (old.equals(""))
                        {
                            newPwd.setText(default2);
                            screen.showTishi(Constent.__("passwordLength"));
                            return;
                        }
                        // Length must be 6 to 25 after filtering: "abc12" (5) is rejected and
                        // "abcdef" (6) is accepted. The stored value is the digest; the label only
                        // shows asterisks.
                        if (old.length() < 6 || old.length() > 25)
                        {
                            screen.showTishi(Constent.__("passwordLength"));
                            return;
                        }
                        newPwd.setText("******");
                        newpwd = MD5.md5(old).toLowerCase();
                    }

                    @Override
                    public void canceled() {

                    }
                }, Constent.__("onlyEandD"), "", "");
                super.clicked(event, x, y);
            }
        });

        reNewPwd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String arg0) {
                        //屏蔽空格
                        arg0 = arg0.replaceAll(" ","");
                        String old = Util.StringFilter(arg0);
                        if (old.equals("")) {
                            reNewPwd.setText(default3);
                            screen.showTishi(Constent.__("passwordLength"));
                            return;
                        }
                        if (old.length() < 6 || old.length() > 25)
                        {
                            screen.showTishi(Constent.__("passwordLength"));
                            return;
                        }
                        // The confirmation must hash to the same digest as newpwd. If the new
                        // password was not entered yet, newpwd is "" and no digest equals it, so
                        // the mismatch tip shows.
                        String md5Str = MD5.md5(old).toLowerCase();
                        if (!md5Str.equals(newpwd)) {
                            screen.showTishi(Constent.__("differentPassword"));
                        } else {
                            reNewPwd.setText("******");
                            renewpwd = MD5.md5(old).toLowerCase();
                        }
                    }

                    @Override
                    public void canceled() {

                    }
                }, Constent.__("onlyEandD"), "", "");
                super.clicked(event, x, y);
            }
        });

        btn_fanhui.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                // Only the view changes; the password fields keep their state until reset.
                grp_ChangePwd.setVisible(false);
                grp_buttons.setVisible(true);
                super.clicked(event, x, y);
            }
        });

        btn_reset.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                reset();
                super.clicked(event, x, y);
            }
        });

        btn_ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Util.playClickSound();
                // All checks live in postTo; this handler only triggers it.
                postTo("Pwd");
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Public entry point: shows the grp_userset group through Constent.showGroup and emits [101].
     */
    public void show() {
        Constent.showGroup((Group) editor.findActor("grp_userset"));
        screen.GAME.emit("[101]");
    }

    //刷新背包列表
    public void updateBackpackInfo(JSONArray cmdInfo) throws JSONException {
        if (fontBackpacks != null) {
            fontBackpacks.dispose();
            fontBackpacks = null;
        }
        fontBackpacks = Constent.getFontByString(cmdInfo + " , . ;", 24);
        int length = cmdInfo.length();
        // The empty-list label is visible exactly when the array is empty.
        labBpNone.setVisible(length == 0);
        if (bpInfoGroup == null)
            bpInfoGroup = new Group();
        bpInfoGroup.clear();
        if (length > 0) {
            bpInfoGroup.setHeight(length * 64);
            scr_bpinfo.setWidget(bpInfoGroup);
            for (int i = 0; i < length; i++) {
                JSONObject object = cmdInfo.getJSONObject(i);
                String name = object.getString("name");
                String count = object.getString("count");
                OneBackpackItem oneBackpackItem = new OneBackpackItem(fontBackpacks, fengexian, name, count);
                // Rows are 64 high and y grows upward, so index 0 is the top row. With fewer than
                // 7 rows, y = (5 - i) * 64 pins them to the top of a 6-row area: 3 rows give y
                // 320, 256, 192. With 8 rows, y runs from 448 down to 0.
                float y = length < 7 ? (6 - i) * 64 - 64 : (length - i - 1) * 64;
                oneBackpackItem.setY(y);
                bpInfoGroup.addActor(oneBackpackItem);
            }
        }
    }

    /**
     * One 64-high backpack row: the fengexian image is stretched to 1110 wide at x 20, with name
     * and count centered in two 575-wide columns. The font is borrowed from SelfSet, which is why
     * the row never disposes it.
     */
    private class OneBackpackItem extends Group {
        public OneBackpackItem(BitmapFont targetFont, Texture spliTexture, String name, String count) {
            Label.LabelStyle style = new Label.LabelStyle(targetFont, Color.WHITE);
            Image fengexian = new Image(spliTexture);
            fengexian.setWidth(1110);
            fengexian.setX(20);
            setSize(fengexian.getWidth(), 64);
            addActor(fengexian);

            Label labName = new Label(name, style);
            labName.setSize(575, 64);
            labName.setAlignment(Align.center);
            addActor(labName);

            Label labCount = new Label(count, style);
            labCount.setSize(575, 64);
            labCount.setX(575);
            labCount.setAlignment(Align.center);
            addActor(labCount);
        }
    }

    /**
     * Puts the layout placeholders back and clears all three digests, so postTo refuses to send
     * until every field is entered again.
     */
    private void reset() {
        oldPwd.setText(default1);
        newPwd.setText(default2);
        reNewPwd.setText(default3);
        oldpwd = "";
        newpwd = "";
        renewpwd = "";
    }


    /**
     * Exactly one tab is checked, untouchable and showing its group, while the other two are
     * unchecked, touchable and hidden. Making the active tab untouchable stops a repeat click on
     * it. A target that is none of the three buttons changes nothing.
     */
    private void showSelf(MyTextButton target) {
        if (target == btn_selfInfo) {
            btn_selfInfo.setChecked(true);
            btn_selfInfo.setTouchable(Touchable.disabled);
            grp_selfInfo.setVisible(true);
            btn_record.setChecked(false);
            btn_record.setTouchable(Touchable.enabled);
            grp_record.setVisible(false);
            btn_backpack.setChecked(false);
            btn_backpack.setTouchable(Touchable.enabled);
            grp_backpack.setVisible(false);
        } else if (target == btn_record) {
            btn_record.setChecked(true);
            btn_record.setTouchable(Touchable.disabled);
            grp_record.setVisible(true);
            btn_selfInfo.setChecked(false);
            btn_selfInfo.setTouchable(Touchable.enabled);
            grp_selfInfo.setVisible(false);
            btn_backpack.setChecked(false);
            btn_backpack.setTouchable(Touchable.enabled);
            grp_backpack.setVisible(false);
        } else if (target == btn_backpack) {
            btn_backpack.setChecked(true);
            btn_backpack.setTouchable(Touchable.disabled);
            grp_backpack.setVisible(true);
            btn_record.setChecked(false);
            btn_record.setTouchable(Touchable.enabled);
            grp_record.setVisible(false);
            btn_selfInfo.setChecked(false);
            btn_selfInfo.setTouchable(Touchable.enabled);
            grp_selfInfo.setVisible(false);
        }
    }

    /**
     * Only the "Pwd" value is handled; any other value returns without doing anything.
     */
    public void postTo(String modify) {
        if (modify.equals("Pwd")) {
            postStr = "username=" + Constent.selfInfo.getUserName() + "&";
            if (oldpwd.equals("") || newpwd.equals("") || renewpwd.equals("")) {
                screen.showTishi(Constent.__("enterpassword"));
                return;
            }

            // Both values are digests, so equal digests mean the new password is the same as the
            // old one. For example, old "abc123" confirmed as "abc123" gives the no-change tip.
            if (renewpwd.equals(oldpwd)) {
                screen.showTishi(Constent.__("noChange"));
                return;
            }
            // Only the digest of the new password is sent, never the typed text.
            screen.GAME.emit("[508,\"" + newpwd + "\"]");
        }
    }

    /**
     * optInt gives 0 when "status" is absent, so a reply without a status takes the failure
     * branch, which shows the server's msg and restores both labels. Both branches remove the
     * modify key from jsobj and hide the waiting indicator.
     */
    public void updateSuceess(JSONObject object, String modify) {

        if (object.optInt("status") == 1) {
            screen.showTishi(Constent.__("modifySuccessed"));
            if (modify.equals("Pwd"))
                reset();
            updateMsg(jsobj);
        } else {
            screen.showTishi(object.optString("msg"));
            nickName.setText(Constent.selfInfo.getNickName());
            sex.setText(Constent.selfInfo.getSex().equals("woman") ? Constent.__("female") : Constent.__("male"));
        }
        jsobj.remove(modify);
        screen.hideWaiting();
    }

    /**
     * Storing the new digest means the next old-password check compares against it. The same
     * digest is also written through AndroidToIos.modifyUserInfo.
     */
    public void modifyPwdSuccess() {
        Constent.selfInfo.setUserPwd(newpwd);
        AndroidToIos.modifyUserInfo(screen.GAME.androidToIos.userInfo, Constent.selfInfo.getUserName(), newpwd);
        reset();
    }

    /**
     * Commits the pending nickname locally and on the hall screen. Once it differs from the
     * username, the nickname can no longer be edited.
     */
    public void modifyNicknameSuccess() {
        nickName.setText(msgStr);
        Constent.selfInfo.setNickName(msgStr);
        screen.changeNickName();
    }

    public void modifySexSuccess() {
    }

    /**
     * Applies whichever of the keys Nickname, Sex and newPwd are present. Any Sex other than
     * "woman" becomes "man". newPwd is hashed here, so it is read as plain text. A JSONException
     * is only logged, and keys applied before it stay applied.
     */
    public void updateMsg(JSONObject json) {
        try {
            if (json.has("Nickname")) {
                nickName.setText(json.getString("Nickname"));
                Constent.selfInfo.setNickName(json.getString("Nickname"));
                screen.changeNickName();
            }
            if (json.has("Sex")) {
                if (json.getString("Sex").equals("woman"))
                    Constent.selfInfo.setSex("woman");
                else
                    Constent.selfInfo.setSex("man");
            }
            if (json.has("newPwd")) {
                AndroidToIos.modifyUserInfo(screen.GAME.androidToIos.userInfo, Constent.selfInfo.getUserName(), MD5.md5(json.getString("newPwd")).toLowerCase());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateTouxiang() {
        // The upload target is ComInterFace.getAvatarURL.
        uploadAvatar(ComInterFace.getAvatarURL);
    }

    Texture t;

    /**
     * Calls getDrawable on Constent.selfInfo's avatar image, so that image must not be null here.
     */
    public void resetTouxiang() {
        avatar.setDrawable(Constent.selfInfo.getAvatarImg().getDrawable());
    }

    /**
     * Decodes Constent.avatarBytes and makes two textures from the same Pixmap: one for this
     * panel, held in t and freed on replacement or in dispose, and one wrapped in the Image stored
     * on Constent.selfInfo. The Pixmap is freed only after both textures are made.
     */
    public void setTouxiang() {
        if (t != null)
            t.dispose();
        Pixmap p = new Pixmap(Constent.avatarBytes, 0, Constent.avatarBytes.length);
        t = new Texture(p, false);
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        avatar.setDrawable(new TextureRegionDrawable(new TextureRegion(t)));
        Constent.selfInfo.setAvatarImg(new Image(new Texture(p, false)));
        p.dispose();
    }

    // ===上传头像===

    private void uploadAvatar(final String actionUrl) {
        screen.showWaiting();

        new Thread(new Runnable() {
            public void run() {
                try {
                    String end = "\r\n";
                    String twoHyphens = "--";
                    // The body is one multipart part: a boundary line, the headers naming field
                    // avatar and file avatar.png, a blank line, the raw bytes, a CRLF, then the
                    // closing boundary with a trailing "--".
                    String boundary = "*****";
                    System.err.println("更新url：" + actionUrl);
                    URL url = new URL(actionUrl);
                    HttpURLConnection con = (HttpURLConnection) url
                            .openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data;" + "boundary=" + boundary);

                    // Username and stored password value travel as request headers, not as form
                    // fields.
                    con.setRequestProperty("username", Constent.selfInfo.getUserName());
                    con.setRequestProperty("pwd", Constent.selfInfo.getUserPwd());

                    DataOutputStream ds = new DataOutputStream(con
                            .getOutputStream());
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; "
                            + "name=\"avatar\";" + "filename=\"" + "avatar.png"
                            + "\"" + end);
                    ds.writeBytes(end);

                    // 取得头像数据的输入流
                    InputStream fStream = new ByteArrayInputStream(
                            Constent.avatarBytes);

                    // 设置每次写入1024bytes
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];

                    // Copies the avatar bytes into the request body in chunks of up to 1024 bytes.
                    int length = -1;
                    // 从头像数据读取到缓冲区
                    while ((length = fStream.read(buffer)) != -1) {
                        // 将数据写入DataOutputStream中
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes(end);
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    fStream.close();

                    ds.flush();
                    // getInputStream sends the request and waits for the reply; each response byte
                    // is appended as one char before the JSON is parsed.
                    InputStream is = con.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    JSONObject obj = new JSONObject(b.toString());
                    System.err.println("修改返回：" + obj.toString());

                    // On status 1 the returned url is emitted as [505,url], stored, and the bytes
                    // are saved under the url's last path segment: ".../a/42.png" saves as
                    // "42.png".
                    if (obj.getInt("status") == 1) {
                        String avatarurl = obj.getString("url");
                        screen.GAME.emit("[505,\"" + avatarurl + "\"]");
                        Constent.selfInfo.setAvatarUrl(avatarurl);
                        Util.writeFileToSD(avatarurl.substring(avatarurl.lastIndexOf("/") + 1), Constent.avatarBytes, Constent.avatarBytes.length);

                        // Textures must be created on the render thread, so the Pixmap and texture
                        // work is posted through Gdx.app.postRunnable instead of running on this
                        // worker thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Pixmap p = new Pixmap(Constent.avatarBytes, 0, Constent.avatarBytes.length);
                                if (t != null)
                                    t.dispose();
                                t = new Texture(p, false);
                                t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                avatar.setDrawable(new TextureRegionDrawable(new TextureRegion(t)));
                                Constent.selfInfo.setAvatarImg(new Image(new Texture(p, false)));
                                // The hall screen's avatar is refreshed only when
                                // screen.GAME.hallScreen is set.
                                if (screen.GAME.hallScreen != null)
                                    screen.GAME.hallScreen.initAvatar();
                                p.dispose();
                            }
                        });
                        screen.showTishi(Constent.__("modifySuccessed"));
                        screen.hideWaiting();
                    } else {
                        screen.hideWaiting();
                        screen.GAME.showMessage(Constent.__("modifyFaild"));
                    }
                    ds.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    screen.hideWaiting();
                    screen.GAME.showMessage(Constent.__("modifyFaild"));
                }
            }
        }).start();
    }

    //=======获取比赛记录信息=

    private void getSaiji(Player player) {
        Net.HttpRequest hr = new Net.HttpRequest(Net.HttpMethods.GET);
        hr.setUrl(ComInterFace.comIntefaceUrl + "getSaiJi?userName=" + player.getUserName());
        Gdx.net.sendHttpRequest(hr, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                final String result = httpResponse.getResultAsString();

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (font != null) {
                                font.dispose();
                                font = null;
                            }
                            // The old font is disposed and a new one made at size 24 from the
                            // response text plus several texts from Constent.__.
                            font = Constent.getFontByString(result + Constent.__("out") + Constent.__("Normal") + Constent.__("SNG") + Constent.__("MTT") + Constent.__("HU"), 24);
                            JSONArray array = new JSONArray(result);
                            // The empty-record label shows exactly when the array is empty; a
                            // parse error is logged after the font has already been rebuilt.
                            none.setVisible(array.length() == 0);
                            if (jjInfoGroup == null)
                                jjInfoGroup = new Group();
                            jjInfoGroup.clear();
                            if (array.length() > 0) {
                                jjInfoGroup.setHeight(array.length() * 64);
                                scr_jjinfo.setWidget(jjInfoGroup);
                                for (int i = 0; i < array.length(); i++) {
                                    OneSelfJJItem item = new OneSelfJJItem(array.getJSONObject(i), font, fengexian);
                                    // Uses the same row placement as the backpack list: index 0 on
                                    // top, rows pinned to a 6-row area when there are fewer than
                                    // 7.
                                    float y = array.length() < 7 ? (6 - i) * 64 - 64 : (array.length() - i - 1) * 64;
                                    item.setY(y);
                                    jjInfoGroup.addActor(item);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void failed(Throwable throwable) {
                // On a network failure the empty-record label is hidden and the list is left as it
                // was.
                none.setVisible(false);
            }

            @Override
            public void cancelled() {

            }
        });
    }

    /**
     * Returns the live label, so callers see and change the text shown in this panel.
     */
    public Label getNickName() {
        return nickName;
    }

    /**
     * Frees the layout, the panel texture, both list fonts and fengexian. The Image textures
     * handed to Constent.selfInfo are left alone because selfInfo keeps using them.
     */
    @Override
    public void dispose() {
        editor.dispose();
        if (t != null) {
            t.dispose();
            t = null;
        }
        if (font != null) {
            font.dispose();
            font = null;
        }
        if (fontBackpacks != null) {
            fontBackpacks.dispose();
            fontBackpacks = null;
        }
        fengexian.dispose();
    }
}
