package in.dalvino.dz.actor.common;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import in.dalvino.dz.constent.Constent;

/**
 * A one-shot burst of stars in the middle of the screen (rewards, tournament win). Callers only add
 * it: it removes itself when the effect is over. All bursts share one loaded effect, so nothing is
 * left to dispose per burst.
 */
public class StarParticle extends Actor {

    /** Longest a burst may run, in seconds, even if the effect file loops. */
    private static final float MAX_LIFE = 3f;

    private static ParticleEffect prototype;
    private static Application prototypeFor;

    private ParticleEffect effect;
    private float life;

    public StarParticle() {
        if (prototype == null || prototypeFor != Gdx.app) {
            prototypeFor = Gdx.app;
            prototype = new ParticleEffect();
            prototype.load(Gdx.files.internal("data/style/star.p"), Gdx.files.internal("data/style/"));
        }
        // The copy shares the prototype's textures and does not own them.
        effect = new ParticleEffect(prototype);
        setTouchable(Touchable.disabled);
        setPosition(Constent.WIDTH / 2f, Constent.HEIGTH / 2f);
        effect.setPosition(getX(), getY());
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        life += delta;
        effect.setPosition(getX(), getY());
        effect.update(delta);
        if (life >= MAX_LIFE) {
            effect.allowCompletion();
        }
        if (effect.isComplete()) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}
