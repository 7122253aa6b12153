package in.dalvino.dz.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.actor.common.Loading;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.constent.TieMo;
import in.dalvino.dz.constent.Translator;
import in.dalvino.dz.tool.LoadingComplete;

/**
 * The first screen: reads the settings and the language, builds the loading bar, loads the login
 * screen's assets and then connects to the server. GameMain.connetSever takes it from there: it
 * finishes the bar and replaces this screen with the login screen.
 */
public class LoadingScreen extends GameScreen<GameMain> {

    private boolean started;

    public LoadingScreen(GameMain game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        // Commands that arrive now (the server list first of all) wait for the login screen.
        GAME.isReadCmd = false;
        if (started) {
            return;
        }
        started = true;

        Setting.initSetting();
        // The bundled language first, then a downloaded one for the same language if there is one.
        Translator.init(Gdx.files.internal("data/I18N/MyBundle"));
        Translator.changeLan(Translator.currLang);
        Translator.initActionValues();
        loadTieMo();

        if (loading == null) {
            loading = new Loading();
        }
        showLoading();
        completeLoading(new LoadingComplete() {
            @Override
            public void complete() {
                // The login screen first: connetSever then shows its connecting state on it.
                Constent.initLoginAtlasList();
                GAME.loginScreen = new LoginScreen(GAME);
                GAME.setScreen(GAME.loginScreen);
                GAME.connetSever(ComInterFace.SERVER);
            }
        }, Loading.LoadAssets.loadLogin);
    }

    /** The overlay of the login background: the downloaded skin if there is one, else the bundled one. */
    private static void loadTieMo() {
        if (Constent.XueHuaTieMo != null) {
            return;
        }
        try {
            Constent.XueHuaTieMo = new Texture(TieMo.files[0]);
        } catch (Exception e) {
            Constent.XueHuaTieMo = new Texture(Gdx.files.internal(Constent.TIEMO_BG));
        }
        Constent.XueHuaTieMo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    @Override
    public void hide() {
        super.hide();
        GAME.isReadCmd = true;
    }

    @Override
    public void dispose() {
        stage.clear();
        stage.dispose();
        super.dispose();
    }
}
