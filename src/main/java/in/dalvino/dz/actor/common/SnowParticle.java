package in.dalvino.dz.actor.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.TieMo;

/**
 * Falling snow over a screen background. Uses the downloaded skin effect (TieMo.files[1] with its
 * images in TieMo.files[2]) when there is one, the bundled data/style/tiemo.p otherwise. The
 * effect's origin is the top centre of the actor's parent (the 1280x720 background group).
 */
public class SnowParticle extends Actor implements Disposable {

    private ParticleEffect effect;

    public SnowParticle() {
        effect = load();
        setTouchable(Touchable.disabled);
        setSize(Constent.WIDTH, Constent.HEIGTH);
        effect.setPosition(Constent.WIDTH / 2f, Constent.HEIGTH);
        effect.start();
        // Run the effect for a few seconds so the screen opens with snow already falling.
        for (int i = 0; i < 60; i++) {
            effect.update(1 / 20f);
        }
    }

    private static ParticleEffect load() {
        ParticleEffect e = new ParticleEffect();
        try {
            if (TieMo.files[1].exists()) {
                e.load(TieMo.files[1], TieMo.files[2]);
                return e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            e.dispose();
            e = new ParticleEffect();
        }
        e.load(Gdx.files.internal("data/style/tiemo.p"), Gdx.files.internal("data/style/"));
        return e;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (effect == null) {
            return;
        }
        effect.setPosition(getX() + getWidth() / 2f, getY() + getHeight());
        effect.update(delta);
        // The snow never stops: restart an emitter that ran out.
        if (effect.isComplete()) {
            effect.reset();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (effect != null) {
            effect.draw(batch);
        }
    }

    @Override
    public void dispose() {
        remove();
        if (effect != null) {
            effect.dispose();
            effect = null;
        }
    }
}
